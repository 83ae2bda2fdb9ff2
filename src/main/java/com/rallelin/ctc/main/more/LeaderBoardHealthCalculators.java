/*
 * Builds two screens from inflated layouts: a health statistics screen filled from a server
 * response, and a smoking triggers screen with a list and a one-line summary. One shared instance
 * keeps the current root layout and its view arrays, so setInflater must come before onCreate, and
 * setInflaterMySmokingTriggers before onCreateSmokingTriggers, because each of those looks its
 * views up in mParentLayout. Health data goes from onCreate to loadHealthCalc, then through
 * HealthCalculatorsSync (progress dialog, background fetch, JSON parsing), and ends in
 * loadAllViews, which formats and rounds the values. The two back buttons move between the screens
 * through MoreCtc.
 */
package com.rallelin.ctc.main.more;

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

import com.eltedex.ctc.analytics.GoogleAnalyticsUtils;
import com.rallelin.ctc.adapters.SmokingTriggersAdapter;
import com.rallelin.ctc.beans.HealthCalculators;
import com.rallelin.ctc.beans.Triggers;
import com.rallelin.ctc.main.HomeCtc;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the health calculators screen and the smoking triggers screen.
 */
public class LeaderBoardHealthCalculators {

	//Shared instance of the screen
	private static LeaderBoardHealthCalculators screen=null;
	//views of the screen
	private TextView mTextViewKeys[];
	/**
	 * Value views that loadAllViews fills by position; there are nine, so their indexes do not
	 * line up with the eleven key views.
	 */
	private TextView mTextViewValues[];
	private View mLayoutSmokingTriggers;

	private LayoutInflater mInflater;	
	private Resources mResources;
	
	/**
	 * websync makes the server request in the background task; reader turns the response's "data"
	 * string into a HealthCalculators bean.
	 */
	private WebSync websync = new WebSync();
	private WebReader reader = new WebReader();
	
	/**
	 * Root of whichever layout was inflated last; each setInflater call replaces it, and every
	 * findViewById below searches it.
	 */
	private LinearLayout mParentLayout;
	
	//Shared Preference Variables
    private SharedPreferences  	mPrefs;
    /**
     * Read from preferences in onCreate and then overwritten by the caller's userId; the triggers
     * back button passes it back to reopen this screen.
     */
    private String 				mUserId;
    
	/**
	 * Creates the instance on the first call and returns that same instance afterwards, so field
	 * values remain from whichever screen was shown before.
	 */
	public static LeaderBoardHealthCalculators getScreen() {
		if(screen==null)
			screen = new LeaderBoardHealthCalculators();
		return screen;
	}

	/**
	 * Inflates the calculators layout without a parent and keeps it as mParentLayout; the caller
	 * attaches the returned view.
	 */
	public LinearLayout setInflater(LayoutInflater inflater) {
		mInflater = inflater;	
		mParentLayout = (LinearLayout) mInflater.inflate(R.layout.health_calculators, null);
		return mParentLayout;
	}	
	
	/**
	 * Same as setInflater but for the triggers layout that onCreateSmokingTriggers expects.
	 */
	public LinearLayout setInflaterMySmokingTriggers(LayoutInflater inflater) {
		mInflater = inflater;
		mParentLayout = (LinearLayout) mInflater.inflate(R.layout.my_smoking_triggers, null);
		return mParentLayout;
	}	

	/**
	 * Sets up the health calculators screen and loads its data for the given user.
	 */
	public void onCreate(boolean resumed, String userId) {

		mResources = MoreCtc.getInstance().getResources();
		mPrefs  = MoreCtc.getInstance().getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);			
		mUserId = mPrefs.getString(mResources.getString(R.string.USER_ID_KEY), "0");
		
		TextView mainHeader = (TextView) mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		mainHeader.setTextColor(Color.rgb(255, 255, 255));
		
