/*
 * Hosts the home tab's screens inside one activity by swapping each screen's inflated layout into
 * a single parent container and recording screen names on a BackStack. Each show method fetches
 * its screen object, inflates and initialises it, swaps it in through addNewScreen, then pushes
 * its name. showScreenCurrentView and onBackPressed pop that name to rebuild the current screen or
 * step to its parent. SharedPreferences carry the screen context (where DistractMe was opened
 * from, crave flags, widget flags) between these calls and across activity restarts.
 */
package com.rallelin.ctc.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.rallelin.ctc.main.more.CraveControl;
import com.rallelin.ctc.main.more.CraveCrusher;
import com.rallelin.ctc.main.more.DistractMe;
import com.rallelin.ctc.main.more.QuitAids;
import com.rallelin.ctc.main.more.QuitLine;
import com.rallelin.ctc.utils.BackStack;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.ImageLoaderHomeImages;
import com.rallelin.ctc.utils.UtilsCtc;

public class HomeCtc extends Activity
{

	private LinearLayout homeTabParentView;
	Dialog mDialog;
	private LayoutInflater mInflater;
	private HomeScreenCtc homeScreen;
	private LinearLayout distractMeLayout;
	private LinearLayout homeScreenLayout;
	private QuitHelpCtc quitHelpScreen;
	private LinearLayout quitHelpLayout;
	private SmokedFeedBackCtc smokedFeedbakScreen;
	private LinearLayout smokedFeedbakLayout;
	private BackStack mBackStack;
	private SharedPreferences mPrefs;
	private DistractMe distractMeScreen;
	/**
	 * Set in onCreate, so getInstance returns null until the activity has been created and then
	 * the most recently created instance.
	 */
	private static HomeCtc instance;
	private GoogleAnalyticsTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();

		tracker.startNewSession("UA-XXXXXXXX-X", HomeCtc.this);

