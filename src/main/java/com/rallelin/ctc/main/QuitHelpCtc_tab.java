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
import android.widget.Toast;

import com.eltedex.ctc.analytics.GoogleAnalyticsUtils;
import com.rallelin.ctc.beans.LoginUser;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QuitHelpCtc_tab displays the different kinds of resources available to
 * help the user quit.
 */
public class QuitHelpCtc_tab{
	private static QuitHelpCtc_tab screen;

	private SharedPreferences mPrefs;

	private LayoutInflater mInflater;

	private LinearLayout mParentLayout;

	private WebSync websync = new WebSync();
	private WebReader reader = new WebReader();

	private Resources mResources;

	private TextView mBtnQuitline;
	private TextView mBtnDistract;
	private TextView mBtnQuitAids;
	private TextView mBtnCraveCrusher;
	private TextView mBtnCraveControl;
	private TextView mBtnCraveExpect;
	private TextView mBtnOnlineRes;
	private TextView mBtnCraveCommunity;
	private TextView mBtnMyQuitPlan;
	private TextView mTxtNavbar;

	private LinearLayout mLayoutCraveControl;
	private TextView handlingtriggersTextV;
	private TextView withdrawalTextV;
	private TextView handlingslipTextV;

	private LinearLayout mLayoutCraveException;
	private TextView weightgainTextV;
	private TextView tobacooalcololTextV;
	private TextView othertobacooTextV;
	private TextView marijuanaTextV;

	private LinearLayout mLayoutOnline;
	private LinearLayout mLayoutDistractTheCrave;

	private TextView leaveThePackTextV;
	private TextView quit4LifeTextV;
	private TextView cancerTextV;
	private TextView smokersTextV;

	private TextView mBtnGames;
	private TextView mBtnQuitBuddy;
	private TextView mBtnMusic;
	private TextView mBtnVideo;
	private TextView mBtnFB;
	private TextView mBtnTwitter;
	private String mUserId;
	private Context mContext;
	private Button mBtnNavbarBack;
	private ScrollView mScrollView;
	private LinearLayout mLayoutCraveCommunity;

	
	/**
	 * Get the shared instance of QuitHelpCtc_tab, creating it if needed.
	 * @param ac
	 * @return
	 */
	public static QuitHelpCtc_tab getScreen(String ac) {
		// Both branches behave the same: ac is not used, and every caller gets the one shared
		// instance. Its fields are overwritten by each setInflater and onCreate call.
		if(ac != null){
			// If the instance of class is null create a new instance
			if (screen == null) {
				screen = new QuitHelpCtc_tab();
			} 
			return screen; 
		} else {
			if (screen == null) {
				screen = new QuitHelpCtc_tab();
			} 
			return screen;
		}
	}

	/**
	 * Returns the parent layout of this activity.
	 * @return
	 */
	public LinearLayout setInflater(LayoutInflater inflater) {
		mInflater = inflater;
		// This must run before onCreate, which looks up every view inside mParentLayout.
		mParentLayout = (LinearLayout) mInflater
				.inflate(R.layout.quit_help, null);
		return mParentLayout;
	}

	public void onCreate(Bundle savedInstanceState) {
		// Get the instance of the HomeCtc class.
		mContext = HomeCtc.getInstance();

		// Get the resources object for the current instance of the activity.
		mResources = HomeCtc.getInstance().getResources();
		
		
		GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/quitHelpPage",
				QuitHelpCtcActivity.getInstance().getGoogleAnalyticsTracker());
		// Read the user id from shared preferences.
		mPrefs = mContext.getSharedPreferences("USER_INFO_SHAREDPREFERENCE",
				Context.MODE_PRIVATE);
		// "0" is used as the user id when none has been stored, and that value is sent with the
		// quit buddy and quit plan requests.
		mUserId = mPrefs.getString(
				mResources.getString(R.string.USER_ID_KEY), "0");

		// Assign layout elements to the respective variables.
		mBtnNavbarBack = (Button) mParentLayout
				.findViewById(R.id.navbar_back_button);
		mScrollView = (ScrollView) mParentLayout
				.findViewById(R.id.quit_help_liner_scrollview);
		// ... also set the visibility to gone because the back button is not
		// required in this screen
		mBtnNavbarBack.setVisibility(View.GONE);
		mTxtNavbar = (TextView) mParentLayout
				.findViewById(R.id.navbar_mainheader_TView);
		mTxtNavbar.setText(mResources.getString(R.string.quit_help_title));