		Button btnBack = (Button)mParentLayout.findViewById(R.id.navbar_back_button);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MoreCtc.getInstance().showLeaderBord(false);
			}
		});

		// The ids skip textKey4, so index 3 here is textKey5; index 0 is relabelled when the quit
		// date has been reached, and index 9 (textKey11) is upper-cased below.
		mTextViewKeys = new TextView[]{
				(TextView) mParentLayout.findViewById(R.id.textKey1),
				(TextView) mParentLayout.findViewById(R.id.textKey2),				
				(TextView) mParentLayout.findViewById(R.id.textKey3),
				(TextView) mParentLayout.findViewById(R.id.textKey5),
				(TextView) mParentLayout.findViewById(R.id.textKey6),
				(TextView) mParentLayout.findViewById(R.id.textKey7),
				(TextView) mParentLayout.findViewById(R.id.textKey8),
				(TextView) mParentLayout.findViewById(R.id.textKey9),
				(TextView) mParentLayout.findViewById(R.id.textKey10),
				(TextView) mParentLayout.findViewById(R.id.textKey11),
				(TextView) mParentLayout.findViewById(R.id.textKey12),};

		mTextViewValues = new TextView[]{
				(TextView) mParentLayout.findViewById(R.id.health_calculators_days_smoke_free_value),
				(TextView) mParentLayout.findViewById(R.id.health_calculators_no_of_cigs_crushed_value),				
				(TextView) mParentLayout.findViewById(R.id.health_calculators_tar_crushed_value),
				(TextView) mParentLayout.findViewById(R.id.health_calculators_money_saved_value),
				(TextView) mParentLayout.findViewById(R.id.health_calculators_money_on_track_value),
				(TextView) mParentLayout.findViewById(R.id.health_calculators_no_ofCravingsCrushes_value),
				(TextView) mParentLayout.findViewById(R.id.health_calculators_no_ofSlips_value),
				(TextView) mParentLayout.findViewById(R.id.health_calculators_most_vulnarableTime_value),
				(TextView) mParentLayout.findViewById(R.id.health_calculators_percentage_of_helth_benefit_value),};

		// The common triggers block and its divider are hidden on this screen; the trigger summary
		// appears only on the triggers screen.
		mLayoutSmokingTriggers = mParentLayout.findViewById(R.id.health_calculators_most_common_triggres_relativeLayout1);
		mLayoutSmokingTriggers.setVisibility(View.GONE);

		mParentLayout.findViewById(R.id.dividerTextViewTriggers).setVisibility(View.GONE);

		for(int i=0; i<mTextViewKeys.length; i++){
			mTextViewKeys[i].setTextSize(18);
			mTextViewKeys[i].setTextColor(Color.rgb(255, 255, 255));
			String font = "OPENSANS-REGULAR.TTF";
			Typeface face = Typeface.createFromAsset(MoreCtc.getInstance().getAssets(), "fonts/" + font);
			mTextViewKeys[i].setTypeface(face);

		}

		// Upper-cases whatever text the layout gave textKey11.
		mTextViewKeys[9].setText(mTextViewKeys[9].getText().toString().toUpperCase());

		for(int i=0; i<mTextViewValues.length; i++){
			mTextViewValues[i].setTextSize(18);
			mTextViewValues[i].setTextColor(Color.rgb(255, 156, 0));
			String font = "OPENSANS-REGULAR.TTF";
			Typeface face = Typeface.createFromAsset(MoreCtc.getInstance().getAssets(), "fonts/" + font);
			mTextViewValues[i].setTypeface(face,Typeface.BOLD);
			// Clears values left from an earlier showing, so the fields stay empty until the fetch
			// succeeds.
			mTextViewValues[i].setText("");
		}

		mUserId = userId;
		loadHealthCalc(userId);
	}


	private void loadHealthCalc(String userId) {
		
		// With no network the message goes through the static DIALOG_MSG, which must be set before
		// showDialog; no request is made and the values stay blank.
		if (!UtilsCtc.isNetworkAvailable(HomeCtc.getInstance())) {		
			ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
			MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
		} else {
			new HealthCalculatorsSync().execute(userId);
		}
		
	}
	
	
	@SuppressWarnings("deprecation")
	public void onCreateSmokingTriggers(List<Triggers> smokingTriggers, String commonTriggers) {
		mResources = MoreCtc.getInstance().getResources();
		GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/triggersPage",MoreCtc.getInstance().getGoogleAnalyticsTracker());


		TextView textViewHeader = (TextView) mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		TextView textViewCommonTriggers = (TextView) mParentLayout.findViewById(R.id.most_common_triggers_TView);

		final TextView[] textViewHeads = new TextView[] {
				(TextView) mParentLayout.findViewById(R.id.item_when_TView),
				(TextView) mParentLayout.findViewById(R.id.item_who_TView),
				(TextView) mParentLayout.findViewById(R.id.item_where_TView),
				(TextView) mParentLayout.findViewById(R.id.item_why_TView)
		};

		ListView listViewTriggers = (ListView) mParentLayout.findViewById(R.id.my_smoking_triggers_listView);
		
		// With a null list no adapter is set, and the list stays empty.
		if (smokingTriggers != null)
			listViewTriggers.setAdapter(new SmokingTriggersAdapter(MoreCtc.getInstance(), smokingTriggers));


		textViewCommonTriggers.setTextColor(Color.rgb(255, 156, 0));
		textViewCommonTriggers.setTextSize(20);
		textViewCommonTriggers.setText(getCommonTriggersStatement(commonTriggers));
		
		textViewHeader.setText(mResources.getString(R.string.my_smoking_triggers_text));

		Button btnBack = (Button) mParentLayout.findViewById(R.id.navbar_back_button);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reopens the calculators screen with resumed set to true, which starts a new
				// fetch for the stored user id.
				MoreCtc.getInstance().showLeaderBoardHealthCalculators(true, mUserId);
			}
		});

		for (int i=0; i<textViewHeads.length; i++) {
			textViewHeads[i].setTextSize(18);
			textViewHeads[i].setTextColor(Color.rgb(255, 156, 0));
			String font = "OPENSANS-REGULAR.TTF";
			Typeface face = Typeface.createFromAsset(MoreCtc.getInstance().getAssets(), "fonts/" + font);
			textViewHeads[i].setTypeface(face,Typeface.BOLD);
		}

	}

	/**
	 * Parses a JSON object with the keys when, who, where and why; bad JSON, a missing key or any
	 * empty field gives an empty string. For
	 * {"when":"morning","who":"alone","where":"home","why":"stress"} the result is
	 * common_triggers1 + ": " + common_triggers2 + " MORNING " + common_triggers3 + " NOBODY " +
	 * common_triggers4 + " HOME " + common_triggers5 + " STRESS".
	 */
	private String getCommonTriggersStatement(String commonTriggers) {
		String mcommonTriggers="";
		Triggers tr = null;
		try {

			JSONObject result = new JSONObject(commonTriggers);
			tr = new Triggers();
			tr.setWhen(result.getString("when"));
			tr.setWho(result.getString("who"));
			tr.setWhere(result.getString("where"));
			tr.setWhy(result.getString("why"));

		} catch (JSONException e) {
			e.printStackTrace();
			tr = null;
		}

		boolean validTriggers = false;

		if (tr == null || tr.getWhen().length() <= 0 || tr.getWho().length() <= 0 || tr.getWhere().length() <= 0 || tr.getWhy().length() <= 0 ) {
			validTriggers = false;
		} else {
			validTriggers = true;
		}

		if (!validTriggers) {
			tr = null;
		}
		
		if (tr == null) {
			mcommonTriggers = "";
		} else {
			
			String who_v = tr.getWho();
			
			// Exact, case-sensitive match; "alone" is replaced before the text is upper-cased.
			if (who_v.equals("alone"))
				who_v = "nobody";
			
			mcommonTriggers = mResources.getString(R.string.common_triggers1)+": "+ 
					mResources.getString(R.string.common_triggers2)+ " " + tr.getWhen().toUpperCase()+ " " + 
					mResources.getString(R.string.common_triggers3)+ " " + who_v.toUpperCase()+ " " + 
					mResources.getString(R.string.common_triggers4)+ " " + tr.getWhere().toUpperCase()+ " " + 
					mResources.getString(R.string.common_triggers5)+ " " + tr.getWhy().toUpperCase();
		}
		
		return mcommonTriggers;
	}


	/**
	 * onPreExecute shows the progress dialog on the UI thread, doInBackground runs the network
	 * call off it, and onPostExecute updates the views back on the UI thread.
	 */
	private class HealthCalculatorsSync extends AsyncTask<String,Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);

		}

		@Override
		protected String doInBackground(String... params) {

			String userId = params[0];
			String data = websync.getHealthCalculators(userId,"healtcalc.php");

			return data;

		}

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			Log.e("data:", data);
			boolean isValidResponse = ValidationsCtc.checkValidResponse(MoreCtc.getInstance(),data);
			if(isValidResponse){
				try {

					JSONObject json = new JSONObject (data);
					// The data field is parsed before result is checked, so a missing or malformed
					// data field also ends in the JSONException branch.
					HealthCalculators hlc = reader.parseHealthCalculators(json.getString("data"));

					// A valid response with result false shows the server error alert instead of
					// filling the views.
					if(json.getBoolean("result")){
						loadAllViews(hlc);
					}
					else{
						ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.SERVER_ERROR);
						MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
					}
				} catch (JSONException e) {

					e.printStackTrace();

				}
			}	

			// Runs on every path, including an invalid response or a JSON failure, so the progress
			// dialog opened in onPreExecute is always dismissed if it is still showing.
			if(MoreCtc.getInstance().mDialog != null && MoreCtc.getInstance().mDialog.isShowing()){
				MoreCtc.getInstance().mDialog.dismiss();
			}

		}

	}


	private void loadAllViews(HealthCalculators helthC) {
		// Shows the countdown until the quit date, or the smoke-free day count once it has been
		// reached; both must be integer strings.
		int daysNum = Integer.parseInt(helthC.getDaysCountDown());
		
		if(helthC.isQuitDateReached()){
			daysNum = Integer.parseInt(helthC.getDaysSmokeFree());
			mTextViewKeys[0].setText(mResources.getString(R.string.days_smoke_free_text));
		}
		
		// Zero or negative counts show "0"; 1 uses the singular word, and 5 gives "5 " +
		// days_text.
		String daysString  = "0";
		if(daysNum == 1)
			daysString = daysNum+" "+mResources.getString(R.string.day_text);
		else if(daysNum > 1)
			daysString = daysNum+" "+mResources.getString(R.string.days_text);

		mTextViewValues[0].setText(daysString);
		mTextViewValues[1].setText(helthC.getNoOfCrushes());

		double tar = 0;

		try {
			// Converts the tar figure, for example "12346" to 12.346 and then 12.35 after
			// rounding; unparsable input leaves 0, which shows as "0.0".
			tar = Double.parseDouble(helthC.getTarCrushed());
			tar = tar / 1000;

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Goes through a String so that the shared rounding helper can be reused.
		tar = getRoundedValue(tar+"");

		mTextViewValues[2].setText(tar+" "+mResources.getString(R.string.grams_text));

		double money = getRoundedValue(helthC.getMoneySaved());

		// The amount is printed as a double, so 10.5 shows as "$ 10.5" without a trailing zero.
		mTextViewValues[3].setText("$ "+ money);
		mTextViewValues[4].setText("$ "+getRoundedValue(helthC.getMoneyOnTrackToSaveThisYear()));
		mTextViewValues[5].setText(helthC.getNoOfCravings());
		mTextViewValues[6].setText(helthC.getNoOfSmokes());
		mTextViewValues[7].setText(helthC.getTimeVulnerable());
		mTextViewValues[8].setText(helthC.getPercentageHealthBenift());

	}	

	/**
	 * Parses the string and rounds it to two decimals, half up, using UtilsCtc.round; unparsable
	 * text returns 0.
	 */
	private double getRoundedValue(String value) {

		double rValue = 0;

		try {
			rValue = UtilsCtc.round(Double.parseDouble(value), 2,BigDecimal.ROUND_HALF_UP);
		} catch (NumberFormatException e) {

			e.printStackTrace();
		}

		return rValue;

	}
}
