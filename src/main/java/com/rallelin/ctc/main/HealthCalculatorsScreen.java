/*
 * Drives two screens from one shared instance: a health calculator panel filled from a server
 * response, and a smoking-triggers list built from data cached by that response. A caller inflates
 * a layout with setInflater or setInflaterMySmokingTriggers and then calls the matching onCreate
 * or onCreateSmokingTriggers, because both setup methods look up views in whichever layout was
 * inflated last. onCreate styles the panel and starts HealthCalculatorsSync, whose onPostExecute
 * hands the parsed result to loadAllViews. loadAllViews fills the values and caches the trigger
 * list and the most-common-trigger JSON. Tapping the triggers row passes that cache to
 * ProgressCtc.showMySmokingTriggersScreen.
 */
package com.rallelin.ctc.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltedex.ctc.analytics.GoogleAnalyticsUtils;
import com.rallelin.ctc.adapters.SmokingTriggersAdapter;
import com.rallelin.ctc.beans.HealthCalculators;
import com.rallelin.ctc.beans.Triggers;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthCalculatorsScreen {
	
	private LayoutInflater mInflater;
	/**
	 * Root of the most recently inflated layout; each setInflater call replaces it, so view
	 * lookups always go to the latest screen.
	 */
	private LinearLayout mParentLayout;
	private WebSync websync=new WebSync();
	private String mUserId;
	private SharedPreferences mPrefs;
	private TextView[] mTextViewKeys;
	private TextView[] mTextViewValues;
	private Resources mResources;
	/**
	 * Raw triggers from the last successful fetch; null until loadAllViews runs, and the triggers
	 * row refuses to open while it is null.
	 */
	private List<Triggers> mSmokingTriggers;
	/**
	 * JSON text with when, who, where and why keys, turned into a sentence by
	 * getCommonTriggersStatement; also null until the first successful fetch.
	 */
	private String mMostCommonTriggers;
	private WebReader reader=new WebReader();
	private View mLayoutSmokingTriggers;
	
	/**
	 * Single shared instance, so the cached trigger data outlives the switch between the
	 * calculator and triggers screens.
	 */
	private static HealthCalculatorsScreen screen;
	
	/**
	 * Creates the instance on first call and returns the same object on every later call.
	 */
	public static HealthCalculatorsScreen getScreen(){
		if(screen==null){
			screen=new HealthCalculatorsScreen();
		}
		return screen;
	}
	
	public LinearLayout setInflater(LayoutInflater inflater){
		this.mInflater=inflater;
		this.mParentLayout=(LinearLayout) mInflater.inflate(R.layout.health_calculators, null);
		return this.mParentLayout;
	}
	
	public LinearLayout setInflaterMySmokingTriggers(LayoutInflater inflater){
		this.mInflater=inflater;
		this.mParentLayout=(LinearLayout) mInflater.inflate(R.layout.my_smoking_triggers, null);
		return this.mParentLayout;
	}
	
	public void onCreate(boolean b){
		mResources=ProgressCtc.getInstance().getResources();
		mPrefs=ProgressCtc.getInstance().getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);
		// The user id is sent with the server request; "0" is used when no id has been stored.
		mUserId=mPrefs.getString(mResources.getString(R.string.USER_ID_KEY), "0");
		
		TextView mainHeader=(TextView)mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		mainHeader.setTextColor(Color.rgb(255, 255, 255));
		
		Button btnBack=(Button)mParentLayout.findViewById(R.id.navbar_back_button);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ProgressCtc.getInstance().showProgressScreen(false);
			}
		});
		
		// Eleven label views; index 9 is textKey11, whose text is upper-cased below, and indexes 0
		// and 1 are relabelled by loadAllViews once the quit date is reached.
		mTextViewKeys=new TextView[]{(TextView)mParentLayout.findViewById(R.id.textKey1),(TextView)mParentLayout.findViewById(R.id.textKey2),(TextView)mParentLayout.findViewById(R.id.textKey3),
				(TextView)mParentLayout.findViewById(R.id.textKey5),(TextView)mParentLayout.findViewById(R.id.textKey6),
				(TextView)mParentLayout.findViewById(R.id.textKey7),(TextView)mParentLayout.findViewById(R.id.textKey8),(TextView)mParentLayout.findViewById(R.id.textKey9),
				(TextView)mParentLayout.findViewById(R.id.textKey10),(TextView)mParentLayout.findViewById(R.id.textKey11),(TextView)mParentLayout.findViewById(R.id.textKey12)};
		
		// Nine value views in the order loadAllViews writes them: days, cigarettes, tar, money
		// saved, money on track, cravings, slips, vulnerable time, health benefit percentage.
		mTextViewValues=new TextView[]{(TextView)mParentLayout.findViewById(R.id.health_calculators_days_smoke_free_value),(TextView)mParentLayout.findViewById(R.id.health_calculators_no_of_cigs_crushed_value),(TextView)mParentLayout.findViewById(R.id.health_calculators_tar_crushed_value),
				(TextView)mParentLayout.findViewById(R.id.health_calculators_money_saved_value),(TextView)mParentLayout.findViewById(R.id.health_calculators_money_on_track_value),(TextView)mParentLayout.findViewById(R.id.health_calculators_no_ofCravingsCrushes_value),
				(TextView)mParentLayout.findViewById(R.id.health_calculators_no_ofSlips_value),(TextView)mParentLayout.findViewById(R.id.health_calculators_most_vulnarableTime_value),(TextView)mParentLayout.findViewById(R.id.health_calculators_percentage_of_helth_benefit_value)};
	
		mLayoutSmokingTriggers=(View) mParentLayout.findViewById(R.id.health_calculators_most_common_triggres_relativeLayout1);
		
		mLayoutSmokingTriggers.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Both cached values are set together by loadAllViews, so a null here means no
				// successful fetch has completed and a server-error toast is shown instead.
				if(mSmokingTriggers!=null && mMostCommonTriggers!=null){
					showMySmokingTriggers(false);
				}	
				else{
					Toast.makeText(ProgressCtc.getInstance(), mResources.getString(R.string.SERVER_ERROR), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		for(int i=0; i<mTextViewKeys.length;i++){
			mTextViewKeys[i].setTextSize(18);
			mTextViewKeys[i].setTextColor(Color.rgb(255, 255, 255));
			String font="OPENSANS-REGULAR.TTF";
			Typeface tf = Typeface.createFromAsset(ProgressCtc.getInstance().getAssets(), "fonts/"+font);
			mTextViewKeys[i].setTypeface(tf);
			
		}	
		mTextViewKeys[9].setText(mTextViewKeys[9].getText().toString().toUpperCase());
		for(int i=0; i<mTextViewValues.length;i++){
			mTextViewValues[i].setTextSize(18);
			mTextViewValues[i].setTextColor(Color.rgb(255, 156, 0));
			String font="OPENSANS-REGULAR.TTF";
			Typeface tf = Typeface.createFromAsset(ProgressCtc.getInstance().getAssets(), "fonts/"+font);
			mTextViewValues[i].setTypeface(tf,Typeface.BOLD);
			// Values are blanked so nothing from an earlier visit shows while the new request
			// runs.
			mTextViewValues[i].setText("");
		}
		loadHealthCalc();
	}
	/*
	 * This method load the data from sever and display the progress dialog.
	 */
	private void loadHealthCalc(){
		// With no network, the message goes into the shared ConstantsCtc.DIALOG_MSG field before
		// the alert is requested, and no request is started, so the values stay blank.
		if(!UtilsCtc.isNetworkAvailable(ProgressCtc.getInstance())){
			ConstantsCtc.DIALOG_MSG=mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
			ProgressCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
		}
		else{
			String[] params={};
			// The task takes no parameters; the user id is read from the field inside
			// doInBackground.
			new HealthCalculatorsSync().execute(params);
		}
	}
	
	public void showMySmokingTriggers(boolean backflag){
		// Passes the cached list and JSON string on unchanged; backflag is forwarded as given, and
		// the calculator's own row click passes false.
		ProgressCtc.getInstance().showMySmokingTriggersScreen(mSmokingTriggers,mMostCommonTriggers,backflag);
	}
	
	/*
	 * Populates the my smoking triggers screen with the list of smoking triggers
	 * and the most common triggers statement.
	 */
	public void onCreateSmokingTriggers(List<Triggers> smokingTriggers,String mostCommonTriggers2){
		mResources=ProgressCtc.getInstance().getResources();
		GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/triggersPage", ProgressCtc.getInstance().getGoogleAnalyticsTracker());
		TextView textViewHeader=(TextView)mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		TextView textViewCommonTriggers=(TextView)mParentLayout.findViewById(R.id.most_common_triggers_TView);
		TextView[] textViewHeads=new TextView[]{(TextView)mParentLayout.findViewById(R.id.item_when_TView),(TextView)mParentLayout.findViewById(R.id.item_who_TView),(TextView)mParentLayout.findViewById(R.id.item_where_TView),(TextView)mParentLayout.findViewById(R.id.item_why_TView)};
		ListView listViewTriggers=(ListView)mParentLayout.findViewById(R.id.my_smoking_triggers_listView);
		// Each raw trigger is copied into a new Triggers holding display text, leaving the cached
		// list unchanged; with a null list no adapter is set and the list stays empty.
		if(smokingTriggers!=null){
			List<Triggers> smokingTriggersNew=new ArrayList<Triggers>();
			for(Triggers tr:smokingTriggers){
				String iamWith= getValuesFromIndex(tr.getWho(), mResources.getStringArray(R.array.IamArray));
				String iamAt= getValuesFromIndex(tr.getWhere(), mResources.getStringArray(R.array.IamAtArray));
				String iamFeeling= getValuesFromIndex(tr.getWhy(), mResources.getStringArray(R.array.IamFeelingArray));
				Triggers trNew=new Triggers();
				trNew.setWhen(getValuesWhen(tr.getWhen()));
				trNew.setWho(iamWith);
				trNew.setWhere(iamAt);
				trNew.setWhy(iamFeeling);
				smokingTriggersNew.add(trNew);
			}
			listViewTriggers.setAdapter(new SmokingTriggersAdapter(ProgressCtc.getInstance(), smokingTriggersNew));
		}
		textViewCommonTriggers.setTextColor(Color.rgb(255, 156, 0));
		textViewCommonTriggers.setTextSize(20);
		textViewCommonTriggers.setText(getCommonTriggersStatement(mostCommonTriggers2));
		textViewHeader.setText(mResources.getString(R.string.my_smoking_triggers_text));
		Button btnBack=(Button)mParentLayout.findViewById(R.id.navbar_back_button);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Returns to the calculator with true, while the calculator's own back button
				// calls showProgressScreen with false.
				ProgressCtc.getInstance().showHealthCalculatorsScreen(true);
			}
		});
		
		for(int i=0;i<textViewHeads.length;i++){
			textViewHeads[i].setTextSize(18);
			textViewHeads[i].setTextColor(Color.rgb(255, 156, 0));
			String font="OPENSANS-REGULAR.TTF";
			Typeface tf = Typeface.createFromAsset(ProgressCtc.getInstance().getAssets(), "fonts/"+font);
			textViewHeads[i].setTypeface(tf,Typeface.BOLD);
		}
	}
	
	/*
	 * This is called while populating the my smoking triggers screen to show the appropriate value in the when field.
	 */
	private String getValuesWhen(String value){
		// Checks are made in a fixed order and the first substring match wins; for example
		// "afternoon" contains neither "morning" nor "evening" but contains "after", so it maps to
		// timeArray[2]. Text matching none of the four gives "n/a".
		String[] timeArray=mResources.getStringArray(R.array.WhenArrayTime);
		String whenValue="n/a";
		if(value.contains("morning")){
			whenValue=timeArray[0];
		} else if(value.contains("evening")){
			whenValue=timeArray[1];
		} else if(value.contains("after")){
			whenValue=timeArray[2];
		} else if(value.contains("night")){
			whenValue=timeArray[3];
		}
		return whenValue;
	}
	
	/*
	 * This method is used to get the string value of the options of who, where, why on the index provided in the first parameter and the second parameter is the
	 * array from which the value has to be extracted.
	 */
	private String getValuesFromIndex(String wh, String[] stringArray) {
		// The value is an index written as text: "2" with a five-entry array returns
		// stringArray[2]. An out-of-range or non-numeric value such as "7" or "bar" matches no
		// index and is returned as given.
		String whValue=wh;
		for(int i=0;i<stringArray.length;i++){
			if(wh.equals(i+"")){
				whValue=stringArray[i];
				break;
			}
		}
		// Blank results and array entries containing the lower-case phrase "choose one" become
		// "n/a", so the result of this method is never empty.
		if(whValue.trim().equals("") || whValue.trim().contains("choose one")){
			whValue="n/a";
		}
		return whValue;
	}

	/*
	 * This method is used to create the statement for the common triggers.
	 */
	private String getCommonTriggersStatement(String mostCommonTriggers2) {
		Triggers tr=null;
		try {
			// A missing key or malformed text throws JSONException, leaving tr null and the
			// statement empty.
			JSONObject json = new JSONObject(mostCommonTriggers2);
			tr = new Triggers();
			String iamWith= getValuesFromIndex(json.getString("who"), mResources.getStringArray(R.array.IamArray));
			String iamAt= getValuesFromIndex(json.getString("where"), mResources.getStringArray(R.array.IamAtArray));
			String iamFeeling= getValuesFromIndex(json.getString("why"), mResources.getStringArray(R.array.IamFeelingArray));
			tr.setWhen(json.getString("when"));
			tr.setWho(iamWith);
			tr.setWhere(iamAt);
			tr.setWhy(iamFeeling);
		} catch (JSONException e) {
			e.printStackTrace();
			tr = null;
		}
		// Because getValuesFromIndex never returns an empty string, in practice only an empty
		// "when" value drops the statement here.
		tr = (tr==null || tr.getWhen().length()<=0|| tr.getWho().length()<=0|| tr.getWhere().length()<=0 || tr.getWhy().length()<=0)?null:tr;
		String statement="";
		if(tr!=null){
			String who=tr.getWho();
			// A who value of "alone", compared ignoring case, is phrased as "nobody" in the
			// sentence.
			if(who.equalsIgnoreCase("alone")){
				who="nobody";
			}
			// The sentence joins common_triggers1 and common_triggers2, then the lower-cased when
			// value, then common_triggers3 with who, common_triggers4 with where and
			// common_triggers5 with why, separated by commas.
			statement=mResources.getString(R.string.common_triggers1)+" "+mResources.getString(R.string.common_triggers2)+" "+tr.getWhen().toLowerCase()+", "+mResources.getString(R.string.common_triggers3)+" "+who.toLowerCase()+", "+mResources.getString(R.string.common_triggers4)+" "+tr.getWhere().toLowerCase()+", "+mResources.getString(R.string.common_triggers5)+" "+tr.getWhy().toLowerCase();
		}
		return statement;
	}
	
	/*
	 * This method is called from onPostExcute method and display the values.
	 */
	private void loadAllViews(HealthCalculators healthCalc) {
		// Before the quit date the first row shows the countdown; afterwards it shows days smoke
		// free and the first two labels switch text.
		int daysNum= Integer.parseInt(healthCalc.getDaysCountDown());
		if(healthCalc.isQuitDateReached()){
			daysNum= Integer.parseInt(healthCalc.getDaysSmokeFree());
			mTextViewKeys[0].setText(mResources.getString(R.string.days_smoke_free_text));
			mTextViewKeys[1].setText(mResources.getString(R.string.no_of_cigs_crushed_text));
		}
		// A count of 1 gives "1" plus day_text, 5 gives "5" plus days_text, and zero or a negative
		// count shows just "0".
		String daysString="0";
		if(daysNum==1){
			daysString=daysNum+" "+mResources.getString(R.string.day_text);
		}
		else if(daysNum>1){
			daysString=daysNum+" "+mResources.getString(R.string.days_text);
		}
		mTextViewValues[0].setText(daysString);
		mTextViewValues[1].setText(healthCalc.getNoOfCrushes());
		DecimalFormat df = new DecimalFormat("0.00");
		double tar=0d;
		try {
			// The server tar figure is divided by 1000 and shown with the grams label: "2500"
			// becomes 2.5 and displays as "2.50"; unparseable text leaves 0.
			tar=Double.parseDouble(healthCalc.getTarCrushed())/1000d;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		tar=getRoundedValue(""+tar);
		// DecimalFormat "0.00" always shows two decimals, rounding half-even by default, so 1.005
		// parsed as a double may display as "1.00" or "1.01" depending on its binary value.
		mTextViewValues[2].setText(""+df.format(tar)+" "+mResources.getString(R.string.grams_text));
		double money=getRoundedValue(healthCalc.getMoneySaved());
		// Money strings pass through the same parse, so "12.5" shows as "$ 12.50" and non-numeric
		// text as "$ 0.00".
		mTextViewValues[3].setText("$ "+df.format(money));
		money=getRoundedValue(healthCalc.getMoneyOnTrackToSaveThisYear());
		mTextViewValues[4].setText("$ "+df.format(money));
		mTextViewValues[5].setText(healthCalc.getNoOfCravings());
		mTextViewValues[6].setText(healthCalc.getNoOfSmokes());
		mTextViewValues[7].setText(healthCalc.getTimeVulnerable());
		mTextViewValues[8].setText(healthCalc.getPercentageHealthBenift());
		// Caches the trigger data that the triggers row click and showMySmokingTriggers rely on.
		mSmokingTriggers=healthCalc.getSmokingTriggers();
		mMostCommonTriggers=healthCalc.getMostCommonTrigers();
	}
	
	/*
	 * Parses the provided string as a double, giving 0 when it is not a number.
	 */
	private double getRoundedValue(String value){
		// No rounding happens here; two-place rounding comes later from the caller's
		// DecimalFormat.
		double rValue=0d;
		try {
			rValue=Double.parseDouble(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return rValue;
	}
	
	/*
	 * This is the AsyncTask class which trigger a http request to the server to fetch the data to be load on the health calculator screen.
	 */
	private class HealthCalculatorsSync extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, showing the progress dialog that
			// onPostExecute later dismisses.
			ProgressCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread, so it must not touch views; the response string is passed
			// straight to onPostExecute.
			String response=websync.getHealthCalculators(mUserId,"healtcalc.php");
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			Log.e("data:", response);
			boolean isValidResponse=ValidationsCtc.checkValidResponse(ProgressCtc.getInstance(), response);
			if(isValidResponse){
				try {
					JSONObject json = new JSONObject(response);
					// "data" is parsed before "result" is read, so a response without a "data" key
					// ends in the catch block and a server-error alert even when result is false.
					HealthCalculators healthCalc=reader.parseHealthCalculators(json.getString("data"));
					boolean result=json.getBoolean("result");
					if(result){
						loadAllViews(healthCalc);
					}
					else{
						ConstantsCtc.DIALOG_MSG=mResources.getString(R.string.SERVER_ERROR);
						ProgressCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ConstantsCtc.DIALOG_MSG=mResources.getString(R.string.SERVER_ERROR);
					ProgressCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				}
				
			}
			// The progress dialog is dismissed on every path, including invalid responses and
			// parse failures, after any alert has been requested.
			if(ProgressCtc.getInstance().mDialog!=null)
				if(ProgressCtc.getInstance().mDialog.isShowing()){
					ProgressCtc.getInstance().mDialog.dismiss();
				}
		}
		
	}
}
