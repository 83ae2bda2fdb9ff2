/*
 * Shows the user's quit plan from values passed in the launching Intent: the user id, a JSON plan,
 * a quit date, a day count, a plan type and a quit strategy. onCreate reads these values, then
 * loadQuitPlan picks the header and directions text from the plan type and strategy. For the
 * cutting-down strategy, setCuttingDownInFuture parses the JSON and adds one centered row per
 * weekly cigarette limit. When opened from settings, a quit-help button replaces the finish and
 * back buttons. Finish stores a first-time-load flag and opens the tab screen. Back reopens the
 * smoking-status preference screen, and quit help switches the tab screen to tab 3.
 */
package com.rallelin.ctc.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.views.MarigoldFontTextViewWhite;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuitPlanCtc extends Activity implements View.OnClickListener{

	private TextView mTextViewMainHeader;
	private Resources mResources;
	private TextView						mTextViewPlanTypeMsg;
	/**
	 * Container that receives the generated weekly-limit rows. Only the cutting-down path adds to
	 * it.
	 */
	private LinearLayout				mLayoutQuitPlan;
	private TextView				mTextViewQuitPlanDirections;
	/**
	 * Filled only on the cutting-down path. Every other plan type hides it.
	 */
	private TextView				mTextViewQuitDate;
	private Button							mBtnFinish;
	private Button							mBtnBack;
	private Button							mBtnNavbarBack;
	GoogleAnalyticsTracker  tracker;
	private SharedPreferences mPrefs;
	private Button							mBtnQuitHelp;
	/**
	 * Read from the Intent extras and handed on by goBack, so the previous screen keeps the same
	 * user.
	 */
	private String	mUserId;
	//Paragraph start/end tags
	private String	paragraphStart = "<p>";
	private String	paragraphEnd = "</p>";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_quit_plan);
		mResources = getResources();
		//init prefs
		mPrefs = getSharedPreferences("USER_INFO_SHAREDPREFERENCE", MODE_PRIVATE);
		//get views
		mTextViewMainHeader = (TextView) findViewById(R.id.navbar_mainheader_TView);
		mBtnNavbarBack = (Button)findViewById(R.id.navbar_back_button);
		// Hidden by default and shown only when the screen is opened from settings.
		mBtnNavbarBack.setVisibility(View.GONE);
		//OnClickListener for NavBar Back button
		mBtnNavbarBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		mTextViewPlanTypeMsg = (TextView) findViewById(R.id.my_quitPlan_quitType_TView);
		mLayoutQuitPlan = (LinearLayout) findViewById(R.id.my_quitPlan_LinearLayout);
		mTextViewQuitPlanDirections = (TextView) findViewById(R.id.my_quitPlan_directions_message_TV);
		mTextViewQuitDate = (TextView) findViewById(R.id.my_quitPlan_quitDate_TView);
		
		mBtnFinish = (Button) findViewById(R.id.myquitplan_screen_button_save);
		mBtnBack = (Button) findViewById(R.id.myquitplan_screen_button_cancel);
		mBtnQuitHelp = (Button)findViewById(R.id.myquitplan_screen_button_quitHelp);
		mBtnQuitHelp.setOnClickListener(this);
		
		mBtnFinish.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		
		//set main header text
		mTextViewMainHeader.setText(mResources.getString(R.string.my_quit_plan));
		
		Intent i = getIntent();
		String quitPlan = "";
		String quitDate = "";
		// These defaults apply when there is no Intent. A day count of 1 selects the singular day
		// label later on.
		int extraDays = 1;
		int planType = 1;
		int quitStratagy=1;
		if(i!= null)
		{
			mUserId = i.getStringExtra(mResources.getString(R.string.USER_ID_KEY));
			// getStringExtra returns null when the extra is absent, which is why loadQuitPlan
			// checks quitPlan for null.
			quitPlan = i.getStringExtra("quitPlan");
			quitDate = i.getStringExtra("quitDateKey");
			extraDays = i.getIntExtra("extraDays", 1);
			planType = i.getIntExtra("PlanType", 1);
			quitStratagy = i.getIntExtra("quitStratagy", 1);
			if(i.hasExtra("from"))
			{
				// Settings mode swaps the finish and back buttons for quit help plus the navbar
				// back button, which only closes this screen.
				if(i.getStringExtra("from").equals("fromSettingsQuitPlan"))
				{	
					//make quit help button to visible
					mBtnQuitHelp.setVisibility(View.VISIBLE);
					//make finish and back button to gone
					mBtnFinish.setVisibility(View.GONE);
					mBtnBack.setVisibility(View.GONE);
					//make back button to visible
					mBtnNavbarBack.setVisibility(View.VISIBLE);
				}
			}
		}
		// Runs after the buttons are set up, so the rows and text go into views that already
		// exist.
		loadQuitPlan(quitPlan, quitDate, extraDays, planType, quitStratagy);
		
	}

	/**
	 * Plan type 1 is quitting today, 2 is a future date with a strategy (1 cold turkey, 2 cutting
	 * down), and 3 is already quit. Any other type, or type 2 with any other strategy, leaves the
	 * layout's own text in place.
	 */
	private void loadQuitPlan(String quitPlan, String quitDate, int exdays, int planType, int quitStratagy) {
		if(planType == 2)
		{
			if(quitStratagy == 2)
			{//Cutting Off
				// A plan that arrives as null or as the literal text "null" is skipped. No rows
				// are added and the directions keep their layout default.
				if(quitPlan != null && !quitPlan.equals("null"))
					setCuttingDownInFuture(quitPlan, quitDate, exdays);
			}
			else if(quitStratagy == 1)
			{//Cold Turkey
				mTextViewQuitDate.setVisibility(View.GONE);
            	String subheader = "<b>" + mResources.getString(R.string.quit_plan_coldTurkey_subheader) + "</b>";
		        mTextViewPlanTypeMsg.setText(Html.fromHtml(subheader));
				String msg =  mResources.getString(R.string.my_quit_plan_directions_text);
						// The cold-turkey description goes before the general directions, with two
						// line breaks between them.
						String m1 = mResources.getString(R.string.quit_plan_cold_turkey_description_top) +"<br/><br/>";
						msg = m1 + msg;
				mTextViewQuitPlanDirections.setText(Html.fromHtml(msg));
			}
		}
		else if(planType == 1)
		{
			mTextViewQuitDate.setVisibility(View.GONE);
			
			String subheader = "<b>" + mResources.getString(R.string.quit_plan_subheader_today) + "</b>";
			
	        mTextViewPlanTypeMsg.setText(Html.fromHtml(subheader));
			// The three "today" strings each get their own paragraph tags.
			String msg = paragraphStart+mResources.getString(R.string.my_quit_plan_directions_text_today1)+
							paragraphEnd+paragraphStart+mResources.getString(R.string.my_quit_plan_directions_text_today2)
							+paragraphEnd+paragraphStart+
							mResources.getString(R.string.my_quit_plan_directions_text_today3)+paragraphEnd;
			mTextViewQuitPlanDirections.setText(Html.fromHtml(msg));
			
		}
		else if(planType == 3)
		{
			mTextViewQuitDate.setVisibility(View.GONE);
			String subheader = "<b>" + mResources.getString(R.string.quit_plan_subheader_alreadyQuit) + "</b>";
	        mTextViewPlanTypeMsg.setText(Html.fromHtml(subheader));
	        String msg = paragraphStart+
	        			mResources.getString(R.string.my_quit_plan_directions_text_alreadyQuit1)+
						paragraphEnd+paragraphStart+
						mResources.getString(R.string.my_quit_plan_directions_text_alreadyQuit2)+
						paragraphEnd+paragraphStart+
						mResources.getString(R.string.my_quit_plan_directions_text_alreadyQuit3)+
						paragraphEnd+paragraphStart+
						mResources.getString(R.string.my_quit_plan_directions_text_alreadyQuit4)+
						paragraphEnd+paragraphStart+
						mResources.getString(R.string.my_quit_plan_directions_text_alreadyQuit5)+
						paragraphEnd;
			 mTextViewQuitPlanDirections.setText(Html.fromHtml(msg));
		}
	}

	/**
	 * Six slots are filled: slot 0 holds the first period from key "2Days", and slots 1 to 5 hold
	 * weeks 2 to 6 from keys "0" to "4". Any slot left null is skipped when the rows are built.
	 */
	private void setCuttingDownInFuture(String quitPlan, String quitDate, int exdays) {
		
		final String quitPlanArray[] = new String[6];
		
		
		String subheader = "<b>" + mResources.getString(R.string.quit_plan_subheader1) + "</b>";
        mTextViewPlanTypeMsg.setText(Html.fromHtml(subheader));
        
        //plan type subheader is hidden
        mTextViewPlanTypeMsg.setVisibility(View.GONE);
        
        // The date string is used as received. A null date makes the bold line read "null".
        subheader = "<b>" + quitDate + " " + mResources.getString(R.string.quit_plan_is_your_quit_day) + "</b>";
        mTextViewQuitDate.setText(Html.fromHtml(subheader));
        
        String msg = getResources().getString(R.string.my_quit_plan_directions_text);
		mTextViewQuitPlanDirections.setText("");
        mTextViewQuitPlanDirections.setText(Html.fromHtml(msg));
        
        try {
			JSONObject j = new JSONObject(quitPlan);
			// The plural label is the default. An exdays value of exactly 1 switches to the
			// singular label, so 3 gives the days label and 1 gives the day label.
			String daysStr = " " + mResources.getString(R.string.days_text);
			
			if (exdays == 1 )
				daysStr = " " + mResources.getString(R.string.day_text);
			
			// "2Days" must be greater than 0 to be kept, while weeks 2 to 6 accept 0. A zero limit
			// is still listed for later weeks but not for the first period. A non-numeric value
			// throws NumberFormatException, which the JSONException catch does not handle.
			if(j.isNull("2Days") != true && Integer.parseInt(j.getString("2Days")) > 0) {
				// When exdays is 0 or less, the first row is labelled as week 1 instead of using
				// the day count.
				if (exdays <= 0)
					quitPlanArray[0] = mResources.getString(R.string.for_text) + " " + mResources.getString(R.string.week1_text) + " 1, " 
										+ mResources.getString(R.string.only_smoke_text) + " " + j.getString("2Days") + " " + 
										mResources.getString(R.string.cigs_per_day_text);
				else
					quitPlanArray[0] = mResources.getString(R.string.for_text) + " " + exdays + " " + daysStr + 
										" " + mResources.getString(R.string.only_smoke_text) + " " + j.getString("2Days") + " " +
										mResources.getString(R.string.cigs_per_day_text);
			}
			
			// Week 2 reads key "0", so every later week's key is one less than 2 below its week
			// number.
			if(j.isNull("0") != true && Integer.parseInt(j.getString("0")) >= 0) {
				quitPlanArray[1] = mResources.getString(R.string.for_text) + " " + mResources.getString(R.string.week1_text) + " 2, " 
										+mResources.getString(R.string.only_smoke_text) + " " + j.getString("0") + " " + 
										mResources.getString(R.string.cigs_per_day_text);
			}
			
			if(j.isNull("1") != true && Integer.parseInt(j.getString("1")) >= 0) {
				quitPlanArray[2] = mResources.getString(R.string.for_text) + " " + mResources.getString(R.string.week1_text) + " 3, " 
										+ mResources.getString(R.string.only_smoke_text) + " " + j.getString("1") + " " + 
										mResources.getString(R.string.cigs_per_day_text);
			}
			
			if(j.isNull("2") != true && Integer.parseInt(j.getString("2")) >= 0) {
				quitPlanArray[3] = mResources.getString(R.string.for_text) + " " + mResources.getString(R.string.week1_text) + " 4, " 
										+ mResources.getString(R.string.only_smoke_text) + " " + j.getString("2") + " " + 
										mResources.getString(R.string.cigs_per_day_text);
			}
			
			if(j.isNull("3") != true && Integer.parseInt(j.getString("3")) >= 0) {
				quitPlanArray[4] = mResources.getString(R.string.for_text) + " " + mResources.getString(R.string.week1_text) + " 5, " 
										+ mResources.getString(R.string.only_smoke_text) + " " + j.getString("3") + " " + 
										mResources.getString(R.string.cigs_per_day_text);
			}
			
			if(j.isNull("4") != true && Integer.parseInt(j.getString("4")) >= 0) {
				quitPlanArray[5] = mResources.getString(R.string.for_text) + " " + mResources.getString(R.string.week1_text) + " 6, " 
										+ mResources.getString(R.string.only_smoke_text) + " " + j.getString("4") + " " + 
										mResources.getString(R.string.cigs_per_day_text);
			}
					
		} catch (JSONException e) {
			// A JSONException stops filling at the failing key. Slots already filled are still
			// shown below.
			e.printStackTrace();
		}
		
		// Rows are added in slot order and null slots are passed over, so week order is kept even
		// when some weeks are missing.
		for(int i=0; i< quitPlanArray.length; i++) {
			if(quitPlanArray[i] != null) {
				TextView headerTv = new MarigoldFontTextViewWhite(this);
				// Each row is a fresh full-width view with centered text.
				headerTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				headerTv.setGravity(Gravity.CENTER);
				headerTv.setText(quitPlanArray[i]);
				// Rows are appended and never cleared, so a second call would add a duplicate set
				// of rows.
				mLayoutQuitPlan.addView(headerTv);
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		// Finish is tested with its own if, so the back and help checks below still run. Only one
		// of them can match the clicked view.
		if(v.equals(mBtnFinish))
		{
			UtilsCtc.destryAllActivities();
			//store first time load flag
			SharedPreferences.Editor edit = mPrefs.edit();
			// commit writes the flag synchronously before the tab screen is started.
			edit.putBoolean(mResources.getString(R.string.FIRST_TIME_LOAD_PREFKEY), true);
			edit.commit();
			//destroy all activities
			UtilsCtc.destryAllActivities();
			//go to Tab
			startActivity(new Intent(this, TabClassCtc.class));
			finish();
		}
		if(v.equals(mBtnBack))
		{
			goBack();
		}
		else if (v.equals(mBtnQuitHelp))
		{
			// getInstance may return null when no tab screen exists. In that case this screen just
			// closes.
			if(TabClassCtc.getInstance()!=null)
			{
				//make current tab to 3(Quit help tab)
				TabClassCtc.getInstance().setCurrentTab(3);
			}
			finish();
		}
		
	}
	
	/**
	 * The origin is passed twice: once as the string extra "from" and once as a boolean in the
	 * bundle. This activity then finishes, so Back from the next screen does not return here.
	 */
	private void goBack(){
		Intent i = new Intent(MyQuitPlanCtc.this, PreferanceSmokingStatus.class);
		i.putExtra(getString(R.string.USER_ID_KEY), mUserId);
		i.putExtra("from", "fromQuitPlan");	
		//pass data	
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("fromQuitPlan", true);
		i.putExtras(mBundle);
		startActivity(i);
		finish();
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
		    if (tracker != null) 
		    	tracker.stopSession();
	}
}
