/*
 * Shows the follow-up screen after the user reports a cigarette or a craving, and lets the user
 * send smoking triggers to a server. setInflater must run before onCreate, because onCreate finds
 * every view inside the layout it inflates. onCreate takes the report data from the saved bundle,
 * copying it into default preferences, or from those preferences. It then switches between the
 * smoked and craving layouts, and loadScreen fills in the motivation image, the message and the
 * counters. In the smoked case, drop-down dialogs fill three trigger labels; Save turns each label
 * into an index and sends it with GPS coordinates through an AsyncTask, which reports the result
 * in an alert.
 */
package com.rallelin.ctc.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallelin.ctc.adapters.SimpleListAdapter;
import com.rallelin.ctc.beans.SmokedOrCraving;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.GetLatLongFromGPS;
import com.rallelin.ctc.utils.ImageLoaderCtc;
import com.rallelin.ctc.utils.TextPickerDialogPlain;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SmokedFeedBackCtc{
	
	/**
	 * Shared single instance, created on the first getScreen call and reused afterwards, so each
	 * new setInflater/onCreate pair replaces the view references it holds.
	 */
	private static SmokedFeedBackCtc screen;
	private TextView mTextViewMainHeader;	
	private ImageView mImageViewMotivation;
	private TextView mTextViewMotivationMsg;
	private TextView mTextViewDaysTillQuit,mTextViewMoneySaved;
	private Button mBtnQuitHelp,mBtnDistractMe,mBtnSaveFeedback,mBtnMySmokingTriggers;
	
	private String mUserId, mSmokedId;
	private LinearLayout mLayoutFeadbak;
	private RelativeLayout mLayoutIamAtRel, mLayoutIamRel,mLayoutIamFeelingRel;
	private TextView mTextViewIAmAtValue, mTextViewIAmValue, mTextViewIAmFeelingVaule;
	private GetLatLongFromGPS mFromGPS;
	
	private SharedPreferences mPrefsDefault;
	private CheckBox mChkDontSend;
	
	private WebSync websync = new WebSync();
	private Resources mResources;
	private LayoutInflater mInflater;
	private LinearLayout mParentLayout;
	/**
	 * Evaluated when the object is constructed, so HomeCtc.getInstance() must already return a
	 * live instance the first time getScreen creates the screen.
	 */
	final float densityScale = HomeCtc.getInstance().getResources().getDisplayMetrics().density;
	
	public static SmokedFeedBackCtc getScreen()
    {
        if (screen == null) {
            screen = new SmokedFeedBackCtc();
        }
        return screen;
    }
	
    /*
     *  Set the inflater and inflate the main layout.
     *
     */   
	public LinearLayout setInflater(LayoutInflater inflater)
    {
		mInflater = inflater;
    	// Inflated with no parent; the caller attaches the returned layout, and onCreate depends
    	// on mParentLayout having been set here first.
    	mParentLayout = (LinearLayout) mInflater.inflate(R.layout.smoked_feedback_form, null);
        return mParentLayout;
	}
	
	    
    /**
     * Not an Activity callback; callers in this package invoke it after setInflater, passing a
     * bundle that overrides the stored report values or null to use preferences.
     */
    protected void onCreate(Bundle savedInstanceState)
    {		
	
		mResources = HomeCtc.getInstance().getResources();	
		mPrefsDefault = PreferenceManager.getDefaultSharedPreferences(HomeCtc.getInstance());		
		mTextViewMainHeader = (TextView) mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		
				
		Button mBtnNavbarBack = (Button) mParentLayout.findViewById(R.id.navbar_back_button);		
        mBtnNavbarBack.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				HomeCtc.getInstance().showHomeCtc(true, false);
				
			}
		});
		String mIsSmoked,mImageUrl,mMotivationMsg,mDaysTillQuit,mSmokeFreeDays,mMoneySaved;
		boolean mIsQuitDateReached;
		boolean shouldResetQuitdate;
		// A non-null bundle wins and is written to default preferences, so a later call with a
		// null bundle shows the same report; the bundle must carry "isSmoked", since the string is
		// compared with equals further down.
		if (savedInstanceState != null) 
		{
			Bundle b = savedInstanceState;
			mUserId = b.getString(mResources.getString(R.string.USER_ID_KEY));	
			mSmokedId = b.getString("smoked_id");
			mIsSmoked = b.getString("isSmoked");
			mImageUrl = b.getString("image");
			mMotivationMsg = b.getString("message");
			mDaysTillQuit = b.getString("daysCountDown");
			mSmokeFreeDays = b.getString("smokeFreeDays");
			mMoneySaved = b.getString("moneySaved");
			mIsQuitDateReached = b.getBoolean("isQuitDateReached");
			shouldResetQuitdate = b.getBoolean("shouldResetQuitDate");
			
			SharedPreferences.Editor ed = mPrefsDefault.edit();
			ed.putString(mResources.getString(R.string.USER_ID_KEY), mUserId);
			ed.putString("smoked_id", mSmokedId);
			ed.putString("isSmoked", mIsSmoked);
			ed.putString("image", mImageUrl);
			ed.putString("message", mMotivationMsg);
			ed.putString("daysCountDown", mDaysTillQuit);
			ed.putString("smokeFreeDays", mSmokeFreeDays);
			ed.putString("moneySaved", mMoneySaved);
			ed.putBoolean("isQuitDateReached", mIsQuitDateReached);
			ed.putBoolean("shouldResetQuitDate", shouldResetQuitdate);
			ed.commit();
		}else
		{	           
	        // Defaults when nothing was stored: user and smoked ids "0", isSmoked "false" (the
	        // craving layout), empty image and message, and "0" for the counters.
	        mUserId = mPrefsDefault.getString(mResources.getString(R.string.USER_ID_KEY),"0");	
	        mSmokedId = mPrefsDefault.getString("smoked_id","0");
	        mIsSmoked = mPrefsDefault.getString("isSmoked","false");
	        mImageUrl = mPrefsDefault.getString("image", "");
	        mMotivationMsg = mPrefsDefault.getString("message", "");
	        mDaysTillQuit = mPrefsDefault.getString("daysCountDown", "0");
	        mSmokeFreeDays = mPrefsDefault.getString("smokeFreeDays", "0");
	        mMoneySaved = mPrefsDefault.getString("moneySaved","0");
	        mIsQuitDateReached = mPrefsDefault.getBoolean("isQuitDateReached", false);
	        shouldResetQuitdate = mPrefsDefault.getBoolean("shouldResetQuitDate", false);
		}

		
		
		mTextViewMainHeader.setText(mResources.getString(R.string.app_name));

		mImageViewMotivation = (ImageView) mParentLayout.findViewById(R.id.smoked_report_imageView_motivation);
		mTextViewMotivationMsg = (TextView) mParentLayout.findViewById(R.id.smoked_report_textView_motivation);
		mTextViewMotivationMsg.setTextColor(Color.rgb(255, 156, 0));
		
		mLayoutFeadbak = (LinearLayout) mParentLayout.findViewById(R.id.smoked_feedback_form_Layout);
		mLayoutIamRel = (RelativeLayout) mParentLayout.findViewById(R.id.smoked_report_screen_i_am_RelativeLayout);
		mLayoutIamAtRel = (RelativeLayout) mParentLayout.findViewById(R.id.smoked_report_screen_i_am_at_RelativeLayout);
		mLayoutIamFeelingRel = (RelativeLayout) mParentLayout.findViewById(R.id.smoked_report_screen_i_am_feeling_RelativeLayout);

		mTextViewIAmValue = (TextView) mParentLayout.findViewById(R.id.smoked_report_screen_i_am__value);
		mTextViewIAmAtValue = (TextView) mParentLayout.findViewById(R.id.smoked_report_screen_i_am_at_text_value);
		mTextViewIAmFeelingVaule = (TextView) mParentLayout.findViewById(R.id.smoked_report_screen_i_am_feeling_text_value);		
		
		
		mChkDontSend = (CheckBox) mParentLayout.findViewById(R.id.smoked_report_show_feedback_checkbox);
		mChkDontSend.setTextColor(Color.rgb(255, 255, 255));
		ValidationsCtc.setCheckBoxPadding(HomeCtc.getInstance().getApplicationContext(),mChkDontSend,20);
		
		mBtnSaveFeedback = (Button) mParentLayout.findViewById(R.id.smoked_report_button_Save);
		mBtnMySmokingTriggers = (Button) mParentLayout.findViewById(R.id.smoked_report_button_MySmokingTriggers);		
		mBtnQuitHelp = (Button) mParentLayout.findViewById(R.id.smoked_report_screen_button_quitHelp);
		mBtnDistractMe = (Button) mParentLayout.findViewById(R.id.smoked_report_screen_button_DistractMe);
		
		mTextViewDaysTillQuit = (TextView) mParentLayout.findViewById(R.id.smoked_report_days_smokefree1);
		mTextViewMoneySaved = (TextView) mParentLayout.findViewById(R.id.smoked_report_days_smokefree2);	
		int textColor = Color.rgb(255, 255, 255);
		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewDaysTillQuit, HomeCtc.getInstance(), 14, textColor);
		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewMoneySaved, HomeCtc.getInstance(), 18, textColor);
		
		// A true value in this preference means the feedback form is hidden; the "don't send"
		// checkbox mirrors it.
		boolean isFeedbackHidden = mPrefsDefault.getBoolean(mResources.getString(R.string.SHOW_SMOKED_FORM_PREF_KEY), false);		
		mBtnQuitHelp.setVisibility(View.GONE);
		// The box is checked before its listener is attached further down, so this initial state
		// does not rewrite the preference or change visibility.
		mChkDontSend.setChecked(isFeedbackHidden);
		
		EventsListener listener = new EventsListener();
		mBtnSaveFeedback.setOnClickListener(listener);
		mBtnMySmokingTriggers.setOnClickListener(listener);
		mBtnQuitHelp.setOnClickListener(listener);
		mBtnDistractMe.setOnClickListener(listener);
		mLayoutIamAtRel.setOnClickListener(listener);
		mLayoutIamFeelingRel.setOnClickListener(listener);
		mLayoutIamRel.setOnClickListener(listener);
		
		// All three labels start with the first entry of the I-am-at array; on save each label is
		// looked up in its own array, so an untouched label only maps to "0" where it matches that
		// array's first entry.
		String[] mNameArray = mResources.getStringArray(R.array.IamAtArray);	
		
		mTextViewIAmValue.setText(mNameArray[0]);
		mTextViewIAmAtValue.setText(mNameArray[0]);
		mTextViewIAmFeelingVaule.setText(mNameArray[0]);
		mBtnDistractMe.setVisibility(View.GONE);		
		mTextViewDaysTillQuit.setVisibility(View.GONE);
		
		//To change the preference of smoked form visibility
		mChkDontSend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = mPrefsDefault.edit();
				if(!isChecked){					
					mLayoutFeadbak.setVisibility(View.VISIBLE);
					mBtnSaveFeedback.setVisibility(View.VISIBLE);
					editor.putBoolean(mResources.getString(R.string.SHOW_SMOKED_FORM_PREF_KEY),false);					
				}else{
					mLayoutFeadbak.setVisibility(View.GONE);
					mBtnSaveFeedback.setVisibility(View.GONE);
					editor.putBoolean(mResources.getString(R.string.SHOW_SMOKED_FORM_PREF_KEY),true);
				}
				editor.commit();
				
			}
		});
		// Only the exact string "true" selects the smoked layout; any other value, including the
		// default "false", falls through to the craving layout.
		if(mIsSmoked.equals("true")) //Smoked
		{					
			
			if(isFeedbackHidden){
				mLayoutFeadbak.setVisibility(View.GONE);//Don't show feedback form on top of the screen									
				mBtnSaveFeedback.setVisibility(View.GONE);
			}
			else
			{
				mLayoutFeadbak.setVisibility(View.VISIBLE);
				mBtnSaveFeedback.setVisibility(View.VISIBLE);
			}
			mBtnDistractMe.setVisibility(View.GONE);																
					                 
			
			mBtnMySmokingTriggers.setVisibility(View.VISIBLE);				
			mTextViewDaysTillQuit.setVisibility(View.GONE);				
			mTextViewMoneySaved.setVisibility(View.GONE);
			
		}else
		{
			
			
			//Craving
			mLayoutFeadbak.setVisibility(View.GONE);			
			// In the craving layout the checkbox, form, Save and triggers buttons are hidden, and
			// Distract Me and both counters are shown.
			mChkDontSend.setVisibility(View.GONE);		
			mBtnSaveFeedback.setVisibility(View.GONE);						
			mBtnMySmokingTriggers.setVisibility(View.GONE);
			mBtnDistractMe.setVisibility(View.VISIBLE);
			mTextViewDaysTillQuit.setVisibility(View.VISIBLE);
			mTextViewMoneySaved.setVisibility(View.VISIBLE);
		}
		// Runs after visibility is settled; it sets text on both counter views even when they are
		// hidden.
		loadScreen(mImageUrl,mMotivationMsg,mDaysTillQuit,mSmokeFreeDays,mMoneySaved,mIsQuitDateReached);
	}
	
	    
    /**
     * params: mImageUrl,mMotivationMsg,mDaysTillQuit,mSmokeFreeDays,mMoneySaved,mIsQuitDateReached
     */
    private void loadScreen(String mImageUrl, String mMotivationMsg,
    		String mDaysTillQuit, String mSmokeFreeDays, String mMoneySaved,
    		boolean mIsQuitDateReached) 
    {
    	

    	ImageLoaderCtc imageLoader = new ImageLoaderCtc(HomeCtc.getInstance(), R.drawable.imageplaceholder); 
    	mImageViewMotivation.setTag(mImageUrl);
	    imageLoader.DisplayImage(mImageUrl, HomeCtc.getInstance(), mImageViewMotivation);
		// Removing paragraph tags keeps Html.fromHtml from adding paragraph breaks around the
		// message; links inside it stay clickable through the LinkMovementMethod set below.
		String str = mMotivationMsg.replaceAll("<p>", "");
		str = str.replaceAll("</p>", "");		
		mTextViewMotivationMsg.setLinkTextColor(Color.rgb(255, 156, 0));
    	mTextViewMotivationMsg.setText(Html.fromHtml(str));
    	mTextViewMotivationMsg.setMovementMethod(LinkMovementMethod.getInstance());		
		
		
    	// Short-circuit means smoke-free days are parsed only when the quit date is reached, and a
    	// non-numeric value there throws NumberFormatException; e.g. reached with "12" and money
    	// "30" gives "smoke-free for 12 days" and "saved" plus currency "30", while "-1" or not
    	// reached shows the countdown, e.g. "5 days until quit day", and blanks the money line.
    	if(mIsQuitDateReached && (Integer.parseInt(mSmokeFreeDays) >=0)){
			String dayField = mSmokeFreeDays+" "+mResources.getString(R.string.days_text);
			mTextViewDaysTillQuit.setText(mResources.getString(R.string.smokefree_text) +" "+
				mResources.getString(R.string.for_text)+" "+ dayField);
			mTextViewMoneySaved.setText(mResources.getString(R.string.you_have_saved_text)+" "+mResources.getString(R.string.currency_text)+mMoneySaved);						
			
		}else{
			mTextViewDaysTillQuit.setText(mDaysTillQuit+" "+mResources.getString(R.string.days_text)+" "+mResources.getString(R.string.until_qday_text));
			mTextViewMoneySaved.setText("");
		}
	}

    //Display alert message
	private void showAlertDialog(String msg) 
	{
		// Not cancelable, so only the OK button, which just dismisses, closes it.
		new AlertDialog.Builder(HomeCtc.getInstance())
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(HomeCtc.getInstance().getResources().getString(R.string.message_text))
		.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(
				HomeCtc.getInstance().getResources().getString(R.string.OK_TEXT), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {						
						dialog.dismiss();						
					}
		})
		.create()
		.show();
	}
	
	//display dropdowns
	public void showDropDownDialog(final String[] mNameArray, final String title, final View mEditView, final boolean textViewFlag)
	{
		// Built on the HomeCtc instance as context with the platform dialog theme; tapping outside
		// or pressing back cancels because it is cancelable.
		final Dialog customizeDialog = new Dialog(HomeCtc.getInstance(), android.R.style.Theme_Dialog);
		customizeDialog.setContentView(R.layout.dropdownlist_layout);
		customizeDialog.setTitle(title);
		customizeDialog.setCancelable(true);
		
		WindowManager.LayoutParams params = customizeDialog.getWindow().getAttributes();

		
		customizeDialog.getWindow().setAttributes(params);		

		final ListView mDropDownListView = (ListView) customizeDialog.findViewById(R.id.dilog_data_listview);								
        // Adapter for ListView Contents
		SimpleListAdapter myadapter = new SimpleListAdapter(HomeCtc.getInstance(), mNameArray);
		mDropDownListView.setAdapter(myadapter);
		
        // LinearLayout Click Event
 		LinearLayout ll = (LinearLayout) customizeDialog.findViewById(R.id.dropdown_list_layoutRootLayout);
 		// A tap on the dialog's root layout closes it without changing the target view.
 		ll.setOnClickListener(new View.OnClickListener() {				
 			@Override
 			public void onClick(View v) {
 				customizeDialog.cancel();				
 			}
 		});			
		 
        // ListView Item Click Listener
		 mDropDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	private TextPickerDialogPlain mLocDialog;

			@Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
               
                	
                // The last array entry opens a free-text picker aimed at the target view cast to
                // TextView, so textViewFlag is ignored on this path; in both branches the list
                // dialog is then cancelled.
                if(position == mNameArray.length-1){//custom description                	
                	mLocDialog = new TextPickerDialogPlain(HomeCtc.getInstance(),title,"","",(TextView) mEditView);
                	mLocDialog.show();
                }else
                {
                	// The flag chooses the cast for the target view; every caller in this class
                	// passes true with a TextView.
                	if(textViewFlag)
                		((TextView) mEditView).setText(mNameArray[position]);
                	else
                		((EditText) mEditView).setText(mNameArray[position]);
                }

                customizeDialog.cancel();
            }

			
        });
		customizeDialog.show();
		
	}
	
	/**
	 * One listener for all clickable views on this screen; it dispatches by comparing the clicked
	 * view with each stored field, and a view matching none does nothing.
	 */
	class EventsListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {			
			
			if(v.equals(mLayoutIamAtRel))
			{	
				String[] mNameArray = mResources.getStringArray(R.array.IamAtArray);							
				String heading = mResources.getString(R.string.i_am_at_text);									
				
				//Show Drop Down Dialog
				showDropDownDialog(mNameArray, heading, mTextViewIAmAtValue, true);
			}
			else if(v.equals(mLayoutIamRel))
			{					
				String[] mNameArray = mResources.getStringArray(R.array.IamArray);							
				String heading = mResources.getString(R.string.i_am_with_text);					
				
				//Show Drop Down Dialog
				showDropDownDialog(mNameArray, heading, mTextViewIAmValue, true);
			}
			else if(v.equals( mLayoutIamFeelingRel))
			{	
				String[] mNameArray = mResources.getStringArray(R.array.IamFeelingArray);							
				String heading = mResources.getString(R.string.i_am_feeling_text);					
				
				//Show Drop Down Dialog
				showDropDownDialog(mNameArray, heading, mTextViewIAmFeelingVaule, true);
			}
			else if(v.equals(mBtnQuitHelp))
			{
				HomeCtc.getInstance().showQuitHelp(true);
			}
			else if(v.equals(mBtnSaveFeedback))
			{			
				
				mPrefsDefault = PreferenceManager.getDefaultSharedPreferences(HomeCtc.getInstance());
				boolean isShow = true;	
				//Check the feedback show status
				if(mChkDontSend.isChecked())
				{
					isShow = false;
				}
				
				
				if(isShow){
					
					String iAm = mTextViewIAmValue.getText().toString().trim();
					String iAmAt = mTextViewIAmAtValue.getText().toString().trim();
					String iAmFeeling = mTextViewIAmFeelingVaule.getText().toString().trim();
					
					// Each label becomes its position in the matching array as a string, while
					// free text entered through the custom option is passed on unchanged.
					iAm = getIndexFromValues(iAm, mResources.getStringArray(R.array.IamArray));
					iAmAt = getIndexFromValues(iAmAt, mResources.getStringArray(R.array.IamAtArray));
					iAmFeeling = getIndexFromValues(iAmFeeling, mResources.getStringArray(R.array.IamFeelingArray));
		        	
					
					// Position "0" in all three is treated as no selection, so the user gets a
					// prompt and nothing is sent.
					if(iAm.equals("0") && iAmAt.equals("0") && iAmFeeling.equals("0"))
					{
						showAlertDialog(mResources.getString(R.string.select_triggers_prompt));
					}
					else
					{
						// Disabled so repeated taps cannot start overlapping uploads;
						// onPostExecute enables it again.
						mBtnSaveFeedback.setEnabled(false);
						SmokedOrCraving cel = new  SmokedOrCraving();					
						cel.setUserId(mUserId);
						cel.setSmokedId(mSmokedId);
						cel.setiAm(iAm);
						cel.setiAmAt(iAmAt);
						cel.setiAmFeeling(iAmFeeling);
						// Hour in 24-hour form, e.g. 3:45 in the afternoon gives "15".
						int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
						cel.setTime(""+time);						
						new SmokedFeedbackAsync().execute(cel);
					}
				}
				
			}
			else if(v.equals(mBtnDistractMe))
			{
				HomeCtc.getInstance().showDistractMe("homeCraveButton");
			}
			else if(v.equals(mBtnMySmokingTriggers))
			{
				TabClassCtc.getInstance().loadHealthC();
			}
			
		}
		/**
		 * Returns the first case-insensitive match position as a string; with ["A","B","C"], "b"
		 * gives "1", "c" gives "2" because the match test runs before the last-element check, and
		 * "x" is returned as "x". An empty array skips the loop and gives "0".
		 */
		private String getIndexFromValues(String iAm, String[] stringArray) 
		{
			int index=0;
			for(int i=0;i< stringArray.length;i++)
 			{
 				if(iAm.equalsIgnoreCase(stringArray[i])){
 					index=i;	
 					break;
 				}
 				else 
 				{		            				
 					if(i==stringArray.length-1)//custom string as input 
 					{
		            	return iAm;
 					}						            				
 				}
 			}
			iAm=""+index;
			return iAm;
		}
		
	}
	
	
	
	/**
	 * onPreExecute shows the progress dialog and starts GPS on the UI thread, doInBackground
	 * uploads off it, and onPostExecute handles the reply back on the UI thread.
	 */
	private class SmokedFeedbackAsync extends AsyncTask<SmokedOrCraving, Void, String>
	{
		
		@Override
		protected void onPreExecute()
		{			
			super.onPreExecute();
			HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
			
			mFromGPS = new GetLatLongFromGPS(HomeCtc.getInstance());
			mFromGPS.startGPS();
			
		}

		@Override
		protected String doInBackground(SmokedOrCraving...params) 
		{
			// Coordinates are read right after startGPS, with no wait for a fix in this code, and
			// are sent as text.
			params[0].setLatitude(""+mFromGPS.getLatitude());
			params[0].setLongitude(""+mFromGPS.getLongitude());
			// The bean, now holding location, ids, triggers and hour, is posted to the named
			// endpoint, and the raw response string is handed to onPostExecute.
			String response = websync.saveSmokedFeedBack(params[0],"smokeFeedback.php");			
			return response;
		}
		
		@Override
		protected void onPostExecute(String response) 
		{
			super.onPostExecute(response);			
			// Re-enabled before the response is checked, so the user can retry after any failure.
			mBtnSaveFeedback.setEnabled(true);
			// The progress dialog is closed only if HomeCtc still holds one that is showing.
			if (HomeCtc.getInstance().mDialog!=null
			        && HomeCtc.getInstance().mDialog.isShowing()) {
				HomeCtc.getInstance().mDialog.dismiss();
			}
			Log.d("response:",response);
			// When this check fails, this method shows no alert of its own.
			boolean isValidResponse = ValidationsCtc.checkValidResponse(HomeCtc.getInstance(), response);
			if(isValidResponse){	
				try
				{
					JSONObject jobj = new JSONObject(response);
					// A missing or non-boolean "result" throws JSONException, which is caught
					// below and reported as a server error like a false result.
					boolean result = jobj.getBoolean("result");
					if(result)
					{						
						showAlertDialog(mResources.getString(R.string.feedback_saved_msg));
						//Flag that a new trigger was saved
						HomeCtc.getInstance().getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE).edit()
						.putBoolean("newTriggerSaved", true).commit();						
						
					}
					else
					{
						showAlertDialog(mResources.getString(R.string.SERVER_ERROR));
					}						
				} catch (JSONException e) {					
					e.printStackTrace();
					showAlertDialog(mResources.getString(R.string.SERVER_ERROR));	
				}
			}
		}			
	}
}