		mBtnQuitline = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_quitline);
		mBtnDistract = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_distractthecrave);
		mBtnQuitAids = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_quitaids);
		mBtnCraveCrusher = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_cravecrusher);
		mBtnCraveControl = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_cravecontrol);
		mBtnCraveExpect = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_craveexpectation);
		mBtnOnlineRes = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_online);
		mBtnCraveCommunity = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_crave_community);
		
		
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
		mBtnGames = (TextView) mParentLayout
				.findViewById(R.id.distract_me_btn_games);
		mBtnQuitBuddy = (TextView) mParentLayout
				.findViewById(R.id.distract_me_btn_textquitbuddy);
		mBtnMusic = (TextView) mParentLayout
				.findViewById(R.id.distract_me_btn_music);
		mBtnVideo = (TextView) mParentLayout
				.findViewById(R.id.distract_me_btn_videos);
		mBtnFB = (TextView) mParentLayout
				.findViewById(R.id.distract_me_btn_fb);
		mBtnTwitter = (TextView) mParentLayout
				.findViewById(R.id.distract_me_btn_twitter);
		mBtnMyQuitPlan = (TextView) mParentLayout
				.findViewById(R.id.quit_help_text_quitPlan);
		// The title comes from the string resource and is shown in upper case.
		mBtnMyQuitPlan.setText(mResources.getString(R.string.my_quit_plan).toUpperCase());

		// Assign 0 as tag to the breadcrum buttons.
		mBtnCraveControl.setTag("0");
		mBtnCraveExpect.setTag("0");
		mBtnOnlineRes.setTag("0");
		mBtnDistract.setTag("0");
		mBtnCraveCommunity.setTag("0");

		// Create a generic button listener so every button uses this listener.
		QuitEventsListener ll = new QuitEventsListener();

		// Add the listener to every button one by one according to its id
		mBtnMyQuitPlan.setOnClickListener(ll);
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
	 * Put necessary data to shared preferances so that it can be
	 * used for back button handling
	 * @param val
	 */
	private void setPreferanceForBackButtonHandling(final String val) {
		// commit() writes synchronously, so the value is stored before the sub view is shown.
		mPrefs.edit().putString("insideQuitHelp", val).commit();
	}
	
	
	/**
	 * All five popups are hidden without touching the tags. Callers that toggle a popup reset the
	 * tags themselves.
	 */
	private void hidePopups() {
		mLayoutCraveControl.setVisibility(View.GONE);
		mLayoutCraveException.setVisibility(View.GONE);
		mLayoutOnline.setVisibility(View.GONE);
		mLayoutCraveCommunity.setVisibility(View.GONE);
		mLayoutDistractTheCrave.setVisibility(View.GONE);
	}

	/*
	 * Generic OnClickListener shared by every button of the screen. The
	 * onClick method checks which view was pressed and performs the work
	 * for that button.
	 */
	class QuitEventsListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			/*
			 * Popup buttons (distract, crave control, crave expectations,
			 * online resources, crave community) toggle their popup using the
			 * view tag: "0" means hidden, "1" means shown. Opening one popup
			 * hides the others and resets their tags.
			 */

			if (v.equals(mBtnQuitline)) {
				// unhide breadcrum buttons

				hidePopups();
				// Show quitline on click
				QuitHelpCtcActivity.getInstance().showQuitLine(false);

			} else if (v.equals(mBtnDistract)) {
				hidePopups();

				// Only the other popup buttons' tags are reset here. This button keeps its own
				// tag, so the check below can tell an open popup from a closed one.
				mBtnCraveControl.setTag("0");
				mBtnCraveExpect.setTag("0");
				mBtnOnlineRes.setTag("0");
				mBtnCraveCommunity.setTag("0");
				
				// Toggle screen for Distract button
				if (v.getTag().equals("0")) {
					// "helpPopupShown" is kept in step with the popup's visibility: true while one
					// of the toggled popups is open, false once it is closed by its own button.
					mPrefs.edit().putBoolean("helpPopupShown", true).commit();
					mLayoutDistractTheCrave.setVisibility(View.VISIBLE);
					mBtnDistract.setTag("1");

				} else {
					mPrefs.edit().putBoolean("helpPopupShown", false).commit();
					mLayoutDistractTheCrave.setVisibility(View.GONE);
					mBtnDistract.setTag("0");
				}

			} else if (v.equals(mBtnQuitAids)) {
				// unhide breadcrum buttons

				hidePopups();
				// Show quitAids on click
				QuitHelpCtcActivity.getInstance().showQuitAds(false);
			} else if (v.equals(mBtnCraveCrusher)) {
				// Show crave crushers on click
				QuitHelpCtcActivity.getInstance().showCraveCrushers(false);
			} else if (v.equals(mBtnCraveControl)) {
				hidePopups();

				mBtnCraveExpect.setTag("0");
				mBtnOnlineRes.setTag("0");
				mBtnDistract.setTag("0");
				mBtnCraveCommunity.setTag("0");
				
				// Toggle screen for Crave Control button
				if (v.getTag().equals("0")) {
					mPrefs.edit().putBoolean("helpPopupShown", true).commit();

					mLayoutCraveControl.setVisibility(View.VISIBLE);
					mBtnCraveControl.setTag("1");

				} else {
					mPrefs.edit().putBoolean("helpPopupShown", false).commit();

					mLayoutCraveControl.setVisibility(View.GONE);
					mBtnCraveControl.setTag("0");
				}
			} else if (v.equals(mBtnCraveExpect)) {
				hidePopups();
				// Un-tag breadcrum buttons
				mBtnCraveControl.setTag("0");
				mBtnOnlineRes.setTag("0");
				mBtnDistract.setTag("0");
				mBtnCraveCommunity.setTag("0");
				// Toggle screen for Crave expectation button
				if (v.getTag().equals("0")) {
					mPrefs.edit().putBoolean("helpPopupShown", true).commit();

					mLayoutCraveException.setVisibility(View.VISIBLE);
					mBtnCraveExpect.setTag("1");

				} else {
					mPrefs.edit().putBoolean("helpPopupShown", false).commit();

					mLayoutCraveException.setVisibility(View.GONE);
					mBtnCraveExpect.setTag("0");
				}
			} else if (v.equals(mBtnOnlineRes)) {
				hidePopups();
				// Un-tag breadcrum buttons
				mBtnCraveControl.setTag("0");
				mBtnCraveExpect.setTag("0");
				mBtnDistract.setTag("0");
				mBtnCraveCommunity.setTag("0");
				// Toggle screen for online resources button
				if (v.getTag().equals("0")) {
					mPrefs.edit().putBoolean("helpPopupShown", true).commit();

					mLayoutOnline.setVisibility(View.VISIBLE);
					mBtnOnlineRes.setTag("1");

					
					// After the popup becomes visible, the scroll view is moved down so the
					// popup's content can be seen.
					UtilsCtc.scrolltoDown(mScrollView);
				} else {
					mPrefs.edit().putBoolean("helpPopupShown", false).commit();

					mLayoutOnline.setVisibility(View.GONE);
					mBtnOnlineRes.setTag("0");
				}
			} else if (v.equals(mBtnCraveCommunity)) {
				hidePopups();
				// Un-tag breadcrum buttons
				mBtnCraveControl.setTag("0");
				mBtnCraveExpect.setTag("0");
				mBtnOnlineRes.setTag("0");
				mBtnDistract.setTag("0");
				// Toggle screen for crave community button
				if (v.getTag().equals("0")) {
					mPrefs.edit().putBoolean("helpPopupShown", true).commit();

					mLayoutCraveCommunity.setVisibility(View.VISIBLE);
					mBtnCraveCommunity.setTag("1");

					
					UtilsCtc.scrolltoDown(mScrollView);
				} else {
					mPrefs.edit().putBoolean("helpPopupShown", false).commit();

					mLayoutCraveCommunity.setVisibility(View.GONE);
					mBtnCraveCommunity.setTag("0");
				}
			} else if (v.equals(handlingtriggersTextV)) {

				Bundle b = new Bundle();
				b.putString("headersubheadertext", "1");
				// The same number goes into the bundle and into the "insideQuitHelp" preference.
				// Values "1" to "7" each stand for one of the seven crave control and crave
				// expectation entries.
				setPreferanceForBackButtonHandling("1");
				showCraveControlSubView(b);
			} else if (v.equals(withdrawalTextV)) {
				Bundle b = new Bundle();
				b.putString("headersubheadertext", "2");
				setPreferanceForBackButtonHandling("2");
				showCraveControlSubView(b);
			} else if (v.equals(handlingslipTextV)) {
				Bundle b = new Bundle();
				b.putString("headersubheadertext", "3");
				setPreferanceForBackButtonHandling("3");
				showCraveControlSubView(b);
			} else if (v.equals(weightgainTextV)) {
				Bundle b = new Bundle();
				b.putString("headersubheadertext", "4");
				setPreferanceForBackButtonHandling("4");
				showCraveControlSubView(b);
			} else if (v.equals(tobacooalcololTextV)) {
				Bundle b = new Bundle();
				b.putString("headersubheadertext", "5");
				setPreferanceForBackButtonHandling("5");
				showCraveControlSubView(b);
			} else if (v.equals(othertobacooTextV)) {
				Bundle b = new Bundle();
				b.putString("headersubheadertext", "6");
				setPreferanceForBackButtonHandling("6");
				showCraveControlSubView(b);
			} else if (v.equals(marijuanaTextV)) {
				Bundle b = new Bundle();
				b.putString("headersubheadertext", "7");
				setPreferanceForBackButtonHandling("7");
				showCraveControlSubView(b);
			} else if (v.equals(leaveThePackTextV)) {

				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("myscheme://www.leavethepackbehind.org/"));
				// The header text is committed before startActivity, so the screen that handles
				// the custom scheme can read it as soon as it starts.
				mPrefs.edit()
						.putString(
								"webviewHeader",
								mResources
										.getString(R.string.quit_help_leavepack))
						.commit();

				QuitHelpCtcActivity.getInstance().startActivity(browserIntent);
			} else if (v.equals(quit4LifeTextV)) {
				String url = mResources.getString(R.string.QUITFORLIFE_URL);
				// The URL resource is rewritten to the custom scheme, just like the hard-coded
				// links below. Only a URL starting with "http:" is changed; "https:" would pass
				// through unchanged.
				url = url.replace("http:", "myscheme:");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				mPrefs.edit()
						.putString(
								"webviewHeader",
								mResources
										.getString(R.string.quit_help_quitforlife))
						.commit();

				QuitHelpCtcActivity.getInstance().startActivity(browserIntent);
			} else if (v.equals(cancerTextV)) {

				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("myscheme://www.cancer.ca/"));
				mPrefs.edit()
						.putString(
								"webviewHeader",
								mResources
										.getString(R.string.quit_help_cancer))
						.commit();

				QuitHelpCtcActivity.getInstance().startActivity(browserIntent);
			} else if (v.equals(smokersTextV)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("myscheme://www.smokershelpline.ca/"));
				mPrefs.edit()
						.putString(
								"webviewHeader",
								mResources
										.getString(R.string.quit_help_smokershelpline))
						.commit();

				QuitHelpCtcActivity.getInstance().startActivity(browserIntent);
			}
			else if (v.equals(mBtnGames)) {

				// This opens a market search through the activity, when a store app is there.
				// Nothing is written to preferences for it.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://search?q=top+free+games&c=apps"));
				try {
					QuitHelpCtcActivity.getInstance().startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if (v.equals(mBtnQuitBuddy)) {
				// The user id is passed to execute(), but doInBackground reads mUserId directly.
				new GetQuitBuddyAsync().execute(mUserId);
			} else if (v.equals(mBtnMusic)) {
				// This plain http link goes out through mContext with no "webviewHeader", unlike
				// the custom-scheme links.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.youtube.com/playlist?list=PL5C7E3B93B65A1633&feature=plcp"));
				mContext.startActivity(browserIntent);
			} else if (v.equals(mBtnVideo)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.youtube.com/playlist?list=PLCAFDDCD4A5CE6E67&feature=plcp"));
				mContext.startActivity(browserIntent);
			} else if (v.equals(mBtnFB)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("myscheme://www.facebook.com/SampleQuitApp"));
				mPrefs.edit()
						.putString(
								"webviewHeader",
								mResources
										.getString(R.string.distract_me_fb))
						.commit();
				mContext.startActivity(browserIntent);
			} else if (v.equals(mBtnTwitter)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("myscheme://twitter.com/SampleQuitApp"));
				mPrefs.edit()
						.putString(
								"webviewHeader",
								mResources
										.getString(R.string.distract_me_tw))
						.commit();
				mContext.startActivity(browserIntent);
			} else if (v.equals(mBtnNavbarBack)) {
				// The back button is hidden on this screen; nothing to do.
			} else if (v.equals(mBtnMyQuitPlan)) {
				// Get My quit plan and show on click
				if(!UtilsCtc.isNetworkAvailable(QuitHelpCtcActivity.getInstance())) {
					// There is no connection, so no quit plan request is started, and only the
					// message dialog is shown.
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
					QuitHelpCtcActivity.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				} else {
					new QuitPlanAsync().execute();
				}
			}
		}

		/**
		 * Show popup subscreen (called from onclick method to display subviews of Crave Control)
		 * @param b
		 */
		private void showCraveControlSubView(Bundle b) {
			QuitHelpCtcActivity.getInstance().showCraveControl(b);
		}
	}

	
	/**
	 * Async Task class name GetQuitBuddyAsync.
	 * It is just to get the quit buddy number from server and
	 * open an SMS to it.
	 */
	private class GetQuitBuddyAsync extends AsyncTask<String, Void, String> {

		private Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A translucent, title-less dialog with the progress layout. It stays cancellable, so
			// the user can dismiss it while the request runs.
			progressDialog = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			progressDialog.setContentView(R.layout.progress_dialog);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// This network call runs off the UI thread. Its raw response string is handed to
			// onPostExecute.
			return websync
					.getQuitBuddy(mUserId, "quitBuddy.php");
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			// Showing response of server in log.
			Log.e("res quit buddy", res);
			if (progressDialog != null) {
				// The progress dialog is cancelled before validation, so it is gone even when
				// checkValidResponse shows its own error dialog.
				progressDialog.cancel();
			}
			// Check valid response
			// If response is invalid the error dialog will be called from checkValidResponse method.
			boolean isValidResponse = ValidationsCtc.checkValidResponse(TabClassCtc.getInstance(),res);
			if (isValidResponse) {
				String budyNumber = "";
				try {
					// "data" is read only when "result" is true. A missing key throws
					// JSONException, which leaves budyNumber as "".
					JSONObject ob = new JSONObject(res);
					boolean result = ob.getBoolean("result");
					if (result) {
						budyNumber = ob.getJSONObject("data").getString(
								"quitBuddyPhoneNumber");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// open SMS composer for number.
				if (budyNumber != null && budyNumber.length() >= 4) {
					try {
						Intent intent = new Intent(Intent.ACTION_SENDTO,
								Uri.fromParts("sms", budyNumber, null));
						QuitHelpCtcActivity.getInstance()
								.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						// The message is placed in the shared field before showDialog(101). Dialog
						// 101 is also used for the network failure message.
						ConstantsCtc.DIALOG_MSG = 
								mResources.getString(R.string.operation_not_supportrd);
											QuitHelpCtcActivity.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
					}
				} else {
					Toast.makeText(
							QuitHelpCtcActivity.getInstance(),
							mResources.getString(R.string.no_quit_buddy_specified),
							Toast.LENGTH_SHORT).show();
				}

			}// check valid server response
		}// end of onPostExecute method.
	}// GetQuitBuddyAsync class end.

	private class QuitPlanAsync extends AsyncTask<String, Void, String> {

		private Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			progressDialog.setContentView(R.layout.progress_dialog);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// The quit plan data comes from "userQuitPlan.php" for the current user id.
			return websync.getProgressData(mUserId, "userQuitPlan.php");
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			Log.e("Response:", response);
			// Check valid response code
			//Function definition : checkValidResponse(Activity-context, server-response) 
			// return boolean value 'true' if response is valid
			// else display error message dialog and return false.
			boolean isValidResponse = ValidationsCtc.checkValidResponse(QuitHelpCtcActivity.getInstance() ,response);
			if (isValidResponse) {
				// response is valid so to start MyQuitPlanCtc activity.
				LoginUser result = reader.parseSmokedPreferences(response);
				// The quit date is formatted here, and MyQuitPlanCtc receives the formatted text
				// rather than the raw value.
				String quitDate = UtilsCtc.getFormatedDay(result.getQuitDate());
				// The extra keys and the "from" value are the names MyQuitPlanCtc reads, so they
				// must change together with that screen.
				Intent intent = new Intent(QuitHelpCtcActivity.getInstance(),
						MyQuitPlanCtc.class);
				// Putting current user id in MyQuitPlanCtc screen.
				intent.putExtra(mResources.getString(R.string.USER_ID_KEY),
						mUserId);
				// Putting Quit plan in MyQuitPlanCtc screen.
				intent.putExtra("quitPlan", result.getQuitPlan());
				// Putting quit date in MyQuitPlanCtc screen.
				intent.putExtra("quitDateKey", quitDate);
				// Putting extra days in MyQuitPlanCtc screen.
				intent.putExtra("extraDays", result.getQuitPlanExtraDays());
				// Putting speed of quit plan in MyQuitPlanCtc screen.
				intent.putExtra("PlanType", result.getPlanType());
				// Putting quit strategy in MyQuitPlanCtc screen.
				intent.putExtra("quitStratagy", result.getQuitStratagy());
				// Putting flag to identify for , from where this MyQuitPlanCtc
				// called.
				intent.putExtra("from", "fromSettingsQuitPlan");
				QuitHelpCtcActivity.getInstance().startActivity(intent);

			}// Check valid server response
		}// end of onPostExecute method.
	}// QuitPlanAsync class end.
}// end of QuitHelpCtc_tab class
