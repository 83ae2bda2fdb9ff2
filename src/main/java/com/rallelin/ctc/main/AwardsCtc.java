/*
 * Hosts the awards screens: an award list, an award detail view and a feedback screen. All three
 * are drawn into one parent LinearLayout, and only one is shown at a time. A BackStack of string
 * codes tracks the current screen. Each show method swaps the layout in and pushes its code, and
 * onCreate and onBackPressed pop that code to choose what to show next. A shared-preferences flag
 * can force the detail view on launch. The activity also runs an analytics session for its whole
 * life and cancels the award notification when it opens.
 */
package com.rallelin.ctc.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.Session;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.rallelin.ctc.utils.BackStack;
import com.rallelin.ctc.utils.ConstantsCtc;

public class AwardsCtc extends Activity {

	/**
	 * Set in each onCreate and handed out by getInstance, so other classes reach the activity
	 * created most recently.
	 */
	private static AwardsCtc instance;
	private AwardsScreen awardScreen;
	private AwardsDetailCtc awardDetailScreen;
	private FeedbackScreen feedbackOrReferScreen;
	/**
	 * Holds screen codes: "1" for the award list, "2" for detail and "3" for feedback.
	 * showAwardsCtc clears the stack before pushing, while the other two push on top of it.
	 */
	private BackStack mBackStack;
	private LayoutInflater mInflater;
	private LinearLayout awardTabParentView;
	private Bundle bundle;
	private SharedPreferences mPrefs;
	private LinearLayout awardDetailScreenLayout;
	private LinearLayout awardScreenLayout;
	private LinearLayout feedbackScreenLayout;
	private Resources mResources;


	GoogleAnalyticsTracker tracker;
	Dialog mDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept so that showAwardsDetail can pass the saved state on to AwardsDetailCtc.onCreate.
		bundle = savedInstanceState;

