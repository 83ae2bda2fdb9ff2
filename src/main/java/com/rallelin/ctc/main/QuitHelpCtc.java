/*
 * Builds and drives a help screen that lists quit resources and can be opened from two places,
 * named by the origin strings "home" and "more". A caller gets an instance from one of two static
 * caches, calls setInflater to inflate the layout, then onCreate to bind views and attach one
 * shared click listener. Clicks either toggle inline panels (only one open at a time, tracked
 * through view tags "0" and "1"), hand off to the origin's host screen, or launch intents. The
 * quit buddy button fetches a phone number off the UI thread and opens an SMS composer. Several
 * clicks also write flags or header text into the "USER_INFO_SHAREDPREFERENCE" preferences.
 */
package com.rallelin.ctc.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltedex.ctc.analytics.GoogleAnalyticsUtils;
import com.rallelin.ctc.main.more.MoreCtc;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so instances come only from getScreen1 or getScreen2, and each
 * cached instance lives for the rest of the process.
 */
public class QuitHelpCtc {

	private LinearLayout	mParentLayout;
	private Context		mContext;
	private LayoutInflater	mInflater;
	private Button			mBtnNavbarBack;

	private ScrollView		mScrollView;

	/**
	 * These views act as buttons; five of them also carry a "0" or "1" tag that records whether
	 * their panel is open.
	 */
	private TextView		mBtnQuitline, mBtnDistract, mBtnQuitAids,
							mBtnCraveCrusher, mBtnCraveControl, mBtnCraveExpect,
							mBtnOnlineRes, mTxtNavbar,mBtnCraveCommunity;


	private TextView		mBtnGames,mBtnQuitBuddy,
							mBtnMusic, mBtnVideo, mBtnFB, mBtnTwitter;


	private TextView		handlingtriggersTextV, withdrawalTextV, 
		handlingslipTextV, weightgainTextV, tobacooalcololTextV, 
		othertobacooTextV, marijuanaTextV;

	private TextView		leaveThePackTextV, quit4LifeTextV, cancerTextV,
							smokersTextV;

	/**
	 * These collapsible panels are the ones hidePopups closes together.
	 */
	private LinearLayout	mLayoutOnline, mLayoutCraveControl, mLayoutCraveException,
							mLayoutDistractTheCrave,mLayoutCraveCommunity;

	/**
	 * getScreen1 fills this cache and getScreen2 fills screen1, so the two entry points never
	 * share an instance.
	 */
	private static QuitHelpCtc screen;
	private static QuitHelpCtc	screen1;

	/**
	 * One network helper per screen instance, used by GetQuitBuddyAsync on its background thread.
	 */
	private WebSync	websync	= new WebSync();

	private static final String		FROM_HOME	= "home";
	private static final String		FROM_MORE	= "more";

	/**
	 * Each cached instance keeps the origin it was created with.
	 */
	private String	mFrom;

	private Resources		mResources;


	/**
	 * Opened in onCreate; mUserId falls back to "0" when no user id has been stored.
	 */
	private SharedPreferences mPrefs;
	private String 			mUserId;

	
	/**
	 * The origin is fixed here and never changes, so every later branch on mFrom sees the same
	 * value.
	 */
	private QuitHelpCtc(String from) {
		mFrom = from;
	}

	/**
	 * Lazily creates the instance held in the screen field; the origin passed on later calls is
	 * ignored, so the first caller's origin wins for the whole process.
	 */
	public static QuitHelpCtc getScreen1(String ac) {

		if (screen == null)
			screen = new QuitHelpCtc(ac);
		return screen;
	}

	/**
	 * Same pattern as getScreen1 but backed by the separate screen1 field, so the first origin
	 * passed here stays with that instance.
	 */
	public static QuitHelpCtc getScreen2(String ac) {

		if (screen1 == null)
			screen1 = new QuitHelpCtc(ac);
		return screen1;
	}
	
