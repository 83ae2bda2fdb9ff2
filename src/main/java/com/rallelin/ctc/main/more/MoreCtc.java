/*
 * Hosts every page of the "more" tab inside one activity by swapping inflated screen layouts into
 * a single parent layout instead of starting new activities. Each show method gets a screen from
 * its class's getScreen or getScreen2 call, attaches its layout through addNewScreen, sets
 * isMapShown and pushes a string key onto mBackStack. onBackPressed and showScreenCurrentView pop
 * that key to decide which screen to draw next. Flags in the USER_INFO_SHAREDPREFERENCE
 * preferences record sub-states such as buddy messaging, the how-to-use page and popups that the
 * back handling reads. Activity results and dialogs are routed to the screen objects held in
 * fields.
 */
package com.rallelin.ctc.main.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.facebook.Session;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.rallelin.ctc.main.FeedBackScreenMore;
import com.rallelin.ctc.main.LocationCtc;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.utils.BackStack;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.HashMap;
import java.util.List;

public class MoreCtc extends FragmentActivity {

	public Dialog						mDialog;
	/**
	 * Set in onCreate so screen classes can call back into the activity; stays null until the
	 * first onCreate.
	 */
	private static MoreCtc				instance;
	private LinearLayout	moreTabParentView;
	LinearLayout			findBuddiesLayout;
	private LinearLayout	leaderBoardLayout;
	private LinearLayout	locationLayout;
	private LayoutInflater				mInflater;
	private LinearLayout				moreScreenLayout;
	private MoreScreen					moreScreen;
	private SharedPreferences			mPrefs;
	private String						mUserId;
	/**
	 * Holds one string key per shown screen; the keys are the only record of navigation, so every
	 * show method must push exactly the key its back branch expects.
	 */
	private BackStack					mBackStack;
	FindBuddiesScreen					findBuddiesScreen;
	private FeedBackScreenMore feedbackScreen;
	/**
	 * True only while the quit-help location screen is shown, so onResume knows whether to restart
	 * location updates.
	 */
	private boolean						isMapShown;
	private GoogleAnalyticsTracker		tracker;
    /**
     * Kept from onCreate because showFindBuddies later passes it on to FindBuddiesScreen.onCreate.
     */
    private Bundle bundle;

	public static MoreCtc getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The saved state is stored before anything else so a later showFindBuddies call can use
        // it.
        bundle = savedInstanceState;
		// Get the tracker instance and start a session.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		setContentView(R.layout.parentscreen);
		moreTabParentView = (LinearLayout) findViewById(R.id.parentscreen_parentlayout);
		mInflater = LayoutInflater.from(this);
		instance = this;
		// Clearing the buddy-message notification here means opening this tab dismisses it.
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (nm != null)
			nm.cancel(ConstantsCtc.BUDDY_MSSEG_NOTIFICATION_TAG, ConstantsCtc.BUDDY_MSSEG_NOTIFICATION_ID);
		mPrefs = getSharedPreferences("USER_INFO_SHAREDPREFERENCE", MODE_PRIVATE);
		// The user id falls back to "0" when none is stored; it is only passed on to the feedback
		// screen.
		mUserId = mPrefs.getString(getResources().getString(R.string.USER_ID_KEY), "0");
		mBackStack = new BackStack();
		// The first screen is chosen by popping the brand-new stack; the keys "1" and "-1" both
		// lead to the main more screen.
		showScreenCurrentView(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location updates are restarted only if the last screen shown was quit help and its
		// screen object still exists.
		if (isMapShown && LocationCtc.getInstance() != null) {
			LocationCtc.getScreen().getLocationHelper().start();
		}
	}

	/**
	 * Pops the top key and redraws that screen; each branch's show method pushes its key again.
	 * Keys with no branch here, such as "cravecontrol", "whoweare" or "howtoUse", leave the view
	 * as it is with the key already removed.
	 */
	public void showScreenCurrentView(boolean animate) {
		String screenN = mBackStack.pop();
		if (screenN.equals("1") || screenN.equals("-1")) {
			showMoreScreen(false);
		} else if (screenN.equals("leaderboard")) {
			showLeaderBord(true);
		} else if (screenN.equals("quithelp")) {
			showQuitHelp(false);
		} else if (screenN.equals("distractme")) {
			showDistractMe(false);
		} else if (screenN.equals("quitaids")) {
			showQuitAds(false);
		} else if (screenN.equals("cravecrusher")) {
			showCraveCrushers(false);
		} else if (screenN.equals("settings")) {
			showSettings(false);
		} else if (screenN.equals("quitline")) {
			showQuitLine(false);
		} else if (screenN.equals("feedback")) {
			showFeedback(true, mUserId);
		} else if (screenN.equals("findBuddies")) {
			MoreCtc.getInstance().showFindBuddies(true);
		}
	}

