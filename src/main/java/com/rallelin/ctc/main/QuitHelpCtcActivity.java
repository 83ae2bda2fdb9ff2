/*
 * Activity hosting the quit-help tab: it shows one screen at a time inside a parent layout and
 * tracks which one with a BackStack of string tags. showQuitHelp and the show methods for the
 * crave control, crave crusher, quit aids and quit line screens each fetch a shared screen object,
 * inflate its layout, swap it in and push their tag. onBackPressed pops that tag to decide where
 * to go next. On creation it also cancels the buddy message notification, and onCreateDialog
 * builds the alert and progress dialogs.
 */
package com.rallelin.ctc.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.eltedex.ctc.analytics.GoogleAnalyticsUtils;
import com.rallelin.ctc.main.more.CraveControl;
import com.rallelin.ctc.main.more.CraveCrusher;
import com.rallelin.ctc.main.more.QuitAids;
import com.rallelin.ctc.main.more.QuitLine;
import com.rallelin.ctc.utils.BackStack;
import com.rallelin.ctc.utils.ConstantsCtc;

public class QuitHelpCtcActivity extends Activity {

	private Resources mResources;

	private LinearLayout quitHelpLayout;
	private LinearLayout quitHelpTabParentView;

	// Main LayoutInflater
	private LayoutInflater mInflater;

	/**
	 * Set in onCreate; getInstance returns null until then.
	 */
	private static QuitHelpCtcActivity instance;
	private QuitHelpCtc_tab quitHelpScreen;

	private SharedPreferences mPrefs;

	private BackStack mBackStack;