	/**
	 * Must run before onCreate, because onCreate looks up every view in the layout inflated here.
	 * The layout is inflated with no parent, so the caller has to attach the returned view itself.
	 */
	public LinearLayout setInflater(LayoutInflater inflater) {
		mInflater = inflater;
		mParentLayout = (LinearLayout) mInflater.inflate(R.layout.quit_help, null);
		return mParentLayout;
	}

	/**
	 * The origin decides which host supplies the context and resources and which analytics tracker
	 * records the "/quitHelpPage" view. Everything after that depends on mContext and mResources
	 * being set.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (this.mFrom.equals(FROM_HOME)) {
			 mContext = HomeCtc.getInstance();
			 mResources = HomeCtc.getInstance().getResources();
			 GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/quitHelpPage",HomeCtc.getInstance().getGoogleAnalyticsTracker());
		} else if (this.mFrom.equals(FROM_MORE)) {
			 mContext = MoreCtc.getInstance();
			 mResources = MoreCtc.getInstance().getResources();
			 GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/quitHelpPage",MoreCtc.getInstance().getGoogleAnalyticsTracker());
		}
		// The user id read here is what GetQuitBuddyAsync sends to the server.
		mPrefs = mContext.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);
		mUserId = mPrefs.getString(mResources.getString(R.string.USER_ID_KEY),"0");
		
		mBtnNavbarBack = (Button) mParentLayout.findViewById(R.id.navbar_back_button);

		mScrollView = (ScrollView) mParentLayout.findViewById(R.id.quit_help_liner_scrollview);
		
		mTxtNavbar = (TextView) mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		mTxtNavbar.setText(mResources.getString(R.string.quit_help_title));
		
		mBtnQuitline = (TextView) mParentLayout.findViewById(R.id.quit_help_text_quitline);
		mBtnDistract = (TextView) mParentLayout.findViewById(R.id.quit_help_text_distractthecrave);
		mBtnQuitAids = (TextView) mParentLayout.findViewById(R.id.quit_help_text_quitaids);
		mBtnCraveCrusher = (TextView) mParentLayout.findViewById(R.id.quit_help_text_cravecrusher);
		mBtnCraveControl = (TextView) mParentLayout.findViewById(R.id.quit_help_text_cravecontrol);
		mBtnCraveExpect = (TextView) mParentLayout.findViewById(R.id.quit_help_text_craveexpectation);
		mBtnOnlineRes = (TextView) mParentLayout.findViewById(R.id.quit_help_text_online);
		mBtnCraveCommunity = (TextView) mParentLayout.findViewById(R.id.quit_help_text_crave_community);

		mLayoutCraveControl = (LinearLayout) mParentLayout
				.findViewById(R.id.quit_help_liner_cravecontrol);
		handlingtriggersTextV = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_handlingtriggers);
		withdrawalTextV = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_withdrawal);
		handlingslipTextV = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_handlingslip);

		mLayoutCraveException = (LinearLayout) mParentLayout
				.findViewById(R.id.quit_help_liner_craveexceptions);
		weightgainTextV = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_weightgain);
		tobacooalcololTextV = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_tobacooalcolol);
		othertobacooTextV = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_othertobacoo);
		marijuanaTextV = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_marijuana);

		mLayoutOnline = (LinearLayout) mParentLayout
				.findViewById(R.id.quit_help_online_resources_Togglelayout);
		mLayoutDistractTheCrave = (LinearLayout) mParentLayout
		.findViewById(R.id.quit_help_liner_distractTheCrave_popup);
		mLayoutCraveCommunity = (LinearLayout) mParentLayout
		.findViewById(R.id.quit_help_crave_community_Togglelayout);			
		leaveThePackTextV = (TextView) mParentLayout
				.findViewById(R.id.quit_help_online_resources_leaveThePack);
		quit4LifeTextV = (TextView) mParentLayout
				.findViewById(R.id.quit_help_online_resources_quit4Life);
		cancerTextV = (TextView) mParentLayout
				.findViewById(R.id.quit_help_online_resources_cancer_society);
		smokersTextV = (TextView) mParentLayout
				.findViewById(R.id.quit_help_online_resources_smokers_helpline);

		mBtnGames = (TextView) mParentLayout.findViewById(R.id.distract_me_btn_games);
		mBtnQuitBuddy = (TextView) mParentLayout.findViewById(R.id.distract_me_btn_textquitbuddy);
		mBtnMusic = (TextView) mParentLayout.findViewById(R.id.distract_me_btn_music);
		mBtnVideo = (TextView) mParentLayout.findViewById(R.id.distract_me_btn_videos);
		mBtnFB = (TextView) mParentLayout.findViewById(R.id.distract_me_btn_fb);
		mBtnTwitter = (TextView) mParentLayout.findViewById(R.id.distract_me_btn_twitter);

		
		// Every toggle starts closed; the listener treats tag "0" as closed and "1" as open.
		mBtnCraveControl.setTag("0");
		mBtnCraveExpect.setTag("0");
		mBtnOnlineRes.setTag("0");
		mBtnDistract.setTag("0");
		mBtnCraveCommunity.setTag("0");
		// A single listener serves every clickable view, and onClick tells them apart by comparing
		// the clicked view with the stored fields.
		QuitEventsListener ll = new QuitEventsListener();
		mBtnQuitline.setOnClickListener(ll);
		mBtnDistract.setOnClickListener(ll);
		mBtnQuitAids.setOnClickListener(ll);
		mBtnCraveCrusher.setOnClickListener(ll);
		mBtnCraveControl.setOnClickListener(ll);
		mBtnCraveExpect.setOnClickListener(ll);
		mBtnOnlineRes.setOnClickListener(ll);
		mBtnCraveCommunity.setOnClickListener(ll);
		handlingtriggersTextV.setOnClickListener(ll);
		withdrawalTextV.setOnClickListener(ll);
		handlingslipTextV.setOnClickListener(ll);
		weightgainTextV.setOnClickListener(ll);
		tobacooalcololTextV.setOnClickListener(ll);
		othertobacooTextV.setOnClickListener(ll);
		marijuanaTextV.setOnClickListener(ll);
		leaveThePackTextV.setOnClickListener(ll);
		quit4LifeTextV.setOnClickListener(ll);
		cancerTextV.setOnClickListener(ll);
		smokersTextV.setOnClickListener(ll);
		mBtnNavbarBack.setOnClickListener(ll);
		mBtnGames.setOnClickListener(ll);
		mBtnQuitBuddy.setOnClickListener(ll);
		mBtnMusic.setOnClickListener(ll);
		mBtnVideo.setOnClickListener(ll);
		mBtnFB.setOnClickListener(ll);
		mBtnTwitter.setOnClickListener(ll);
		
	}

	
	/**
	 * Saves which subtopic was opened, "1" to "7", under a key chosen by origin, so the two cached
	 * instances keep separate values. Any origin other than home writes the "More" key.
	 */
	private void setPreferanceForBackButtonHandling(String val)	{
		
	    if(mFrom.equals(FROM_HOME)) {
			mPrefs.edit().putString("insideQuitHelpHome", val).commit();
	  	}
   	    else {
    		mPrefs.edit().putString("insideQuitHelpMore", val).commit();
   	    }
	}
	