	@Override
	public void onBackPressed() {
		// The popped key names the screen being left, and each branch shows the screen before it.
		// For example, leaving "distractme" calls showQuitHelp, which pushes "quithelp" in its
		// place.
		String screenN = mBackStack.pop();
		if (screenN.equals("quithelp")) {
			// While the help popup flag is set, back closes the popup by redrawing quit help and
			// clearing the flag instead of leaving the page.
			boolean helpPopupShown = mPrefs.getBoolean("helpPopupShown", false);
			if (helpPopupShown) {
				showQuitHelp(false);
				mPrefs.edit().putBoolean("helpPopupShown", false).commit();
			} else {
				showMoreScreen(false);
				mBackStack.clearStack();
			}
		} else if (screenN.equals("distractme")) {
			showQuitHelp(false);
		} else if (screenN.equals("quitaids")) {
			showQuitHelp(false);
		} else if (screenN.equals("cravecrusher")) {
			// insideCrushItMore marks a nested crave-crusher view, so back redraws crave crushers
			// instead of returning to quit help.
			boolean insideCrushIt = mPrefs.getBoolean("insideCrushItMore", false);
			if (insideCrushIt)
				showCraveCrushers(false);
			else
				showQuitHelp(true);
		} else if (screenN.equals("cravecontrol")) {
			showQuitHelp(true);
		} else if (screenN.equals("settings")) {
			showMoreScreen(false);
			mBackStack.clearStack();
		} else if (screenN.equals("quitline")) {
			showQuitHelp(false);
		} else if (screenN.equals("feedback")) {
			showMoreScreen(false);
			mBackStack.clearStack();
		} else if (screenN.equals("leaderboard")) {
			showMoreScreen(false);
			mBackStack.clearStack();
		}  else if (screenN.equals("leaderboardhealthCalc")) {
			showLeaderBord(true);
		} else if (screenN.equals("feedback")) {
			showMoreScreen(false);
			mBackStack.clearStack();
		} else if (screenN.equals("whoweare")) {
			showMoreScreen(false);
			mBackStack.clearStack();
		}else if (screenN.equals("howtoUse")) {
			showMoreScreen(false);
			mBackStack.clearStack();
		}else if (screenN.equals("findBuddies")) {
			// Messaging and the buddy list share the "findBuddies" key; buddyMessgingScreen tells
			// them apart, so back from a chat returns to the list.
			boolean buddyMessaging = mPrefs.getBoolean("buddyMessgingScreen", false);
			if (buddyMessaging) {
				MoreCtc.getInstance().showFindBuddies(true);
			} else {
				showMoreScreen(false);
				mBackStack.clearStack();
				// Leaving buddies resets both screen flags and the chat partner id to "0".
				mPrefs.edit().putBoolean("findBuddiesScreen", false).putBoolean("buddyMessgingScreen", false)
						.putString("currentChattingFriendId", "0").commit();
			}
		} else {
			// Unknown or empty keys fall here: an open more-screen popup is closed first, and only
			// otherwise does the default back handling run.
			boolean morePopupShown = mPrefs.getBoolean("morePopupShown", false);
			if (morePopupShown) {
				mPrefs.edit().putBoolean("morePopupShown", false).commit();
				showMoreScreen(false);
				mBackStack.clearStack();
			} else {
				super.onBackPressed();
			}
		}
	}