	private Dialog mDialog;
	private GoogleAnalyticsTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.quit_help);
		// Start a new GoogleAnalytics Session
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		mResources = this.getResources();
		GoogleAnalyticsUtils.googleAnalyticsTrackPageView(
				"/quitHelpPage", this.getGoogleAnalyticsTracker());
		setContentView(R.layout.parentscreen);
		quitHelpTabParentView = (LinearLayout) findViewById(R.id.parentscreen_parentlayout);
		// get Main inflater
		mInflater = LayoutInflater.from(this);
		// Setting the screen instance to the current instance
		instance = this;

		// Cancel the buddy message notification when view created
		NotificationManager nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancel(ConstantsCtc.BUDDY_MSSEG_NOTIFICATION_TAG, ConstantsCtc.BUDDY_MSSEG_NOTIFICATION_ID);
		}

		mPrefs = getSharedPreferences("USER_INFO_SHAREDPREFERENCE",
				Context.MODE_PRIVATE);

		mBackStack = new BackStack();
		showScreenCurrentView(false);
	}

	/**
	 * Picks the screen from the popped tag; "1", "-1" and "distractme" all lead to the help
	 * screen.
	 */
	public void showScreenCurrentView(boolean b) {
		String screenN = mBackStack.pop();
		if (screenN.equals("1") || screenN.equals("-1")) {
			showQuitHelp(false);
		} else if (screenN.equals("distractme")) {
			showQuitHelp(false);
		}

	}

	/**
	 * With show false, or when no layout exists yet, the help layout is rebuilt and its onCreate
	 * runs; show true reuses the existing layout as it is. The stack is cleared first, so
	 * afterwards it holds only "1".
	 */
	public void showQuitHelp(boolean show) {
		// clearing backStack before going to actual screen
		mBackStack.clearStack();
		quitHelpScreen = QuitHelpCtc_tab.getScreen("quitHelpTab");
		if (!show || quitHelpLayout == null) {
			quitHelpLayout = quitHelpScreen.setInflater(mInflater);
			Bundle bn = null;
			quitHelpScreen.onCreate(bn);

		}
		this.addNewScreen(quitHelpLayout);

		mBackStack.push("1");

	}

	// This method will clear previous screen data if having any.
	private void addNewScreen(LinearLayout layout) {
		for (int i = 0; i < quitHelpTabParentView.getChildCount(); i++) {
			quitHelpTabParentView.removeViewAt(i);
		}
		quitHelpTabParentView.addView(layout);
	}

	// GoogleAnalytics Tracker
	public GoogleAnalyticsTracker getGoogleAnalyticsTracker() {
		return tracker;
	}

	public static QuitHelpCtcActivity getInstance() {
		return instance;
	}

	@Override
	public void onBackPressed() {
		String screenN = mBackStack.pop();
		// Tag "1" is the help screen itself: back leaves the activity unless helpPopupShown is
		// set, and in that case the flag is cleared and the help screen rebuilt instead.
		if (screenN.equals("1")) {
			boolean b = mPrefs.getBoolean("helpPopupShown", false);
			if (b) {
				showQuitHelp(false);
				mPrefs.edit().putBoolean("helpPopupShown", false).commit();
			} else {
				super.onBackPressed();
			}

		} else if (screenN.equals("cravecontrol")) {
			// Sub-screens go back to a rebuilt help screen.
			showQuitHelp(false);
		} else if (screenN.equals("cravecrusher")) {
			// insideCrushItQHTab decides whether back goes to the crushers screen or to the reused
			// help screen.
			boolean insideCrushIt = mPrefs.getBoolean("insideCrushItQHTab",
					false);
			// insideCrushItQHTab true shows the crushers screen again; otherwise the existing help
			// layout is reused.
			if (insideCrushIt) {
				showCraveCrushers(false);
			} else {
				showQuitHelp(true);
			}
		} else if (screenN.equals("quitaids")) {
			showQuitHelp(false);
		} else if (screenN.equals("quitline")) {
			showQuitHelp(false);
		} else {		
			// Any other tag gets the same helpPopupShown handling. Here clearStack runs after
			// showQuitHelp, so it also removes the "1" that showQuitHelp pushed and leaves the
			// stack empty.
			boolean b = mPrefs.getBoolean("helpPopupShown", false);
			if (b) {
				mPrefs.edit().putBoolean("helpPopupShown", false).commit();				
				showQuitHelp(false);
				mBackStack.clearStack();				
			} else {
				super.onBackPressed();
			}

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case ConstantsCtc.DIALOG_ALERT: // Message dialog
			// Shows DIALOG_MSG; OK removes the dialog so the next message builds it again.
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(mResources.getString(R.string.message_text))
					.setMessage(ConstantsCtc.DIALOG_MSG)
					.setCancelable(false)
					.setPositiveButton(mResources.getString(R.string.OK_TEXT),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									removeDialog(ConstantsCtc.DIALOG_ALERT);
								}
							}

					).create();
			break;

		case ConstantsCtc.DIALOG_PROGRESS: // Progress Dialog
			// The progress dialog object is kept in mDialog and reused, with its content view set
			// again each time; back can cancel it.
			if (mDialog == null) {
				mDialog = new Dialog(QuitHelpCtcActivity.getInstance(),
						android.R.style.Theme_Translucent_NoTitleBar);
			}

			mDialog.setContentView(R.layout.progress_dialog);

			mDialog.findViewById(R.id.progress_dialog_textView_progress_msg);

			mDialog.setCancelable(true);
			dialog = mDialog;
			break;
		// An unknown id gets no dialog.
		default:
			dialog = null;
		}

		return dialog;
	}

	/**
	 * Each show method swaps in its screen and pushes the tag that onBackPressed checks for that
	 * screen.
	 */
	public void showCraveControl(Bundle bn) {
		CraveControl screen = CraveControl.getScreen3("quitHelpTab");
		LinearLayout layout = screen.setInflater(mInflater);
		screen.onCreate(bn);
		this.addNewScreen(layout);
		mBackStack.push("cravecontrol");

	}

	public void showCraveCrushers(boolean b) {
		CraveCrusher screen = CraveCrusher.getScreen3("quitHelpTab");
		LinearLayout layout = screen.setInflater(mInflater);
		Bundle bn = null;
		// b is passed on to the crusher screen's onCreate.
		screen.onCreate(bn, b);
		this.addNewScreen(layout);
		mBackStack.push("cravecrusher");

	}

	public void showQuitAds(boolean b) {
		QuitAids screen = QuitAids.getScreen3("quitHelpTab");
		LinearLayout layout = screen.setInflater(mInflater);
		Bundle bn = null;
		screen.onCreate(bn);
		this.addNewScreen(layout);
		mBackStack.push("quitaids");
	}

	public void showQuitLine(boolean b) {
		QuitLine screen = QuitLine.getScreen3("quitHelpTab");
		LinearLayout layout = screen.setInflater(mInflater);
		screen.onCreate();
		this.addNewScreen(layout);
		mBackStack.push("quitline");
	}

}
