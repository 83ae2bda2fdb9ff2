/*
 * Runs the progress tab as one activity that swaps inflated layouts inside a single parent
 * LinearLayout. There are three screens, coded "1" for progress, "2" for health calculators and
 * "3" for smoking triggers. Each show method pushes its code onto a BackStack.
 * showScreenCurrentView and onBackPressed pop that stack to choose which screen to show. A static
 * instance lets other classes call back in through getInstance. The activity also opens an
 * analytics session in onCreate, closes it in onDestroy, and builds an alert dialog and a progress
 * dialog on request.
 */
package com.rallelin.ctc.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.rallelin.ctc.beans.Triggers;
import com.rallelin.ctc.utils.BackStack;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.List;

public class ProgressCtc extends Activity {

	/**
	 * Set in onCreate. getInstance returns null before the first onCreate.
	 */
	private static ProgressCtc instance;
	private LayoutInflater mInflater;
	private LinearLayout progressTabParentView;
	private LinearLayout progressScreenLayout;
	private LinearLayout hCalculatorsLayout;
	private ProgressScreen progressScreen;
	private HealthCalculatorsScreen hCalculatorsScreen;
	private LinearLayout									layoutSmokingTriggers;
	private Resources mResources;
	
	private GoogleAnalyticsTracker tracker;
	private BackStack mBackStack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();
    	// The session is started before the content is set and stopped in onDestroy.
    	tracker.startNewSession("UA-00000000-0", ProgressCtc.this);

		setContentView(R.layout.parentscreen);
		progressTabParentView = (LinearLayout)findViewById(R.id.parentscreen_parentlayout);
		mInflater = LayoutInflater.from(this);
		instance = this;
		mResources = getResources();
		mBackStack = new BackStack();
		// Pops the new stack. A result of "1" or "-1" shows the progress screen.
		showScreenCurrentView(false);
	}
	
	public void showScreenCurrentView(boolean isFromBack)
	{
		// Popping and then calling a show method pushes the code again, so the code of the visible
		// screen stays on top of the stack.
		String screenN = mBackStack.pop();
		if(screenN.equals("1") || screenN.equals("-1"))
		{
			showProgressScreen(true);
		}
		else if(screenN.equals("2"))
		{
			showHealthCalculatorsScreen(true);
		}
		else if(screenN.equals("3"))
		{
			// Code "3" redisplays the triggers through the existing calculators screen. If that
			// screen was never built, it falls back to the calculators screen.
			if(hCalculatorsScreen != null)
				hCalculatorsScreen.showMySmokingTriggers(false);
			else
				showHealthCalculatorsScreen(true);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The pop removes the current screen's code. For example, from triggers the top is "3", so
		// the calculators screen is shown and "2" is pushed. On the progress screen the code is
		// "1", so the default back action runs.
		String screenN = mBackStack.pop(); 
		if(screenN.equals("2"))
		{	
			showProgressScreen(true);
		}
		else if(screenN.equals("3"))
		{
			showHealthCalculatorsScreen(true);
		}
		else 
		{
			super.onBackPressed();
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 if (tracker != null) tracker.stopSession();
		// Releases drawables under the parent layout once the activity is destroyed.
		ValidationsCtc.unbindDrawables(findViewById(R.id.parentscreen_parentlayout));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	
	
	/**
	 * The progress layout is inflated again when showDate is true or nothing is cached yet.
	 * Otherwise the cached layout is reused.
	 */
	public void showProgressScreen(boolean showDate) {
		progressScreen = ProgressScreen.getScreen();
		if(showDate==true || progressScreenLayout==null){
			progressScreenLayout = progressScreen.setInflater(mInflater);
			progressScreen.onCreate(showDate);
		}
		addNewScreen(progressScreenLayout);
		mBackStack.push("1");
	}
	
	/**
	 * Here the test is the reverse of the progress screen's. A true argument reuses the cached
	 * layout after the first build, and onCreate is always called with false.
	 */
	public void showHealthCalculatorsScreen(boolean showDate) {
		
		hCalculatorsScreen = HealthCalculatorsScreen.getScreen();
		if(showDate==false || hCalculatorsLayout==null){
			hCalculatorsLayout = hCalculatorsScreen.setInflater(mInflater);
			hCalculatorsScreen.onCreate(false);
		}
		addNewScreen(hCalculatorsLayout);
		mBackStack.push("2");
	}
	
	/**
	 * The layout is rebuilt from the given trigger list and JSON totals unless this is a
	 * back-navigation call and a layout is already cached.
	 */
	public void showMySmokingTriggersScreen(List<Triggers> mTriggerList,
			String totalCigsPerTriggersJSON, boolean isFromBack)
	{
		HealthCalculatorsScreen mHealthyCalculatorsScreen = HealthCalculatorsScreen.getScreen();
		
		if(isFromBack == false || layoutSmokingTriggers==null){
			layoutSmokingTriggers = mHealthyCalculatorsScreen.setInflaterMySmokingTriggers(mInflater); 	//layout
			mHealthyCalculatorsScreen.onCreateSmokingTriggers(mTriggerList, totalCigsPerTriggersJSON);
		}
		addNewScreen(layoutSmokingTriggers);
		mBackStack.push("3");
	}
	
	/**
	 * Clears the parent's current children before adding the new layout, so the screens share one
	 * container.
	 */
	private void addNewScreen(LinearLayout layout)	{
		for(int i = 0 ; i < progressTabParentView.getChildCount(); i++) {
			progressTabParentView.removeViewAt(i);
		}
		progressTabParentView.addView(layout);
	}
	
	/**
	 * Gives the hosted screens access to the session started in onCreate.
	 */
	public GoogleAnalyticsTracker getGoogleAnalyticsTracker()
	{
		return tracker;
	}
	
	/**
	 * Kept across calls, so later progress-dialog requests reuse the same Dialog and reset its
	 * content.
	 */
	Dialog mDialog;
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The message is read from ConstantsCtc.DIALOG_MSG when the dialog is built. The OK
		// handler calls removeDialog, so the next request builds it again with the current
		// message.
		case ConstantsCtc.DIALOG_ALERT: {
			return new AlertDialog.Builder(ProgressCtc.this)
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
							}).create();
		}
		case ConstantsCtc.DIALOG_PROGRESS:
		{
			if(mDialog == null)
				mDialog = new Dialog(ProgressCtc.this, android.R.style.Theme_Translucent_NoTitleBar);
			
			mDialog.setContentView(R.layout.progress_dialog);
			mDialog.setCancelable(true);
			return  mDialog;
		}
		}
		return null;
	}
	
	public static ProgressCtc getInstance()
	{
		return instance;
	}
}
