/*
 * Hosts the app's five main screens as tabs of one TabHost, each tab running its own activity from
 * CLASS_NAME. onCreate reads the launch intent's extras (push-notification fields and widget
 * flags) into fields, builds the tab indicators and adds the tabs. It then replaces each tab's
 * click handling and picks the starting tab, and any dialog, from the message type. A static
 * instance pointer lets the tab activities reach this host, and the tab handlers call the tab
 * activities' own static getInstance() methods. Every tab change updates mCurrentTabIndex and logs
 * an analytics page view. Refreshing after award or push changes is done by starting a new
 * instance with fresh extras and finishing this one.
 */
package com.rallelin.ctc.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.eltedex.ctc.analytics.GoogleAnalyticsUtils;
import com.rallelin.ctc.beans.HealthCalculators;
import com.rallelin.ctc.main.more.MoreCtc;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import org.json.JSONException;
import org.json.JSONObject;

public class TabClassCtc extends TabActivity {

	/**
	 * Array order fixes the tab indices used throughout: 0 Home, 1 Awards, 2 Progress, 3 QuitHelp,
	 * 4 More.
	 */
	public static Class<?>[] CLASS_NAME = { HomeCtc.class,
			AwardsCtc.class, ProgressCtc.class,
			QuitHelpCtcActivity.class,MoreCtc.class };
	/**
	 * Kept in step by OnUserTabChangedListener on every tab change; the tab click handlers read it
	 * before switching to learn which tab was showing before.
	 */
	private int mCurrentTabIndex;
	TabHost tabHost;
	/**
	 * Stays "0" unless the launch extras contain a friendId key.
	 */
	private String mFriendId = "0";
	/**
	 * Value of the "messageType" extra; "1" to "6" choose the push handling in onCreate, and
	 * handled messages reset it to "".
	 */
	private String mMessageType;
	private SharedPreferences mPrefs;
	private TabHost.TabSpec tabSpec1, tabSpec2, tabSpec3, tabSpec4, tabSpec5;
	/**
	 * From the "currentTabPosition" extra; used as the tab to show for message types 1, 2 and 6.
	 */
	private int mTabPositionCurrent;
	/**
	 * Assigned in onCreate, so it is null before the first instance is created and points at the
	 * newest instance afterwards.
	 */
	private static TabClassCtc mTabClass;
	private Resources mResources;
	public Dialog mDialog;
	private String messageContent;
	/**
	 * From the "tabPosition" extra, or from the widget tab position when that is greater than 0;
	 * the default tab for onCreate.
	 */
	private int mTabPosition = 0;
	public static int TAB_INDEX = 0;
	GoogleAnalyticsTracker tracker;
	private boolean mLoginFlag;
	private String[] mTabName;
	/**
	 * True when the launch came from the widget (smoked, craved or a tab position); the Home tab
	 * click handler reads it.
	 */
	private boolean mIsFromWidget;
	private int mTabPositionFromWidget;
	
	/**
	 * True between onPause and the next onResume.
	 */
	public boolean isInBackGround;
	
	public int getCurrentTabIndex() {
		return mCurrentTabIndex;
	}

	public void setCurrentTabIndex(int tabIndex) {
		this.mCurrentTabIndex = tabIndex;
	}

	public void setCurrentTab(int position) {
		tabHost.setCurrentTab(position);
	}

	public static TabClassCtc getInstance() {
		return mTabClass;
	}

	public void setmIsFromWidget(boolean isfromWidget) {
		this.mIsFromWidget = isfromWidget;
	}


	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// The layout must be set before android.R.id.tabhost can be found below.
		setContentView(R.layout.tabscreenctc);

		// Create the google analytics tracker.
		tracker = GoogleAnalyticsTracker.getInstance();
		// Start the tracker session.
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		
		mResources = getResources();
		mTabName = getResources().getStringArray(R.array.tabNamesArray);

		// Set before any tab activity starts, so those activities can reach this host through
		// getInstance.
		mTabClass = this;