		mResources = getResources();
		// Start the tracker with an account code
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);

		setContentView(R.layout.parentscreen);

		awardTabParentView = (LinearLayout) findViewById(R.id.parentscreen_parentlayout);


		mPrefs = getSharedPreferences("USER_INFO_SHAREDPREFERENCE", MODE_PRIVATE);

		mInflater = LayoutInflater.from(this);
		instance = this;

		// Clears the award notification with its tag and id, since opening the activity makes it
		// no longer needed.
		NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		if(notificationManager != null){
			notificationManager.cancel(ConstantsCtc.AWARD_NOTIFICATION_TAG, ConstantsCtc.AWARD_NOTIFICATION_ID);
		}

		// Must be created before showScreenCurrentView, which pops from it straight away.
		mBackStack = new BackStack();

		showScreenCurrentView(false);
	}

	/**
	 * The fromAwardDetail flag wins over the stack. When it is true, detail is shown and the flag
	 * is reset. Otherwise the popped code chooses the screen: "1" or "-1" shows the list, "2"
	 * detail and "3" feedback. Any other code leaves the parent layout unchanged.
	 */
	public void showScreenCurrentView(boolean isResume) {

		String screenN = mBackStack.pop();

		boolean isFromAwards = mPrefs.getBoolean("fromAwardDetail", false);

		if (isFromAwards) {
			showAwardsDetail(null);
			// Reset right after use, so the flag forces the detail view only once. Later launches
			// go back to the stack.
			mPrefs.edit().putBoolean("fromAwardDetail", false).commit();
		}else if (screenN.equals("1")
				|| screenN.equals("-1")) {
			showAwardsCtc(false);
		} else {
			if (screenN.equals("2")) {
				showAwardsDetail(null);
			} else if (screenN.equals("3")) {
				showFeedbackOrRefer(false, "0");
			} 
		}
	}

	/**
	 * show and create the award screen
	 * @param isResume reuse the already created award screen layout if there is one
	 */
	public void showAwardsCtc(boolean isResume) {
		// Clearing first makes the list the bottom screen, so after the push below the stack holds
		// only "1".
		mBackStack.clearStack();
		awardScreen = AwardsScreen.getScreen();
		// The list is rebuilt unless resuming with a cached layout. Its onCreate receives
		// !isResume: true on a fresh show, false when resuming but no layout was cached yet.
		if (!isResume || awardScreenLayout == null) {
			awardScreenLayout = awardScreen.setInflater(mInflater);
			awardScreen.onCreate(!isResume);
		}
		for (int i = 0; i < awardTabParentView.getChildCount(); i++) {
			awardTabParentView.removeViewAt(i);
		}

		awardTabParentView.addView(awardScreenLayout);

		mBackStack.push("1");
	}

	/**
	 * show and create the award detail screen
	 */
	public void showAwardsDetail(Intent intent) {
		// Unlike the list, the detail screen is inflated and created again on every call.
		awardDetailScreen = AwardsDetailCtc.getScreen();
		awardDetailScreenLayout = awardDetailScreen.setInflater(mInflater);
		awardDetailScreen.onCreate(intent,bundle);

		for (int i = 0; i < awardTabParentView.getChildCount(); i++) {
			awardTabParentView.removeViewAt(i);
		}
		awardTabParentView.addView(awardDetailScreenLayout);

		// Pushed on top of the existing stack, so Back from detail pops "2" and returns to the
		// list.
		mBackStack.push("2");
	}

	public void showFeedbackOrRefer(boolean isFeedback, String userId) {
		// The "award" argument is passed straight to FeedbackScreen.getScreen.
		feedbackOrReferScreen = FeedbackScreen.getScreen("award");
		feedbackScreenLayout = feedbackOrReferScreen.setInflater(mInflater);
		feedbackOrReferScreen.onCreate(isFeedback, userId);

		for (int i = 0; i < awardTabParentView.getChildCount(); i++) {
			awardTabParentView.removeViewAt(i);
		}

		awardTabParentView.addView(feedbackScreenLayout);
		mBackStack.push("3");
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Returning null means nothing is carried over when the activity is recreated.
		return null;
	}

	/**
	 * Get Contact from address book
	 */
	private Cursor getContact(Uri result) {

		Cursor c = getContentResolver()
				.query(result, null, null, null, null);

		return c;
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {

		/**Session facebook*/
		if(Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}

		// Request code 1 with RESULT_OK is a contact pick. The display_name of the first row is
		// printed to standard output, and the cursor is closed whether or not a row was found.
		if (requestCode == 1 && RESULT_OK == resultCode) {
			// Get a cursor pointing to the selected contact
			Cursor c = getContact(data.getData());
			if (c.moveToFirst()) {
				String name = c
						.getString(c
								.getColumnIndexOrThrow("display_name"));
				// The name of the selected contact in the
				// Address Book.
				System.out.println(name);
			}
			c.close();
		}
	}

	@Override  
	public void onBackPressed() {
		// Pops the current screen's code. "2" returns to the list and reuses its cached layout,
		// and "3" rebuilds the detail view. "1", or any other code, falls through to the default
		// Back behaviour.
		String screenN = mBackStack.pop();

		if (screenN.equals("2")) {

			showAwardsCtc(true);

		}else if (screenN.equals("3")) {

			showAwardsDetail(null);

		}else {
			super.onBackPressed();
		} 
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(tracker != null)
			tracker.stopSession();

		// Walks the whole parent layout so that drawables and child views let go of the activity
		// once it is destroyed.
		unbindDrawables(findViewById(R.id.parentscreen_parentlayout));
		System.gc();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.gc();
	}

	/**
	 * Method to unbound all the drawables at the end of activity
	 * @param view
	 */
	void unbindDrawables(View view) {
		// Each background drawable's callback is cleared first. Then children are handled
		// recursively before removeAllViews, because once they are removed getChildAt could no
		// longer reach them.
		if (view != null && view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		if (view != null && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**used to return the google analytics tracker
	 */
	public GoogleAnalyticsTracker getGoogleAnalyticsTracker(){
		return tracker;
	}

	@Override 
	protected Dialog onCreateDialog(int id) {
		// Any id other than the two handled below returns null.
		Dialog dialog = null;
		switch (id) {
		case ConstantsCtc.DIALOG_ALERT:
			dialog = new AlertDialog.Builder(AwardsCtc.this)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(mResources.getString(R.string.message_text))
			.setMessage(ConstantsCtc.DIALOG_MSG)
			.setCancelable(false)
			.setPositiveButton(mResources.getString(R.string.OK_TEXT), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{  

					dialog.dismiss();
					// Removing the dialog makes the next showDialog build a fresh one. The list is
					// then rebuilt from scratch with false.
					removeDialog(ConstantsCtc.DIALOG_ALERT);

					showAwardsCtc(false);
				}
			}).create();
			break;

		case ConstantsCtc.DIALOG_PROGRESS:
			// A single progress Dialog is reused across creations. Its content view is set again
			// each time, and unlike the alert it can be cancelled.
			if (mDialog == null){
				mDialog  =  new Dialog(AwardsCtc.this, android.R.style.Theme_Translucent_NoTitleBar);
			}
			mDialog.setContentView(R.layout.progress_dialog);
			mDialog.setCancelable(true);
			dialog = mDialog;
			break;
		}
		return dialog;
	}


	public static AwardsCtc getInstance() {
		return instance;
	}
}
