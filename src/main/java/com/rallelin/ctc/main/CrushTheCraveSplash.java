/*
 * Shows a splash layout for two seconds, then either sends a remembered user straight to LoginCtc
 * or wipes stored login, default and smoking-status preferences and flips in a terms-of-use and
 * EULA panel. A Timer thread makes that choice from mPrefs, and posts the view changes through a
 * Handler so they run on the UI thread. On the terms panel, Agree opens LoginCtc, Cancel closes
 * the activity, and the language button toggles between English and French. Toggling saves the
 * choice in mPrefs, switches the locale of mResources and rebuilds every text from the new
 * resources. onDestroy cancels the timer and ends the analytics session opened in onCreate.
 */
package com.rallelin.ctc.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.eltedex.ctc.analytics.GoogleAnalyticsUtils;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.Rotate3dAnimation;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CrushTheCraveSplash extends Activity implements
		View.OnClickListener {
	/**
	 * intializing Objects
	 */
	Timer timer = new Timer();

	/**
	 * Created during field initialization, which happens on the main thread, so Runnables posted
	 * from the timer thread run on the UI thread.
	 */
	Handler handler = new Handler();

	private ScrollView mScrollView;
	private Button mBtnAgree, mBtnCancel, mBtnLanguage;

	private TextView mTextViewTermsOfUse, mTextViewTermsOfUseEULA, mTextViewLoader;

	private LinearLayout mLayoutSplash, mLayoutTermsOfUse, mContainerLinerLayout;

	private Resources mResources;

	private SharedPreferences mPrefs;

	/**
	 * Html.fromHtml turns this into a line break, so two in a row leave a blank line between
	 * sections.
	 */
	private String paragraphStart = "<BR/>";

	/**
	 * Empty, so the paragraphEnd + paragraphStart pairs add a single line break.
	 */
	private String paragraphEnd = "";
	
	private Dialog mDialog;
	
	private GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		// Must come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splashscreen);

		mScrollView = (ScrollView) findViewById(R.id.splashscreen_terms_of_use_Scrollview);
		mResources = getResources();
		
		/**
		 * For accessing the userSettings from the shared preferences. For e.g
		 * Setting application language
		 */
		mPrefs = getSharedPreferences("USER_INFO_SHAREDPREFERENCE", MODE_PRIVATE);
		
		/**
		 * Google Analytics for Splash page
		 */
		tracker = GoogleAnalyticsTracker.getInstance();
		// Paired with stopSession in onDestroy.
		tracker.startNewSession("UA-00000000-0", this);
		GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/appInit", tracker);

		mContainerLinerLayout = (LinearLayout) CrushTheCraveSplash.this
				.findViewById(R.id.splash_parent_container_layout);

		// Keeps the container's drawing cache for animations, which the 3D flip in
		// termsOfUseAnimation plays on.
		mContainerLinerLayout.setPersistentDrawingCache(mContainerLinerLayout.PERSISTENT_ANIMATION_CACHE);

		mLayoutSplash = (LinearLayout) CrushTheCraveSplash.this
				.findViewById(R.id.splashscreen_splash_layout);

		mLayoutTermsOfUse = (LinearLayout) CrushTheCraveSplash.this
				.findViewById(R.id.splashscreen_terms_of_use_layout);

		mTextViewTermsOfUse = (TextView) CrushTheCraveSplash.this
				.findViewById(R.id.terms_of_use_textView);

		mBtnAgree = (Button) CrushTheCraveSplash.this
				.findViewById(R.id.splashscreen_button_agree);

		mBtnCancel = (Button) CrushTheCraveSplash.this
				.findViewById(R.id.splashscreen_button_cancel);
		
		mBtnLanguage = (Button) CrushTheCraveSplash.this
				.findViewById(R.id.splashscreen_button_language);

		mTextViewLoader = (TextView) CrushTheCraveSplash.this
		.findViewById(R.id.textview_loader);
		
		// Left blank until the timer fills it with the terms text.
		mTextViewTermsOfUse.setText("");
		
		/**
		 * Setting the Text fonts and size for Various Text buttons
		 */
		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewTermsOfUse, CrushTheCraveSplash.this,
				18, Color.rgb(255, 255, 255));
		mTextViewTermsOfUseEULA = (TextView) CrushTheCraveSplash.this
		.findViewById(R.id.terms_of_use_textView_EULA);
		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewTermsOfUseEULA,
				CrushTheCraveSplash.this, 18, Color.rgb(255, 255, 255));

		/**
		 * Agree,Cancel & Language Button Properties
		 */
		ValidationsCtc.setOrangeButtonFont(CrushTheCraveSplash.this,
				mBtnAgree, Color.rgb(168, 78, 1), 18);
		ValidationsCtc.setOrangeButtonFont(CrushTheCraveSplash.this,
				mBtnCancel, Color.rgb(255, 255, 255), 18);
		ValidationsCtc.setOrangeButtonFont(CrushTheCraveSplash.this,
				mBtnLanguage, Color.rgb(168, 78, 1), 18);
		// The please-wait text stays visible for the two-second splash.
		mTextViewLoader.setVisibility(View.VISIBLE);
		mTextViewLoader.setText(mResources.getString(R.string.please_wait_text));

		mBtnAgree.setOnClickListener(CrushTheCraveSplash.this);
		mBtnCancel.setOnClickListener(CrushTheCraveSplash.this);
		mBtnLanguage.setOnClickListener(CrushTheCraveSplash.this);

		// The splash starts visible and the terms panel hidden; the timer swaps the two or leaves
		// the screen.
		mLayoutTermsOfUse.setVisibility(View.GONE);
		mLayoutSplash.setVisibility(View.VISIBLE);

		/**
		 * Splash page to terms and Condition page
		 */
		timer.schedule(new TimerTask() {
			// Runs once on the Timer's own thread after 2000 ms, so it must not touch views
			// directly.
			public void run() {

				boolean isRemembered = mPrefs.getBoolean(mResources.getString(R.string.REMEMBER_ME_PREF_KEY), false);
				boolean loggedIn = mPrefs.getBoolean("logged_in", false);
				boolean loggedInUsingFb = mPrefs.getBoolean("logged_in_using_fb", false);
				
				// Not remembered: the user id is reset to "0" and both other preference stores are
				// cleared. commit writes synchronously, so the reset is stored before the terms
				// appear.
				if(!isRemembered){
					/**
					 * Reset the logged in user
					 */
					mPrefs.edit()
							.putString(mResources.getString(R.string.USER_ID_KEY), "0").commit();
					
					PreferenceManager.getDefaultSharedPreferences(CrushTheCraveSplash.this).edit().clear().commit();
					
					/**
					 * Reset the saved smoking status data
					 */
					getSharedPreferences("smoking_status_pref", MODE_PRIVATE).edit().clear().commit();

					// View changes are posted to the UI thread because this code is still on the
					// timer thread.
					handler.post(new Runnable() {
						public void run() {
							
							// Built when the panel is shown, so the text uses the locale current
							// at that moment.
							String[] termsEula = createTermsAndEula(); 
							
							mLayoutTermsOfUse.setVisibility(View.VISIBLE);
							
							mLayoutSplash.setVisibility(View.GONE);

							// Started after the panel becomes visible so the flip plays on the new
							// content.
							termsOfUseAnimation();

							mTextViewTermsOfUse.setText(Html.fromHtml(termsEula[0]));

							mTextViewTermsOfUseEULA.setText(Html.fromHtml(termsEula[1]));
						}

					});
				} else {
					// Remembered: the terms are skipped entirely. finish keeps the splash out of
					// the back stack.
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginCtc.class);
					startActivity(intent);
					finish();
				}
			}

		}, 2000);

	}

	/**
	 * Joins the string resources into two HTML strings, read from mResources on each call so they
	 * follow the locale. Body text before a heading gets two breaks, and text after a heading gets
	 * one. For example, terms text1 + "<BR/><BR/>" + text2 + "" + "<BR/>" + text3 gives a blank
	 * line after text1 and a plain break after text2.
	 */
	private String[] createTermsAndEula(){
		String termsOfUse = mResources.getString(R.string.terms_and_eula_text1) 
				+ paragraphStart + paragraphStart 
				+ mResources.getString(R.string.terms_and_eula_text2)
				+ paragraphEnd + paragraphStart 
				+ mResources.getString(R.string.terms_and_eula_text3)
				+ paragraphEnd + paragraphStart 
				+ mResources.getString(R.string.terms_and_eula_text4)
				+ paragraphEnd + paragraphStart 
				+ mResources.getString(R.string.terms_and_eula_text5)
				+ paragraphEnd + paragraphStart 
				+ mResources.getString(R.string.terms_and_eula_text6)
				+ paragraphEnd + paragraphStart 
				+ mResources.getString(R.string.terms_and_eula_text7)
				+ paragraphEnd + paragraphStart 
				+ mResources.getString(R.string.terms_and_eula_text8)
				+ paragraphStart + paragraphStart 
				+ mResources.getString(R.string.terms_and_eula_text9)
				+ paragraphEnd;
		
		String eula = mResources.getString(R.string.eula_heading) + paragraphStart
				+ paragraphStart
				+ mResources.getString(R.string.eula_text1)
				+ paragraphStart + paragraphStart
				+ mResources.getString(R.string.eula_text2)
				+ paragraphStart + paragraphStart
				+ mResources.getString(R.string.eula_text3_heading)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text4)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text5)
				+ paragraphStart + paragraphStart
				+ mResources.getString(R.string.eula_text6_heading)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text7)
				+ paragraphStart + paragraphStart
				+ mResources.getString(R.string.eula_text8_heading)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text9)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text10)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text11)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text12)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text13)
				+ paragraphStart + paragraphStart
				+ mResources.getString(R.string.eula_text14_heading)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text15)
				+ paragraphStart + paragraphStart
				+ mResources.getString(R.string.eula_text16_heading)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text17)
				+ paragraphEnd + paragraphStart 
				+ mResources.getString(R.string.eula_text18)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text19)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text20)
				+ paragraphStart + paragraphStart
				+ mResources.getString(R.string.eula_text21_heading)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text22)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text23)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text24)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text25)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text26)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text27)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text28)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text29)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text30)
				+ paragraphEnd + paragraphStart 
				+ mResources.getString(R.string.eula_text31)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text32)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text33)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text34)
				+ paragraphStart + paragraphStart
				+ mResources.getString(R.string.eula_text35_heading)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text36)
				+ paragraphStart + paragraphStart
				+ mResources.getString(R.string.eula_text37_heading)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text38)
				+ paragraphEnd	+ paragraphStart 
				+ mResources.getString(R.string.eula_text39)
				+ paragraphStart + paragraphStart
				+ mResources.getString(R.string.eula_text40_heading)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text41)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text42)
				+ paragraphEnd + paragraphStart 
				+ mResources.getString(R.string.eula_text43)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.eula_text44)
				+ paragraphEnd + paragraphStart 
				+ mResources.getString(R.string.eula_text45)
				+ paragraphEnd + paragraphStart 
				+ mResources.getString(R.string.eula_text46)
				+ paragraphEnd;
		
		
		// Index 0 is the terms of use and index 1 the EULA, as both callers read them.
		return new String[]{termsOfUse, eula};
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before the timer fired does not go on; the timer's thread ends.
		timer.cancel();
		// Guards against tracker being null before the session is stopped.
		if (tracker != null) {
			tracker.stopSession();
		}
	}
	
	/**
	 * On Click Listeners
	 */
	public void onClick(View v) {

		// Buttons are told apart by comparing the clicked view with the stored fields.
		if (v.equals(mBtnAgree)) {

			// Writing null through SharedPreferences.Editor.putString removes the key.
			mPrefs.edit().putString("isFirstTimeLaunch", null).commit();

			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LoginCtc.class);
			startActivity(intent);
			finish();
		} else if (v.equals(mBtnCancel)) {
			// Closes the activity without opening login; the timer has already fired, since the
			// buttons are on the terms panel.
			finish();
		} else if (v.equals(mBtnLanguage)) {
			setLanguagePrefs();

		}
	}
	
	/**
     * To provide localisation support for Text, Images and Layouts
     */
	private void setLanguagePrefs() {
		SharedPreferences.Editor ed;
		// A language never chosen counts as "en".
		String previousLanguage = mPrefs.getString("selectedLanguage", "en");
		String language = null;

		// Toggle: any stored value other than "en" or blank becomes "en", and "en" or blank
		// becomes "fr". So "fr" gives "en", "en" gives "fr", and "  " gives "fr".
		if (!previousLanguage.equalsIgnoreCase("en")
				&& (!previousLanguage.trim().equalsIgnoreCase(""))) {
			language = "en";
			// tracking google analytics
			GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/setEnglish", tracker);
			
		} else {
			language = "fr";
			// tracking google analytics
			GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/setFrench", tracker);
		}

		// The choice is saved before the configuration changes, so the preference and the
		// displayed locale match.
		ed = mPrefs.edit();
		ed.putString("selectedLanguage", language);
		ed.commit();
		updateLangConfiguration(language);
	}
	
	private void updateLangConfiguration(String language) {
		
		DisplayMetrics dm = mResources.getDisplayMetrics();
		Configuration conf = mResources.getConfiguration();
		// Only the language part of the locale is set; there is no country.
		conf.locale = new Locale(language.toLowerCase());
		// Updates this Resources object in place, so every later getString here, including those
		// in createTermsAndEula, returns the strings for the new language.
		mResources.updateConfiguration(conf, dm);
		
		// The texts already on screen were built in the old language and must be rebuilt.
		String[] termsEula = createTermsAndEula(); 
		mTextViewTermsOfUse.setText(Html.fromHtml(termsEula[0]));

		mTextViewTermsOfUseEULA.setText(Html.fromHtml(termsEula[1]));
		
		// Changing text for ALL buttons
		mBtnLanguage.setText(mResources.getString(R.string.francais_text));
		// Button labels are reloaded too, since they were inflated in the old locale.
		mBtnAgree.setText(mResources.getString(R.string.agree_text));
		mBtnCancel.setText(mResources.getString(R.string.cancel_text));
		// The terms are replaced in full, so the view returns to the start of the new text.
		UtilsCtc.scrolltoTop(mScrollView);
	}

	private void termsOfUseAnimation() {
		// Find the center of the container
		final float centerX = mContainerLinerLayout.getWidth() / 2.0f;
		// getWidth and getHeight are zero until layout. Here the container has been laid out
		// during the two-second splash, so the centre is real.
		final float centerY = mContainerLinerLayout.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		final Rotate3dAnimation rotation = new Rotate3dAnimation(180, 360,
				centerX, centerY, 310.0f, false);
		// A 500 ms run with a decelerating interpolator. setFillAfter keeps the final transform
		// once the animation ends.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		mContainerLinerLayout.startAnimation(rotation);
	}
	
	
	/**
	 * Builds dialogs for the showDialog mechanism, keyed by ConstantsCtc ids. An unknown id gets
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;

		switch (id) {
		case ConstantsCtc.DIALOG_ALERT:

			builder = new AlertDialog.Builder(CrushTheCraveSplash.this);

			// Not cancelable, so only the OK button closes it.
			dialog = builder
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(mResources.getString(R.string.message_text))
					.setMessage(ConstantsCtc.DIALOG_MSG).setCancelable(false)
					.setPositiveButton(mResources.getString(R.string.OK_TEXT), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									dialog.dismiss();
									// Drops the cached instance, so the next request for this id
									// builds the dialog again.
									removeDialog(ConstantsCtc.DIALOG_ALERT);
								}
							}).create();
			break;
		case ConstantsCtc.DIALOG_PROGRESS:
			
			// A translucent, title-less dialog holding the progress layout; it is kept in mDialog
			// as well as returned.
			CrushTheCraveSplash.this.mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			
			CrushTheCraveSplash.this.mDialog.setContentView(R.layout.progress_dialog);
			
			// Unlike the alert, the back key can close it.
			CrushTheCraveSplash.this.mDialog.setCancelable(true);
			
			dialog = CrushTheCraveSplash.this.mDialog;
			
			break;
		}
		return dialog;
	}


}