		// mPrefs must be ready before setTabspecIndicators, because MyLinearIndicator reads the
		// new-award flag from it.
		mPrefs = getSharedPreferences("USER_INFO_SHAREDPREFERENCE",
				Context.MODE_PRIVATE);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		tabSpec1 = tabHost.newTabSpec("tid1");
		tabSpec2 = tabHost.newTabSpec("tid2");
		tabSpec3 = tabHost.newTabSpec("tid3");
		tabSpec4 = tabHost.newTabSpec("tid4");
		tabSpec5 = tabHost.newTabSpec("tid5");

		// OnUserTabChangedListener compares incoming tags against this array, so it must be filled
		// before any tab is added.
		tabTags = new String[] { tabSpec1.getTag(), tabSpec2.getTag(),
				tabSpec3.getTag(), tabSpec4.getTag(), tabSpec5.getTag() };

		System.out.println(tabTags[0] + tabTags[1] + tabTags[2] + tabTags[3]);

		Log.e("Login Flag -:", String.valueOf(mLoginFlag));

		// Indicators must be set on the specs before addTab.
		setTabspecIndicators();

		Intent intent1 = new Intent(this, CLASS_NAME[0]);

		
	// Copies widget extras into mTabPositionFromWidget, mIsFromWidget and preferences; the intent
	// is returned unchanged.
	intent1=addWidgetParams(intent1);
		

		tabSpec1.setContent(intent1);

		Intent intent2 = new Intent(this, CLASS_NAME[1]);
		tabSpec2.setContent(intent2);

		Intent intent3 = new Intent(this, CLASS_NAME[2]);
		tabSpec3.setContent(intent3);

		Intent intent4 = new Intent(this, CLASS_NAME[3]);
		tabSpec4.setContent(intent4);
		Intent intent5 = new Intent(this, CLASS_NAME[4]);
		tabSpec5.setContent(intent5);

		// Read pending push notification extras
		getPendingPush();

		tabHost.setBackgroundResource(R.drawable.tapbarbg);

		// Registered before addTab so the selection TabHost makes when the first tab is added also
		// reaches the listener and sets mCurrentTabIndex.
		tabHost.setOnTabChangedListener(new OnUserTabChangedListener());
		tabHost.addTab(tabSpec1);
		tabHost.addTab(tabSpec2);
		tabHost.addTab(tabSpec3);
		tabHost.addTab(tabSpec4);
		tabHost.addTab(tabSpec5);