	/**
	 * Closes all five panels at once; callers then reopen at most one, which keeps the panels
	 * mutually exclusive.
	 */
	private void hidePopups()	{
		mLayoutCraveControl.setVisibility(View.GONE);
		mLayoutCraveException.setVisibility(View.GONE);
		mLayoutOnline.setVisibility(View.GONE);
		mLayoutCraveCommunity.setVisibility(View.GONE);

		mLayoutDistractTheCrave.setVisibility(View.GONE);
	}
	
	/**
	 * Fetches the user's quit buddy in the background and, if a phone number comes back, opens an
	 * SMS composer addressed to it. The progress dialog is shown first and cancelled when the
	 * result arrives.
	 */
	private class GetQuitBuddyAsync extends AsyncTask<String, Void, String>	{
		private Dialog mProgressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is cancelable, so the user can dismiss it while the request is still
			// running.
			mProgressDialog = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
			mProgressDialog.setContentView(R.layout.progress_dialog);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Runs off the UI thread and posts the stored mUserId to "quitBuddy.php"; the raw
			// response string is passed to onPostExecute.
			String postBody = websync.getQuitBuddy(mUserId, "quitBuddy.php");
			return postBody;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			Log.e("res quit buddy",res);
			// The dialog is closed before validation, so it disappears whether or not the response
			// is usable.
			if(mProgressDialog!=null)
				mProgressDialog.cancel();
			