	public GoogleAnalyticsTracker getGoogleAnalyticsTracker() {
		return tracker;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tracker != null) {
			tracker.stopSession();
		}
		// Releases drawables under the parent layout, and the screen fields are cleared so later
		// results are not forwarded to them.
		ValidationsCtc.unbindDrawables(findViewById(R.id.parentscreen_parentlayout));
		moreScreen = null;
		feedbackScreen = null;
		findBuddiesScreen = null;
	}

	/**
	 * Always inflates a fresh layout; its key makes back return to the leaderboard, whose cached
	 * layout is reused because showLeaderBord is called with animate true.
	 */
	public void showLeaderBoardHealthCalculators(boolean animate, String userId) {
		LeaderBoardHealthCalculators hCalculatorsScreen = LeaderBoardHealthCalculators.getScreen();
		LinearLayout hCalculatorsLayout = hCalculatorsScreen.setInflater(mInflater);
		hCalculatorsScreen.onCreate(false, userId);
		addNewScreen(hCalculatorsLayout);
		mBackStack.push("leaderboardhealthCalc");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the how-to-use page is rebuilt on a configuration change; its key is popped first
		// so the show call's push does not add a second "howtoUse".
		boolean isHowToUseScreen = mPrefs.getBoolean("isHowToUseScreen", false);
		if (isHowToUseScreen) {
			mBackStack.pop();
			showHowTOUseTextInfoScreen(false);
		}
	}

	/**
	 * Resets the how-to-use flag and page position, since that page is closed once the main screen
	 * is back.
	 */
	public void showMoreScreen(boolean animate) {
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putBoolean("isHowToUseScreen", false);
		ed.putInt("howToUseCurrentPosition", 0);
		ed.commit();
		mBackStack.clearStack();
		moreScreen = MoreScreen.getScreen();
		// The cached layout is reused only for animated calls after a first build; otherwise it is
		// inflated again and onCreate is rerun.
		if (!animate || moreScreenLayout == null) {
			moreScreenLayout = moreScreen.setInflater(mInflater);
			moreScreen.onCreate(animate);
		}
		addNewScreen(moreScreenLayout);
		isMapShown = false ;
		// "1" is the key showScreenCurrentView maps back to this screen.
		mBackStack.push("1");
	}

	public void showQuitHelp(boolean animate) {
		// Setting isMapShown here lets onResume restart the location helper for this screen.
		isMapShown = true;
		showLocationCtc(animate);
	}

	public void showLocationCtc(boolean animate) {
		LocationCtc locationScreen = LocationCtc.getScreen();
		// The layout is inflated once, on the first non-animated call, while onCreate runs on
		// every call.
		if (!animate && locationLayout == null) {
			locationLayout = locationScreen.setInflater(mInflater);
		}
		locationScreen.onCreate(this);
		addNewScreen(locationLayout);
		mBackStack.push("quithelp");
	}

	public void showDistractMe(boolean animate) {
		DistractMe screen = DistractMe.getScreen2("more");
		LinearLayout layout = screen.setInflater(mInflater);
		screen.onCreate(null);
		addNewScreen(layout);
		isMapShown = false;
		mBackStack.push("distractme");
	}

	public void showQuitAds(boolean animate) {
		QuitAids screen = QuitAids.getScreen2("more");
		LinearLayout layout = screen.setInflater(mInflater);
		screen.onCreate(null);
		addNewScreen(layout);
		isMapShown = false;
		mBackStack.push("quitaids");
	}

	public void showCraveCrushers(boolean animate) {
		CraveCrusher screen = CraveCrusher.getScreen2("more");
		LinearLayout layout = screen.setInflater(mInflater);
		screen.onCreate(null, animate);
		addNewScreen(layout);
		isMapShown = false;
		mBackStack.push("cravecrusher");
	}
	
	/**
	 * Takes a saved-state bundle instead of an animate flag; its key makes back return to quit
	 * help.
	 */
	public void showCraveControl(Bundle savedInstanceState) {
		CraveControl craveControlScreen = CraveControl.getScreen2("more");
		LinearLayout craveControlLayout = craveControlScreen.setInflater(mInflater);
		craveControlScreen.onCreate(savedInstanceState);
		addNewScreen(craveControlLayout);
		isMapShown = false;
		mBackStack.push("cravecontrol");
	}

	public void showSettings(boolean animate) {
		Settings screen = Settings.getScreen();
		LinearLayout layout = screen.setInflater(mInflater);
		screen.onCreate(null);
		addNewScreen(layout);
		isMapShown = false;
		mBackStack.push("settings");
	}

	public void showQuitLine(boolean animate) {
		QuitLine screen = QuitLine.getScreen2("more");
		LinearLayout layout = screen.setInflater(mInflater);
		screen.onCreate();
		addNewScreen(layout);
		isMapShown = false;
		mBackStack.push("quitline");
	}

	public void showFeedback(boolean animate, String userId) {
		feedbackScreen = FeedBackScreenMore.getScreen();
		LinearLayout feedbackScreenLayout = feedbackScreen.setInflater(mInflater);
		feedbackScreen.onCreate(animate, userId);
		addNewScreen(feedbackScreenLayout);
		isMapShown = false;
		mBackStack.push("feedback");
	}
	public void showWhoWeAreScreen(boolean animate) {
		WhoWeAre screen = WhoWeAre.getScreen();
		LinearLayout layout = screen.setInflater(mInflater);
		screen.onCreate(false);
		addNewScreen(layout);
		isMapShown = false;
		mBackStack.push("whoweare");
	}
	
	public void showHowTOUseTextInfoScreen(boolean animate) {
		HowToUse screen = HowToUse.getScreen();
		LinearLayout layout = screen.setInflater(mInflater);
		screen.onCreateHowToUse(false);
		addNewScreen(layout);
		isMapShown = false;
		// This flag is what onConfigurationChanged checks; showMoreScreen clears it.
		mPrefs.edit().putBoolean("isHowToUseScreen", true).commit();
		mBackStack.push("howtoUse");
	}

	public void showFindBuddies(boolean animate) {
		findBuddiesScreen = FindBuddiesScreen.getScreen();
		findBuddiesLayout = findBuddiesScreen.setInflater(mInflater);
		findBuddiesScreen.onCreate(bundle);
		addNewScreen(findBuddiesLayout);
		isMapShown = false;
		// Marks the buddy list as current and messaging as not, the state onBackPressed reads.
		mPrefs.edit().putBoolean("buddyMessgingScreen", false).putBoolean("findBuddiesScreen", true).commit();
		mBackStack.push("findBuddies");
	}

	public void showBuddyMessaging(boolean animate, String fId) {
		findBuddiesScreen = FindBuddiesScreen.getScreen();
		// Reuses the layout built by showFindBuddies; onCreateMessaging is skipped only for an
		// animated call made before that layout exists.
		if (!animate || findBuddiesLayout != null) {
			findBuddiesScreen.onCreateMessaging(fId);
		}
		addNewScreen(findBuddiesLayout);
		isMapShown = false;
		mPrefs.edit().putBoolean("buddyMessgingScreen", true).putBoolean("findBuddiesScreen", false).commit();
		mBackStack.push("findBuddies");
	}

	public void showLeaderBord(boolean animate) {
		LeaderBoard leaderBoardScreen = LeaderBoard.getScreen();
		if (!animate || leaderBoardLayout == null) {
			leaderBoardLayout = leaderBoardScreen.setInflater(mInflater);
			leaderBoardScreen.onCreate();
		}
		addNewScreen(leaderBoardLayout);
		isMapShown = false;
		mBackStack.push("leaderboard");
	}

	/**
	 * With the single child each show method leaves, the loop removes it at index 0 and the new
	 * layout is then appended.
	 */
	private void addNewScreen(LinearLayout screenToLoad) {
		for (int i = 0; i < moreTabParentView.getChildCount(); i++)
			moreTabParentView.removeViewAt(i);
		moreTabParentView.addView(screenToLoad);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The active Facebook session gets every result first, whatever the result code, so its
		// login flow can finish.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}

		// Only successful results are dispatched, and each is dropped when the screen it targets
		// has been cleared.
		if (resultCode == RESULT_OK) {
			if (requestCode == ConstantsCtc.PICK_CONTACT_EMAIL) {
				List<HashMap<String, String>> addres = UtilsCtc.getContactInfo(data, this);
				if (feedbackScreen != null)
					feedbackScreen.setEmailField(addres);
			} else if (requestCode == ConstantsCtc.REQUEST_CODE_VIDEO_CAPTURED && data != null) {
				if (moreScreen != null)
					moreScreen.onVideoCaptured(data);
			} else if (requestCode == ConstantsCtc.REQUEST_CODE_VIDEO_GALLERY && data != null) {
				if (moreScreen != null)
					moreScreen.onVideoTakenFromgallery(data);
			}

			else if (requestCode == ConstantsCtc.REQUEST_CODE_IMAGE_CAPTURED) {
				// The argument 1 or 2 tells the more screen whether the photo came from the plain
				// request or the _FOR_FB request; camera results do not need data.
				if (moreScreen != null)
					moreScreen.onPhotoTaken(1);
			} else if (requestCode == ConstantsCtc.REQUEST_CODE_IMAGE_GALLERY && data != null) {
				if (moreScreen != null)
					moreScreen.onPhotoTakenFromgallery(data, 1);
			} else if (requestCode == ConstantsCtc.REQUEST_CODE_IMAGE_CAPTURED_FOR_FB) {
				if (moreScreen != null)
					moreScreen.onPhotoTaken(2);
			} else if (requestCode == ConstantsCtc.REQUEST_CODE_IMAGE_GALLERY_FOR_FB) {
				if (moreScreen != null)
					moreScreen.onPhotoTakenFromgallery(data, 2);
			}
		} 
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
			case ConstantsCtc.DIALOG_ALERT:
				result = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(getResources().getString(R.string.message_text)).setMessage(ConstantsCtc.DIALOG_MSG).setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.OK_TEXT), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								removeDialog(ConstantsCtc.DIALOG_ALERT);
							}
						}).create();
				break;
			case ConstantsCtc.DIALOG_PROGRESS:
				// One translucent dialog is built and then reused on every later request for the
				// progress id.
				if (mDialog == null)
					mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

				mDialog.setContentView(R.layout.progress_dialog);
				mDialog.setCancelable(true);

				result = mDialog;
				break;
			// Unknown ids return null.
			default:
				break;
		}

		return result;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