		// Transparent tab buttons let the tapbarbg background drawable show through.
		for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++)
			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.TRANSPARENT);
		// Must run after the five addTab calls, since it reaches tab widget children 0 to 4.
		addTabChildTapListenter();

		// All check for push notification calbacks
		// If message Type is 4 then this is for messaging ,so we are putting
		// his id for messaging
		if (mMessageType != null && mMessageType.equals("4")) {
			// Type 4 is a buddy message; the sender id is stored so the More screen can open that
			// conversation.
			mPrefs.edit().putString("messageSenderId", mFriendId)
					.commit();
		}

		// A tab position greater than 0 came from the widget
		if (mTabPositionFromWidget > 0) {
			// A widget tab position overrides the "tabPosition" extra and is then reset so it is
			// applied once.
			mTabPosition = mTabPositionFromWidget;
			mTabPositionFromWidget = 0;
		}

		// All checks for push notifications
		if (mMessageType != null && mMessageType.equals("4")) {
			// Selecting the More tab first starts its activity. If MoreCtc has no instance yet,
			// mMessageType stays "4".
			tabHost.setCurrentTab(4);
			if (MoreCtc.getInstance() != null) {
				MoreCtc.getInstance().showFindBuddies(false);
				mMessageType = "";
			}
		}

		// Message type 3: show the message in a dialog
		else if (mMessageType != null && mMessageType.equals("3")) {
			// onCreateDialog reads this static text, so it must be set before showDialog.
			ConstantsCtc.DIALOG_MSG = messageContent;
			showDialog(ConstantsCtc.DIALOG_ALERT);
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null) {
				nm.cancel(ConstantsCtc.APP_NON_USES_NOTIFICATION_TAG, ConstantsCtc.APP_NON_USES_NOTIFICATION_ID);
				mMessageType = "";
			}
		}
		else if(mMessageType != null && mMessageType.equals("5")){
			ConstantsCtc.DIALOG_MSG = messageContent;
			showDialog(ConstantsCtc.DIALOG_ALERT);
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null)
				nm.cancel(ConstantsCtc.ADMIN_PUSH_NOTIFICATION_TAG, ConstantsCtc.ADMIN_PUSH_NOTIFICATION_ID);
			mTabPosition = 0;
		}

		// Check for change language.Select More Tab
		boolean isFromchangeLAnguage = mPrefs.getBoolean("isFromChangeLanguage",false);
		if(isFromchangeLAnguage){
			tabHost.setCurrentTab(4);
			MoreCtc.getInstance().showSettings(false);
			mPrefs.edit().putBoolean("isFromChangeLanguage", false).commit();
		}
		// All checks for push notification finish

		else if (mMessageType != null
				&& (mMessageType.equals("1") || mMessageType.equals("2") || mMessageType.equals("6"))) {
			tabHost.setCurrentTab(mTabPositionCurrent);
			if (messageContent != null && mTabPosition > 0
					&& !messageContent.trim().equals("")) {
				setPushMessage(messageContent, mMessageType);
			}

		} else {
			// Every other case ends here, types 3, 4 and 5 included, so the tab finally shown is
			// mTabPosition (0 for type 5) unless the language branch ran.
			tabHost.setCurrentTab(mTabPosition);
		}

	}

	/**
	 * Tags of the five tab specs, in CLASS_NAME order.
	 */
	String[] tabTags;


	
	
	
	/**
	 * Reloads the tab names from resources before building one custom indicator per spec;
	 * MyLinearIndicator picks its layout by matching these names.
	 */
	public void setTabspecIndicators(){
		mTabName = getResources().getStringArray(R.array.tabNamesArray);
		tabSpec1.setIndicator(new MyLinearIndicator(this, mTabName[0]));
		tabSpec2.setIndicator(new MyLinearIndicator(this, mTabName[1]));
		tabSpec3.setIndicator(new MyLinearIndicator(this,mTabName[2]));
		tabSpec4.setIndicator(new MyLinearIndicator(this,mTabName[3]));
		tabSpec5.setIndicator(new MyLinearIndicator(this,mTabName[4]));
	}

	/**
	 * Asks the TabHost directly instead of using the cached mCurrentTabIndex.
	 */
	public int getCurrentTabNumber() {
		return tabHost.getCurrentTab();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isInBackGround = false;
		// Refreshes the push fields from the activity's intent; onResume itself does nothing
		// further with them.
		getPendingPush();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isInBackGround = true;
		// System.gc() only requests a collection.
		System.gc();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		// Stop the tracker when it is no longer needed.
		tracker.stopSession();


	}

	/**
	 * messageType, tabPosition and messageContent are read every time, becoming null or 0 when
	 * absent. friendId and currentTabPosition are read only when present, so earlier values
	 * survive otherwise. Nothing happens when the intent has no extras.
	 */
	private void getPendingPush() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("friendId")) {
				mFriendId = bundle.getString("friendId");
			}
			mMessageType = bundle
					.getString("messageType");
			mTabPosition = bundle
					.getInt("tabPosition");
			messageContent = bundle
					.getString("messageContent");

			if (bundle.containsKey("currentTabPosition"))
				mTabPositionCurrent = bundle
						.getInt("currentTabPosition");
		}
	}

	/**
	 * Each tab child gets an id equal to its index and a click listener. The listener records the
	 * tab that was showing, switches tabs and asks that tab's activity for either its root screen
	 * or its current view. Because these listeners take over the children's clicks, each tab
	 * switch here is done explicitly.
	 */
	private void addTabChildTapListenter() {

		getTabWidget().getChildAt(0).setId(0);
		getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("v.getId()", v.getId() + "");
				if (v.getId() == 0) {
					Log.d("tabCTc", "0");

					// Read before setCurrentTab, because the change listener overwrites
					// mCurrentTabIndex as soon as the tab changes.
					int tabIndex = mCurrentTabIndex;

					tabHost.setCurrentTab(0);
					// Coming from another tab: show Home's current view, otherwise reset Home
					if (tabIndex != 0 && !mIsFromWidget)
						HomeCtc.getInstance().showScreenCurrentView(true,false);
					else{
						HomeCtc.getInstance().showHomeCtc(false, false);
					}
				}
			}
		});

		getTabWidget().getChildAt(1).setId(1);
		getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("v.getId()", v.getId() + "");
				if (v.getId() == 1) {
					Log.d("tabCTc", "1");

					int	tabIndex  = mCurrentTabIndex;
					tabHost.setCurrentTab(1);

					// Three preference values decide whether the Awards tab needs a full reload.
					boolean isNewAward = mPrefs.getBoolean(
							"isNewAwardAchieved", false);
					boolean isFromAwardDetail = mPrefs.getBoolean("fromAwardDetail", false);
					String mUnlockedAwardsIds = mPrefs.getString("unlockedAwardIds", "");
					
					// reload the tab screen when coming back from award detail
					// with no new or unlocked awards
					if(isFromAwardDetail && !isNewAward  & mUnlockedAwardsIds.equals("")){
						// Restart extras: type "1" with currentTabPosition 1 makes the new
						// onCreate select Awards, and the empty message skips the push dialog.
						startActivity(new Intent(TabClassCtc.this,
								TabClassCtc.class)
								.putExtra("messageContent","")
								.putExtra("messageType", "1")
								.putExtra("tabPosition", 1)
								.putExtra("currentTabPosition", 1)
								.putExtra("fromAwardDetail", true));
						// The old host and the other tracked activities are closed so only the new
						// instance remains.
						TabClassCtc.getInstance().finish();
						UtilsCtc.destryAllActivities();
					}else{
						// Tapping Awards while on Awards shows its root screen; arriving from
						// another tab keeps its current view.
						if (tabIndex == 1)
							AwardsCtc.getInstance().showAwardsCtc(false);
						else
							AwardsCtc.getInstance().showScreenCurrentView(false);	
					}
					
				}
			}
		});
		getTabWidget().getChildAt(2).setId(2);
		getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("v.getId()", v.getId() + "");
				if (v.getId() == 2) {
					Log.d("tabCTc", "2");
					int tabIndex  = mCurrentTabIndex;
					tabHost.setCurrentTab(2);
					 // A newly saved trigger forces a full Progress refresh once; the flag is
					 // cleared right after use here and also in loadHealthC.
					 boolean triggerSaved = mPrefs.getBoolean(
						 		"newTriggerSaved", false);
					
					// Re-tapping Progress or a saved trigger reloads the progress screen;
					// otherwise the current view is kept.
					if (tabIndex == 2) {
						ProgressCtc.getInstance().showProgressScreen(true);
					} else if(triggerSaved){
						ProgressCtc.getInstance().showProgressScreen(true);
						 mPrefs.edit().putBoolean("newTriggerSaved", false).commit();
					}
					else {
						ProgressCtc.getInstance().showScreenCurrentView(false);
					}
					
				}
			}
		});
		getTabWidget().getChildAt(3).setId(3);
		getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("v.getId()", v.getId()+"");
				if (v.getId() == 3) {
					Log.d("tabCTc", "3");
					int tabIndex  = mCurrentTabIndex;
					tabHost.setCurrentTab(3);
					// Re-tapping QuitHelp returns it to its root screen.
					if (tabIndex == 3) {
						QuitHelpCtcActivity.getInstance().showQuitHelp(false);
					}
					else {
						QuitHelpCtcActivity.getInstance().showScreenCurrentView(false);
					}
				}
			}
		});
		getTabWidget().getChildAt(4).setId(4);
		getTabWidget().getChildAt(4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("v.getId()", v.getId()+"");
				if (v.getId() == 4) {
					Log.d("tabCTc", "4" );
					int tabIndex  = mCurrentTabIndex;
					tabHost.setCurrentTab(4);
					// Re-tapping More returns it to its root screen.
					if (tabIndex == 4) {
						MoreCtc.getInstance().showMoreScreen(false);
					}
					else {
						MoreCtc.getInstance().showScreenCurrentView(false);
					}
				}
			}
		});

	}



	/**
	 * Clears the new-trigger flag, then either shows the network-failure alert or starts
	 * HealthCalculatorsSync; the empty params array is fine because doInBackground does not read
	 * it.
	 */
	public void loadHealthC() {
		mPrefs.edit().putBoolean("newTriggerSaved", false)
			.commit();
			if (!UtilsCtc.isNetworkAvailable(this)) {
				ConstantsCtc.DIALOG_MSG = mResources
						.getString(R.string.NETWORK_FAILED_MESSAGE);
				TabClassCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
			} else {
				String[] params = {};
				new HealthCalculatorsSync().execute(params);
			}

	}

	private class OnUserTabChangedListener implements TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabTag) {
			// The cached index is what the tab click handlers compare against.
			mCurrentTabIndex = tabHost.getCurrentTab();
			System.out.println("currunt tab inside lisitener:" + mCurrentTabIndex);

			// Tags are matched by position in tabTags; any unmatched tag, tid1 included, is logged
			// as the home page.
			if (tabTags[1].equals(tabTag)) {// you are now on Awards page
				System.out.println("you are now on Award");
				GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/awardsPage", getGoogleAnalyticsTracker());
			} else if (tabTags[2].equals(tabTag)) {// you are now on Progress page
				System.out.println("you are now on Progress");
				GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/progressPage", getGoogleAnalyticsTracker());
			} else if (tabTags[3].equals(tabTag)) {
				System.out.println("you are now on Location");
				GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/locationPage", getGoogleAnalyticsTracker());
			} else if (tabTags[4].equals(tabTag)) {
				System.out.println("you are now on More");
				GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/morePage", getGoogleAnalyticsTracker());
			} else {
				System.out.println("you are now on Home");
				GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/homePage", getGoogleAnalyticsTracker());
			}

		}

	}//end of OnUserTabChangedListener

	public GoogleAnalyticsTracker getGoogleAnalyticsTracker() {
		return tracker;
	}

	/**
	 * Activity caches a managed dialog per id, so the OK handler's removeDialog drops the alert
	 * and the next showDialog rebuilds it with the current DIALOG_MSG.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ConstantsCtc.DIALOG_ALERT:
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(mResources.getString(R.string.message_text))
					.setMessage(ConstantsCtc.DIALOG_MSG)
					.setCancelable(false)
					.setPositiveButton(mResources.getString(R.string.OK_TEXT),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									removeDialog(ConstantsCtc.DIALOG_ALERT);
									// Dismissing the alert ends the push handling: the fields are
									// blanked and all of the app's notifications are cancelled.
									mMessageType = "";
									messageContent = "";
									NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
									if (nm != null)
										nm.cancelAll();
								}
							}).create();
			break;
		case ConstantsCtc.DIALOG_PROGRESS:
			// The progress dialog object is reused across creations; only its content view and
			// cancelable flag are reapplied.
			if (mDialog == null)
				mDialog = new Dialog(this,
						android.R.style.Theme_Translucent_NoTitleBar);

			mDialog.setContentView(R.layout.progress_dialog);
			mDialog.setCancelable(true);
			dialog = mDialog;
			break;
		}

		return dialog;

	}

	/**
	 * 
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Restarts the host with tabPosition 1 and the caller's tab as currentTabPosition. Example:
	 * messageType "2", non-blank text and currentTabIndex 3 reopen on tab 3 with the View/Cancel
	 * dialog.
	 */
	public void updateAwardsTabBarImage(String messageContent, String messageType, String awardId, String fId,int currentTabIndex) {
		startActivity(new Intent(this, TabClassCtc.class)
				.putExtra("messageContent",
						messageContent)
				.putExtra("messageType", messageType)
				.putExtra("tabPosition", 1)
				.putExtra("currentTabPosition", currentTabIndex));
		TabClassCtc.getInstance().finish();
		UtilsCtc.destryAllActivities();

	}

	/**
	 * View clears the stored message and switches to the Awards tab; Cancel only closes the
	 * dialog.
	 */
	private void setPushMessage(final String messageContent,
			final String messagetype) {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(mResources.getString(R.string.message_text))
				.setMessage(messageContent)
				.setCancelable(false)
				.setPositiveButton(mResources.getString(R.string.view_text),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								TabClassCtc.this.messageContent = null;
								setCurrentTab(1);
							}
						})
				.setNegativeButton(mResources.getString(R.string.cancel_text),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create().show();

	}

	/**
	 * Shows the text with a single OK button that only closes the dialog.
	 */
	public void setNonAppUsesPushMessage(final String messageContent,
			final String messagetype) {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(mResources.getString(R.string.message_text))
				.setMessage(messageContent)
				.setCancelable(false)
				.setPositiveButton(mResources.getString(R.string.OK_TEXT),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();

							}
						}).create().show();

	}

	/**
	 * Fetches the health calculators for the saved user id and, on a valid successful reply, opens
	 * Progress at the smoking-triggers screen. The progress and error dialogs use HomeCtc's
	 * window.
	 */
	private class HealthCalculatorsSync extends AsyncTask<String, Void, String> {
		private Dialog progressDialog;
		private WebSync websync = new WebSync();
		private WebReader reader = new WebReader();
		private HealthCalculators helthC;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is attached to HomeCtc's window, so this needs a live HomeCtc instance.
			progressDialog = new Dialog(HomeCtc.getInstance(),
					android.R.style.Theme_Translucent_NoTitleBar);
			progressDialog.setContentView(R.layout.progress_dialog);
			progressDialog.setCancelable(true);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			// The user id is stored under a key read from resources, with "0" when none is saved.
			String response = websync.getHealthCalculators(
					mPrefs.getString(mResources
							.getString(R.string.USER_ID_KEY), "0"),
					"healtcalc.php");

			return response;

		}

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			Log.e("data:", data);
			boolean response = false;
			// When validation fails nothing is parsed, and only the progress dialog is closed
			// below.
			response = ValidationsCtc
					.checkValidResponse(HomeCtc.getInstance(), data);
			if (response) {

				try {
					// The reply is a JSON object with a "data" string for the parser and a boolean
					// "result"; a false result or any JSON error shows SERVER_ERROR on HomeCtc.
					JSONObject obj = new JSONObject(data);
					helthC = reader.parseHealthCalculators(obj
							.getString("data"));
					boolean result = obj
							.getBoolean("result");
					if (result) {

						TabClassCtc.getInstance().setCurrentTab(2);
						ProgressCtc.getInstance().showMySmokingTriggersScreen(
								helthC.getSmokingTriggers(),helthC.getMostCommonTrigers(), false);
					} else {
						ConstantsCtc.DIALOG_MSG = mResources
								.getString(R.string.SERVER_ERROR);
						HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ConstantsCtc.DIALOG_MSG = mResources
							.getString(R.string.SERVER_ERROR);
					HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				}

			}
			// Runs on every path, so the progress dialog closes after success, failure or an
			// invalid reply.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		}
	}


	/**
	 * Handles only type "4". If the More tab is showing, it opens the chat with fId when a buddy
	 * conversation is open, otherwise Find Buddies. From any other tab it offers a View dialog
	 * that stores the sender and opens Find Buddies.
	 */
	void setFIndBuddyMessgPush(String messageContent, String messageType,
			String awardId, final String fId) {
		if (messageType.equals("4")) {
			if (MoreCtc.getInstance() != null && mCurrentTabIndex == 4) {
				boolean msgscreen = mPrefs.getBoolean("buddyMessgingScreen",
						false);
				String currentfId = mPrefs.getString("currentChattingFriendId",
						"0");
				// A stored friend id of "0" means no conversation is open.
				if (msgscreen && !currentfId.equals("0")) {
					MoreCtc.getInstance().showBuddyMessaging(false, fId);
				}else{
					MoreCtc.getInstance().showFindBuddies(false);
					}
			} else {

				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(mResources.getString(R.string.message_text))
						.setMessage(messageContent)
						.setCancelable(false)
						.setPositiveButton(
								mResources.getString(R.string.view_text),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										mPrefs.edit()
												.putString(
														"messageSenderId",
														fId).commit();
										setCurrentTab(4);
										MoreCtc.getInstance().showFindBuddies(
												false);
									}
								})
						.setNegativeButton(
								mResources.getString(R.string.cancel_text),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).create().show();

			}

		}

	}
	
	public void removeFormStack() {
		finish();
	}
	
	/**
	 * Tab button view: inflates the layout whose tab name matches the text, ignoring case, and
	 * sets the label text and font. Awards uses its "new" layout while isNewAwardAchieved is set.
	 * Text matching no name leaves the layout empty.
	 */
	private class MyLinearIndicator extends LinearLayout {
		boolean isNewAward;
		String font = "BREESERIF_REG.OTF"; 
		/**
		 * The font is loaded from the assets' fonts folder for each indicator built.
		 */
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/"+font);
	
		public MyLinearIndicator(Context context, String indicatorText) {
			super(context);
			isNewAward = mPrefs.getBoolean("isNewAwardAchieved",
					false);
	
				View v1;
				if (indicatorText.equalsIgnoreCase(mTabName[0])) {
					v1 = LayoutInflater.from(context).inflate(
							R.layout.tab_indicator_home, this);
					TextView text =  (TextView) v1.findViewById(R.id.tab_label);
					text.setTypeface(typeFace);
					text.setText(indicatorText);
				} else if (indicatorText.equalsIgnoreCase(mTabName[1])) {
					
					if (isNewAward) {
						v1 = LayoutInflater.from(context).inflate(R.layout.tab_indicator_awards_new, this);
					}else{
						v1 = LayoutInflater.from(context).inflate(R.layout.tab_indicator_awards, this);
					}
					TextView text =  (TextView) v1.findViewById(R.id.tab_label);
					text.setTypeface(typeFace);
					text.setText(indicatorText);
				} else if (indicatorText.equalsIgnoreCase(mTabName[2])) {
					v1 = LayoutInflater.from(context).inflate(
							R.layout.tab_indicator_progress, this);
					TextView text =  (TextView) v1.findViewById(R.id.tab_label);
					text.setTypeface(typeFace);
					text.setText(indicatorText);
					
				} else if (indicatorText.equalsIgnoreCase(mTabName[3])) {
					v1 = LayoutInflater.from(context).inflate(
							R.layout.tab_indicator_location, this);
					TextView text =  (TextView) v1.findViewById(R.id.tab_label);
					text.setTypeface(typeFace);
					text.setText(indicatorText);
				} else if (indicatorText.equalsIgnoreCase(mTabName[4])) {
					v1 = LayoutInflater.from(context).inflate(
							R.layout.tab_indicator_more, this);
					TextView text =  (TextView) v1.findViewById(R.id.tab_label);
					text.setTypeface(typeFace);
					text.setText(indicatorText);
				}
				
		}
	}	
	
	// Store widget extras in fields and preferences
			private Intent addWidgetParams(Intent intent1 ) {
				// Nothing is read or stored when the intent has no extras; an absent
				// TabPositionFromWidget reads as 0.
				if (getIntent().getExtras() != null) {
	
					boolean isSmoked = getIntent().getExtras().getBoolean("SmokedFromWidget",false);
					boolean isCraved = getIntent().getExtras().getBoolean("CraveFromWidget",false);
					mTabPositionFromWidget = getIntent().getExtras().getInt("TabPositionFromWidget");
					// The relational test binds first, then both |, then ?:, so this is true when
					// either flag is set or the tab position is above 0.
					mIsFromWidget = isSmoked | isCraved | mTabPositionFromWidget > 0 ? true	: false;
					SharedPreferences.Editor editor = mPrefs.edit();
					// Both flags are written even when false, so a launch without them clears
					// values left by an earlier widget launch.
					editor.putBoolean("SmokedFromWidget", isSmoked);
					editor.putBoolean("CraveFromWidget", isCraved);

					editor.commit();
	
				}
				return intent1;
			}	
	
}