			// When validation fails nothing else happens here.
			boolean isValidResponse = ValidationsCtc.checkValidResponse(TabClassCtc.getInstance(),res);
			if(isValidResponse)	{
				// Both values start empty, so a JSON parse error or "result" false leaves
				// budyNumber empty and leads to the "no quit buddy" alert. For example,
				// {"result":false} skips the data block, budyNumber stays "", and the else branch
				// runs.
				String budyName="",budyNumber="";
				try	{
					JSONObject ob = new JSONObject(res);
					// Only when "result" is true are the name and number read from the nested
					// "data" object.
					boolean result = ob.getBoolean("result");
					if(result)	{
						ob = ob.getJSONObject("data");
						budyName = ob.getString("quitBuddyName");
						budyNumber = ob.getString("quitBuddyPhoneNumber");
					}
				}catch(JSONException e)	{
					e.printStackTrace();
				}
				
				// An empty number counts as no buddy; the name may be empty as long as a number
				// was found.
				if(budyName != null && budyNumber != null && !budyNumber.equals("")) {
				try	{
					// The "sms" scheme with the number as its body makes ACTION_SENDTO open a
					// messaging app addressed to that number.
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms",budyNumber, null));
					
				    if(mFrom.equals(QuitHelpCtc.FROM_HOME))
						mContext.startActivity(intent);
					else if(mFrom.equals(QuitHelpCtc.FROM_MORE))
						mContext.startActivity(intent);
				}catch(ActivityNotFoundException e)	{
					e.printStackTrace();
					// The alert text goes into the shared static field before showDialog is
					// called, so the alert is shown with this message.
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.operation_not_supportrd);
					if(mFrom.equals(QuitHelpCtc.FROM_HOME))
						HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
					else if(mFrom.equals(QuitHelpCtc.FROM_MORE))
						MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				}
			}
				else	{
					// Reached when the number is missing or empty, after a response that passed
					// validation.
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.no_quit_buddy_specified);
					if(mFrom.equals(QuitHelpCtc.FROM_HOME))	
						HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
					else if(mFrom.equals(QuitHelpCtc.FROM_MORE))
						MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				}
			}
		}
	}

	/**
	 * Sends each click to its action. Toggle buttons open or close one panel, topic views hand a
	 * Bundle to the host, and link views launch intents.
	 */
	class QuitEventsListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Quitline, quit aids and crave crushers go to the host screen for the current origin;
			// the false argument is passed through unchanged.
			if (v.equals(mBtnQuitline)) {

				hidePopups();
				if (mFrom.equals(QuitHelpCtc.FROM_HOME))
					HomeCtc.getInstance().showQuitLine(false);
				else if (mFrom.equals(QuitHelpCtc.FROM_MORE))
					MoreCtc.getInstance().showQuitLine(false);
			} else if (v.equals(mBtnDistract)) {

				// Resetting the other four tags keeps the states consistent with hidePopups: a
				// panel just closed must read as closed the next time its own button is pressed.
				hidePopups();
				mBtnCraveControl.setTag("0");
				mBtnCraveExpect.setTag("0");
				mBtnOnlineRes.setTag("0");
				mBtnCraveCommunity.setTag("0");
				// Reads this button's own tag, which the resets above left untouched, so a second
				// press closes the panel. Each open or close also records "helpPopupShown" as true
				// or false.
				if (v.getTag().equals("0")) {
					mPrefs.edit().putBoolean("helpPopupShown",true).commit();
					mLayoutDistractTheCrave.setVisibility(View.VISIBLE);
					mBtnDistract.setTag("1");
				} else {
					mPrefs.edit().putBoolean("helpPopupShown",false).commit();
					mLayoutDistractTheCrave.setVisibility(View.GONE);
					mBtnDistract.setTag("0");
				}
			} else if (v.equals(mBtnQuitAids)) {
				hidePopups();
				if (mFrom.equals(QuitHelpCtc.FROM_HOME))
					HomeCtc.getInstance().showQuitAids(false);
				else if (mFrom.equals(QuitHelpCtc.FROM_MORE))
					MoreCtc.getInstance().showQuitAds(false);

			} else if (v.equals(mBtnCraveCrusher)) {
				// Unlike the other host hand-offs, this one leaves any open panel alone because
				// hidePopups is not called.
				if (mFrom.equals(QuitHelpCtc.FROM_HOME))
					HomeCtc.getInstance().showCraveCrushers(false);
				else if (mFrom.equals(QuitHelpCtc.FROM_MORE))
					MoreCtc.getInstance().showCraveCrushers(false);
			} else if (v.equals(mBtnCraveControl)) {
				// Worked case: Online is open with tag "1" and Crave Control is pressed.
				// hidePopups hides Online, its tag is reset to "0", Crave Control's own tag is
				// still "0", so its panel opens and its tag becomes "1". Pressing Crave Control
				// again finds "1" and closes it.
				hidePopups();
				mBtnCraveExpect.setTag("0");
				mBtnOnlineRes.setTag("0");
				mBtnDistract.setTag("0");
				mBtnCraveCommunity.setTag("0");
				if (v.getTag().equals("0")) {
					
					mPrefs.edit().putBoolean("helpPopupShown",true).commit();
					mLayoutCraveControl.setVisibility(View.VISIBLE);
					mBtnCraveControl.setTag("1");
					
				} else {
					mPrefs.edit().putBoolean("helpPopupShown",false).commit();
					mLayoutCraveControl.setVisibility(View.GONE);
					mBtnCraveControl.setTag("0");
				}
			
			} else if (v.equals(mBtnCraveExpect)) {
				hidePopups();
				mBtnCraveControl.setTag("0");
				mBtnOnlineRes.setTag("0");
				mBtnDistract.setTag("0");
				mBtnCraveCommunity.setTag("0");
				if (v.getTag().equals("0")) {

					mPrefs.edit().putBoolean("helpPopupShown",true).commit();
					mLayoutCraveException.setVisibility(View.VISIBLE);
					mBtnCraveExpect.setTag("1");
				} else {
					mPrefs.edit().putBoolean("helpPopupShown",false).commit();
					mLayoutCraveException.setVisibility(View.GONE);
					mBtnCraveExpect.setTag("0");
				}
			} else if (v.equals(mBtnOnlineRes)) {
				
				hidePopups();
				mBtnCraveControl.setTag("0");
				mBtnCraveExpect.setTag("0");
				mBtnDistract.setTag("0");
				mBtnCraveCommunity.setTag("0");
				if (v.getTag().equals("0")) {
					
					mPrefs.edit().putBoolean("helpPopupShown",true).commit();
					mLayoutOnline.setVisibility(View.VISIBLE);
					mBtnOnlineRes.setTag("1");
					// The online panel sits near the bottom, so the view scrolls down to bring it
					// into sight once it opens.
					UtilsCtc.scrolltoDown(mScrollView);
				} else {						
					mPrefs.edit().putBoolean("helpPopupShown",false).commit();
					mLayoutOnline.setVisibility(View.GONE);
					mBtnOnlineRes.setTag("0");
				}
			} 
			else if (v.equals(mBtnCraveCommunity)) {
				
				hidePopups();
				mBtnCraveControl.setTag("0");
				mBtnCraveExpect.setTag("0");
				mBtnOnlineRes.setTag("0");
				mBtnDistract.setTag("0");
				if (v.getTag().equals("0")) {
					
					mPrefs.edit().putBoolean("helpPopupShown",true).commit();
					mLayoutCraveCommunity.setVisibility(View.VISIBLE);
					mBtnCraveCommunity.setTag("1");
					UtilsCtc.scrolltoDown(mScrollView);
				} else {						
					mPrefs.edit().putBoolean("helpPopupShown",false).commit();
					mLayoutCraveCommunity.setVisibility(View.GONE);
					mBtnCraveCommunity.setTag("0");
				}
			} 
			else if (v.equals(handlingtriggersTextV)) {
				// The seven topic views share one pattern: the topic number "1" to "7" goes into
				// the Bundle under "headersubheadertext" and is saved for back handling before the
				// host screen is shown.
				Bundle b = new Bundle();
				b.putString("headersubheadertext","1");
				setPreferanceForBackButtonHandling("1");
				showCraveControlSubView(b);
			
			} else if (v.equals(withdrawalTextV)) {
				Bundle b = new Bundle();
				b.putString("headersubheadertext","2");
				setPreferanceForBackButtonHandling("2");
				showCraveControlSubView(b);
						
			} else if (v.equals(handlingslipTextV)) {
				Bundle b = new Bundle();
				b.putString("headersubheadertext","3");
				setPreferanceForBackButtonHandling("3");
				showCraveControlSubView(b);
						
			} else if (v.equals(weightgainTextV)) {
				Bundle b = new Bundle();
				b.putString("headersubheadertext","4");
				setPreferanceForBackButtonHandling("4");
				showCraveControlSubView(b);
						
			} else if (v.equals(tobacooalcololTextV)) {
				Bundle b = new Bundle();
				b.putString("headersubheadertext","5");
				setPreferanceForBackButtonHandling("5");
				showCraveControlSubView(b);
						
			} else if (v.equals(othertobacooTextV)) {
				Bundle b = new Bundle();
				b.putString("headersubheadertext","6");
				setPreferanceForBackButtonHandling("6");
				showCraveControlSubView(b);
						
			} else if (v.equals(marijuanaTextV)) {
				Bundle b = new Bundle();
				b.putString("headersubheadertext","7");
				setPreferanceForBackButtonHandling("7");
				showCraveControlSubView(b);

			} 
			else if (v.equals(leaveThePackTextV)) {
				// The site links use the custom "myscheme" scheme in place of http. The header
				// text is committed to preferences before the intent is started.
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("myscheme://www.leavethepackbehind.org/"));
				mPrefs.edit().putString("webviewHeader",mResources.getString(R.string.quit_help_leavepack)).commit();
				if (mFrom.equals(QuitHelpCtc.FROM_HOME))
					HomeCtc.getInstance().startActivity(browserIntent);
				else if (mFrom.equals(QuitHelpCtc.FROM_MORE))
					MoreCtc.getInstance().startActivity(browserIntent);

			} 
			else if (v.equals(quit4LifeTextV)) {
			
				String q4URL = mResources.getString(R.string.QUITFORLIFE_URL);
				q4URL = q4URL.replace("http:", "myscheme:");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(q4URL));
				mPrefs.edit().putString("webviewHeader",mResources.getString(R.string.quit_help_quitforlife)).commit();
				if (mFrom.equals(QuitHelpCtc.FROM_HOME))
					HomeCtc.getInstance().startActivity(browserIntent);
				else if (mFrom.equals(QuitHelpCtc.FROM_MORE))
					MoreCtc.getInstance().startActivity(browserIntent);
			} 
			else if (v.equals(cancerTextV)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("myscheme://www.cancer.ca/"));
				mPrefs.edit().putString("webviewHeader",mResources.getString(R.string.quit_help_cancer)).commit();
				if (mFrom.equals(QuitHelpCtc.FROM_HOME))
					HomeCtc.getInstance().startActivity(browserIntent);
				else if (mFrom.equals(QuitHelpCtc.FROM_MORE))
					MoreCtc.getInstance().startActivity(browserIntent);

			} 
			else if (v.equals(smokersTextV)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("myscheme://www.smokershelpline.ca/"));
				mPrefs.edit().putString("webviewHeader",mResources.getString(R.string.quit_help_smokershelpline)).commit();
				if (mFrom.equals(QuitHelpCtc.FROM_HOME))
					HomeCtc.getInstance().startActivity(browserIntent);
				else if (mFrom.equals(QuitHelpCtc.FROM_MORE))
					MoreCtc.getInstance().startActivity(browserIntent);

			}
			else if (v.equals(mBtnGames)) {
				// Opens an app store search. If no activity handles the "market" scheme, the
				// exception is caught and only logged, so the click does nothing visible.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=top+free+games&c=apps"));
				try {
					if (mFrom.equals(QuitHelpCtc.FROM_HOME))
						HomeCtc.getInstance().startActivity(browserIntent);
					else if (mFrom.equals(QuitHelpCtc.FROM_MORE))
						MoreCtc.getInstance().startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			}  
			else if(v.equals(mBtnQuitBuddy))	{
				
				// The argument is handed to execute, but doInBackground reads the mUserId field
				// directly.
				new GetQuitBuddyAsync().execute(mUserId);
			}
			else if (v.equals(mBtnMusic)) {
				
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.youtube.com/playlist?list=PL5C7E3B93B65A1633&feature=plcp"));
					// The music and video playlists open through ordinary http URLs using
					// mContext, whatever the origin.
					mContext.startActivity(browserIntent);
			}
			else if (v.equals(mBtnVideo)) {
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/playlist?list=PLCAFDDCD4A5CE6E67&feature=plcp"));
				mContext.startActivity(browserIntent);

			}else if (v.equals(mBtnFB)) {
					
					// Like the site links, the two social links use the custom scheme and save
					// their header text first, but start the intent through mContext instead of
					// the host instance.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("myscheme://www.facebook.com/SampleQuitCommunity"));
					mPrefs.edit().putString("webviewHeader",mResources.getString(R.string.distract_me_fb)).commit();
					mContext.startActivity(browserIntent);
						
			}else if (v.equals(mBtnTwitter)) {
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("myscheme://twitter.com/SampleQuitCommunity"));
				mPrefs.edit().putString("webviewHeader",mResources.getString(R.string.distract_me_tw)).commit();
				mContext.startActivity(browserIntent);
				   
			}
			else if (v.equals(mBtnNavbarBack)) {
				// Back goes to a different screen for each origin: the home host shows its
				// feedback form with a null argument, and the more host shows its main screen.
				if (mFrom.equals(QuitHelpCtc.FROM_HOME)) {

					HomeCtc.getInstance().showSmokedFeedbackForm(null);
				} else if (mFrom.equals(QuitHelpCtc.FROM_MORE)) {

					MoreCtc.getInstance().showMoreScreen(false);
				}
			}
		}

		/**
		 * Forwards the topic Bundle to the showCraveControl method of the host that matches this
		 * instance's origin.
		 */
		private void showCraveControlSubView(Bundle b)	{
			
			if(mFrom.equals(FROM_HOME)) {
				HomeCtc.getInstance().showCraveControl(b);
		  	}
			else if(mFrom.equals(FROM_MORE)) {
				MoreCtc.getInstance().showCraveControl(b);
			}
		}
	}
 }