		setContentView(R.layout.parentscreen_home);
		homeTabParentView = (LinearLayout) findViewById(R.id.parentscreen_parentlayout);
		// Mode 0 is Context.MODE_PRIVATE.
		mPrefs = getSharedPreferences(
				"USER_INFO_SHAREDPREFERENCE", 0);
		mInflater = LayoutInflater.from(HomeCtc.this);
		instance = HomeCtc.this;
		mBackStack = new BackStack();
		// Runs after the stack and inflater exist, since every show method needs both.
		showScreenCurrentView(false, false);
	}

	// show screen on the basis of current view
	public void showScreenCurrentView(boolean show,
			boolean showMyPersonalizationView)
	{
		// Each show method pushes its own name again, so popping here and re-showing leaves the
		// same name on top.
		String screenName = mBackStack.pop();
		if (screenName.equals("1") || screenName.equals("-1"))
		{
			// A popped name of "1" or "-1" rebuilds the home screen.
			showHomeCtc(show, showMyPersonalizationView);
		} else if (screenName.equals("2"))
		{
			showSmokedFeedbackForm(null);

		} else if (screenName.equals("3"))
		{
			showQuitHelp(true);
		} else if (screenName.equals("4"))
		{
			// Reuses the origin that showDistractMe stored, so the restored screen matches the one
			// that was left.
			showDistractMe(mPrefs.getString("DistractMeCalledFrom", "home"));
		} else if (screenName.equals("quitaids"))
		{
			showQuitAids(false);
		} else if (screenName.equals("cravecrusher"))
		{
			// The stored flag is passed straight through as the screen's inside argument.
			boolean inside = mPrefs.getBoolean("insideCrushItHome", false);
			if (inside)
			{
				showCraveCrushers(true);
			}
			else
			{
				showCraveCrushers(false);
			}
		} else if (screenName.equals("cravecontrol"))
		{
			String val = mPrefs.getString("insideQuitHelpHome", "");
			// The header text saved under insideQuitHelpHome is handed to CraveControl in the same
			// bundle key its onCreate receives.
			Bundle savedInstanceState = new Bundle();
			savedInstanceState.putString("headersubheadertext", val);
			showCraveControl(savedInstanceState);
		} else if (screenName.equals("cravecrusher"))
		{
			boolean insideCrushIt = mPrefs.getBoolean("insideCrushItHome", false);
			if (insideCrushIt)
			{
				showCraveCrushers(false);
			}
			else
			{
				showQuitHelp(true);
			}
			
		} else if (screenName.equals("quitline"))
		{
			showQuitLine(false);
		}
	}

	@Override
	public void onBackPressed()
	{
		// The popped name is the screen on display; the branches map it to its parent, e.g.
		// "quitline" goes back to quit help and "3" or "4" to the smoked feedback form.
		String screenName = mBackStack.pop();
		boolean pShown = mPrefs.getBoolean("personalizationViewHome", false);
		// A set personalization flag sends back to home whatever screen is showing, and the flag
		// is cleared so the next back press follows the stack.
		if (screenName.equals("2") || pShown)
		{
			showHomeCtc(false, false);
			mPrefs.edit().putBoolean("personalizationViewHome", false)
					.commit();
			// This also removes the "1" that showHomeCtc just pushed, so the stack ends empty.
			mBackStack.clearStack();
		} else if (screenName.equals("3"))
		{
			showSmokedFeedbackForm(null);

		} else if (screenName.equals("4"))
		{
			showSmokedFeedbackForm(null);

		} else if (screenName.equals("quitaids"))
		{
			showQuitHelp(false);
		} else if (screenName.equals("cravecrusher"))
		{
			showQuitHelp(false);
		} else if (screenName.equals("cravecontrol"))
		{
			showQuitHelp(false);
		} else if (screenName.equals("quitline"))
		{
			showQuitHelp(false);
		} else
		{
			// Any other name, "1" included, leaves the app: the tab container and every tracked
			// activity are finished as well.
			super.onBackPressed();
			mBackStack.clearStack();
			TabClassCtc.getInstance().finish();
			UtilsCtc.destryAllActivities();
		}
	}

	public void showHomeCtc(boolean show, boolean showMyPersonalizationView)
	{
		// Clearing first makes home the root, so back from home falls to the exit branch.
		mBackStack.clearStack();
		homeScreen = HomeScreenCtc.getScreen();
		// With show true and a layout already built, the cached layout is reused; otherwise the
		// image cache is emptied and the layout inflated again.
		if (!show || homeScreenLayout == null)
		{
			ImageLoaderHomeImages.clearCache();
			homeScreenLayout = homeScreen.setInflater(mInflater);
			homeScreen.onCreateHomeScreen(true);
		}

		homeScreen.setMyPersonalizationView(showMyPersonalizationView);
		addNewScreen(homeScreenLayout);
		mBackStack.push("1");

	}

	public void showSmokedFeedbackForm(Bundle savedInstanceState)
	{
		smokedFeedbakScreen = SmokedFeedBackCtc.getScreen();
		smokedFeedbakLayout = smokedFeedbakScreen.setInflater(mInflater);
		smokedFeedbakScreen.onCreate(savedInstanceState);
		addNewScreen(smokedFeedbakLayout);
		mBackStack.push("2");
	}

	public void showQuitHelp(boolean show)
	{
		quitHelpScreen = QuitHelpCtc.getScreen1("home");
		quitHelpLayout = quitHelpScreen.setInflater(mInflater);
		quitHelpScreen.onCreate(null);
		addNewScreen(quitHelpLayout);
		mBackStack.push("3");
	}

	public void showDistractMe(String where)
	{

		distractMeScreen = DistractMe.getScreen1(where);
		distractMeLayout = distractMeScreen.setInflater(mInflater);
		distractMeScreen.onCreate(null);
		addNewScreen(distractMeLayout);
		mBackStack.push("4");
		// Stored so showScreenCurrentView can reopen DistractMe with the same origin.
		mPrefs.edit().putString("DistractMeCalledFrom", where).commit();

	}

	public void showQuitAids(boolean show)
	{
		QuitAids screen = QuitAids.getScreen1("home");
		LinearLayout layout = screen.setInflater(mInflater);
		screen.onCreate(null);
		addNewScreen(layout);
		mBackStack.push("quitaids");
	}

	public void showCraveCrushers(boolean inside)
	{
		CraveCrusher screen = CraveCrusher.getScreen1("home");
		LinearLayout layout = screen.setInflater(mInflater);
		screen.onCreate(null, inside);
		addNewScreen(layout);
		mBackStack.push("cravecrusher");
	}

	public void showCraveControl(Bundle savedInstanceState)
	{
		CraveControl screen = CraveControl.getScreen1("home");
		LinearLayout layout = screen.setInflater(mInflater);
		screen.onCreate(savedInstanceState);
		addNewScreen(layout);
		mBackStack.push("cravecontrol");
	}

	public void showQuitLine(boolean show)
	{
		QuitLine screen = QuitLine.getScreen1("home");
		LinearLayout layout = screen.setInflater(mInflater);
		screen.onCreate();
		addNewScreen(layout);
		mBackStack.push("quitline");
	}

	/**
	 * Every show method calls this to swap out the previous screen's view before pushing its own
	 * name.
	 */
	private void addNewScreen(LinearLayout layout)
	{
		for (int i = 0; i < homeTabParentView.getChildCount(); i++)
		{
			homeTabParentView.removeViewAt(i);
		}
		homeTabParentView.addView(layout);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (tracker != null)
		{
			// Stop the tracker when it is no longer needed.
			tracker.stopSession();
		}
		ImageLoaderHomeImages.clearCache();
		// Frees the view tree's drawables before the activity goes away.
		unbindDrawables(findViewById(R.id.parentscreen_parentlayout));
		// Resetting both widget flags stops onResume from forcing the home screen on the next
		// launch.
		mPrefs.edit().putBoolean("SmokedFromWidget", false).commit();
		mPrefs.edit().putBoolean("CraveFromWidget", false).commit();

		homeScreen = null;
		distractMeScreen = null;
		quitHelpScreen = null;
		System.gc();

	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	/**
	 * Walks the tree depth-first, detaching each background's callback and then removing each
	 * group's children, so the drawables no longer hold references to the views.
	 */
	void unbindDrawables(View view)
	{
		if (view != null && view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}
		if (view != null && view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	protected void onPause()
	{

		super.onPause();

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		boolean checkWidget[] = getWidgetParams();

		// Equals smoked OR craved: with smoked false and craved true it takes checkWidget[1],
		// which is true, so home is rebuilt from scratch.
		if (checkWidget[0] != true ? checkWidget[1] : true)
			showHomeCtc(false, false);
	}

	/**
	 * Returns {smoked, craved}; onResume relies on this order.
	 */
	private boolean[] getWidgetParams()
	{
		boolean checkSmoked = mPrefs.getBoolean("SmokedFromWidget", false);
		boolean checkCraved = mPrefs.getBoolean("CraveFromWidget", false);
		boolean checkWidget[] =
		{ checkSmoked, checkCraved };
		return checkWidget;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		Log.i("resultCode", String.valueOf(resultCode));

		// Cancelled or failed picks are ignored; only RESULT_OK results reach the home screen.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == ConstantsCtc.REQUEST_CODE_IMAGE_CAPTURED)
			{
				homeScreen.onPhotoTaken();
			} else if (requestCode == ConstantsCtc.REQUEST_CODE_IMAGE_GALLERY)
			{
				// A gallery result is forwarded only when it carries an Intent.
				if (data != null) homeScreen.onPhotoTakenFromgallery(data);
			}
		}
	}

	public static HomeCtc getInstance()
	{

		return instance;
	}

	public GoogleAnalyticsTracker getGoogleAnalyticsTracker()
	{

		return tracker;

	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case ConstantsCtc.DIALOG_ALERT: // for alert dailog.
			// Not cancelable, so the OK button is the only way to close it.
			return new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(getResources().getString(R.string.message_text))
					.setMessage(ConstantsCtc.DIALOG_MSG)
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.OK_TEXT),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int whichButton)
								{
									dialog.dismiss();
									// Discards the managed dialog so it is built again the next
									// time it is shown.
									removeDialog(ConstantsCtc.DIALOG_ALERT);
								}
							}).create();
		case ConstantsCtc.DIALOG_PROGRESS: // for progress dailog.
			// The progress dialog object is created once and reused; only its content view and
			// cancelable state are set on each call.
			if (mDialog == null)
			{
				mDialog = new Dialog(HomeCtc.this,
						android.R.style.Theme_Translucent_NoTitleBar);
			}

			mDialog.setContentView(R.layout.progress_dialog);
			mDialog.setCancelable(true);
			return mDialog;
		default:
			// Unknown ids produce no dialog.
			return null;
		}
	}

	public void setMyPersonalizationView()
	{
		// Keeps any home layout already built and only turns on the personalization view.
		showHomeCtc(true, true);
	}
}
