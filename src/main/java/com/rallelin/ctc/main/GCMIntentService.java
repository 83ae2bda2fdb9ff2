/*
 * Receives GCM push messages, copies their extras into instance fields, and routes each message by
 * its "type" extra. Types 1, 2 and 6 record award ids in shared preferences and set a new-award
 * flag. Type 3 builds a greeting, type 4 is a friend's chat message, and type 5 is an admin
 * message. Each handler checks the tab screen. If it exists and is in the foreground, the handler
 * posts to the Handler, which updates the tab UI. Otherwise it calls resetAllClass and posts a
 * system notification that opens TabClassCtc, or LoginCtc when no user id is stored.
 */
package com.rallelin.ctc.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Passed to the base class constructor as the GCM sender id.
	 */
	public static String GCM_APP_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Starting as "" keeps the string comparisons free of null before any message. Each field is
	 * overwritten only when its extra is present, so a message without awardId reuses the previous
	 * message's value.
	 */
	private String messageContent = "", messageType = "", senderId = "",awardId = "";

	/**
	 * Assigned in the constructor and again in onMessage if null, and returned by
	 * getGCMReceiverInstance. It holds the most recently constructed instance.
	 */
	private static GCMIntentService mGCMReceiver;
	private Resources mResorces;
    
    private SharedPreferences mPrefs;

	public GCMIntentService() {
		super(GCM_APP_ID);
		mGCMReceiver = this;
	}

	public static GCMIntentService getGCMReceiverInstance() {
		return mGCMReceiver;
	}

	@Override
	protected void onError(Context context, String id) {

		Log.e("GCMIntentService-onError:", id);

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		
		Log.d("GCM", "RECIEVED A MESSAGE");
		
		// Loaded on every message before notifyUserForPushMessage and the handlers read it.
		mPrefs = getSharedPreferences("USER_INFO_SHAREDPREFERENCE", MODE_PRIVATE);

		mResorces = getResources();
		
		if (mGCMReceiver == null) {
			mGCMReceiver = this;
		}

		// handle the message we just received
		String pushmsg = intent.getExtras().toString();

		Log.e("Push Message:", pushmsg);

		String messageExtra = intent.getStringExtra("message");
		String typeExtra = intent.getStringExtra("type");
		String friendIdExtra = intent.getStringExtra("friendId");
		String awardIdExtra = intent.getStringExtra("awardId");

		if (messageExtra != null) {
			messageContent = messageExtra;
			Log.e("messageContent:", messageContent);
		}

		if (typeExtra != null) {
			messageType = typeExtra;
			Log.e("messageType:", messageType);
		}

		// When the extra is absent, String.valueOf gives "null", so this logs "nullblank".
		Log.e("senderId:", String.valueOf(friendIdExtra) + "blank");

		if (friendIdExtra != null) {
			senderId = friendIdExtra;
			Log.e("senderId:", senderId);
		}

		if (awardIdExtra != null) {
			awardId = awardIdExtra;
			Log.e("Str5:", awardId);
		}

		notifyUserForPushMessage();

	}

	@Override
	protected void onRegistered(Context arg0, String id) {
		Log.e("GCMIntentService-onRegistered:", id);
	}

	@Override
	protected void onUnregistered(Context arg0, String id) {
		Log.e("GCMIntentService-onUnregistered:", id);
	}

	private void notifyUserForPushMessage() {

		// Award ids are stored as "*id*" tokens. The token is removed and then appended, so a
		// repeated id moves to the end instead of appearing twice. For example, "*3**7*" with
		// awardId 3 becomes "*7**3*".
		if (messageType.equalsIgnoreCase("1") || messageType.equalsIgnoreCase("2")) {

			String str = mPrefs.getString("unlockedAwardIds", "");
			
			str = str.replace("*"+awardId+"*", "");
			
			SharedPreferences.Editor ed = mPrefs.edit();
			ed.putString("unlockedAwardIds", str+"*"+awardId+"*");
			ed.putBoolean("isNewAwardAchieved", true);
			ed.commit();
			handleGeneralAwardsPush();

		} else  if (messageType.equalsIgnoreCase("6")) {

			// Type 6 carries comma-separated ids, each handled like a single award in order. For
			// example, "4,9" on an empty string gives "*4**9*".
			String[] ss = awardId.split(",");
			
			SharedPreferences.Editor ed = mPrefs.edit();
			
			String str = mPrefs.getString("unlockedAwardIds", "");
			
			for (int i=0;i<ss.length;i++) {
				
				str = str.replace("*"+ss[i]+"*", "");
				str = str+"*"+ss[i]+"*";
				
			}
			
			ed.putString("unlockedAwardIds", str);
			ed.putBoolean("isNewAwardAchieved", true);
			ed.commit();
			// Type 6 shares the award path. The award handler passes 1 to startPendingIntent, so
			// it uses the award notification tag and id.
			handleGeneralAwardsPush();

		}  else if (messageType.equalsIgnoreCase("3")) {

		    String userName;
		    
			// Users flagged as Facebook logins are greeted by their full name. Everyone else is
			// greeted by the stored username.
			if(mPrefs.getBoolean("logged_in_using_fb", false)){
				
				userName = mPrefs.getString("usernameFull", "");
			}
			else
				userName = mPrefs.getString(mResorces.getString(R.string.USERNAME_PREF_KEY), "");
			
			// This replaces the server's text, so both the notification and the tab screen show
			// this greeting.
			messageContent = "Hi " + userName +", "+ mResorces.getString(R.string.notification_app_not_using) ;
			handleNonAppUsesNotification();

		} else if (messageType.equalsIgnoreCase("4")) {

			handleBuddyReceivedMsg();

		} else if (messageType.equalsIgnoreCase("5")) {

			handleAdminPushMsg();

		}

		// Reached for every type, including types that match no branch above.
		vibrateDevice();

	}

	private void vibrateDevice() {

		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The first value is the delay before vibrating (500 ms) and the second is the vibration
		// length (300 ms). The -1 means the pattern does not repeat.
		long[] pattern = {500 , 300};
		v.vibrate(pattern, -1);

	}

	private void resetAllClass() {

		UtilsCtc.destryAllActivities();

	}

	/**
	 * TYPE is whatever the caller passes. The award handler passes 1, the admin handler 5, and the
	 * others pass the parsed messageType.
	 */
	private void startPendingIntent(int TYPE) {
		
		Notification notifyDetails = null;
		String title = "";
		CharSequence contentTitle = "";
		Intent pushIntent = startCreatePushIntent(TYPE); 
			
		
		// The string check on messageType also lets type 6 in here. The saved current tab is
		// forwarded only when the tab screen still exists.
		if (TYPE == 1 || TYPE == 2 || this.messageType.equals("6")) {

			title = messageContent;
			contentTitle = mResorces.getString(R.string.app_name);
			notifyDetails = new Notification(R.drawable.appicon, title, System.currentTimeMillis());
			
			if(TabClassCtc.getInstance() !=null){
				pushIntent.putExtra("currentTabPosition", TabClassCtc.getInstance().getCurrentTabIndex());
			}

		} else if (TYPE == 3) {

			title = messageContent;
			contentTitle = mResorces.getString(R.string.app_name);
			notifyDetails = new Notification(R.drawable.appicon, title, System.currentTimeMillis());

		} else if (TYPE == 4) {

			title = mResorces.getString(R.string.new_msg_received);
			contentTitle = mResorces.getString(R.string.app_name);
			notifyDetails = new Notification(R.drawable.appicon, title, System.currentTimeMillis());
            pushIntent.putExtra("friendId", senderId);

		} else if (TYPE == 5) {

			title = messageContent;
			contentTitle = mResorces.getString(R.string.app_name);
			notifyDetails = new Notification(R.drawable.appicon, title, System.currentTimeMillis());
		}
		
		// This overwrites the "messageContent" extra set in startCreatePushIntent with the
		// notification text. For type 4 that is the new-message string, not the server text.
		pushIntent.putExtra("messageContent", title);

		Log.i("PUSH = PendingIntent()= ", "true");
		// Each kind has its own PendingIntent (TYPE is the request code); a later message of the
		// same kind replaces its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, TYPE, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notifyDetails.setLatestEventInfo(this, contentTitle, title, contentIntent);
		notifyDetails.defaults |= Notification.DEFAULT_SOUND;
		notifyDetails.vibrate = new long[] { 0, 100, 200, 300 };
		notifyDetails.defaults |= Notification.DEFAULT_VIBRATE;
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Each kind posts under its own tag and id, so a new notification of a kind replaces the
		// previous one of that kind instead of stacking.
		if (TYPE == 1 || TYPE == 2) {
			manager.notify(ConstantsCtc.AWARD_NOTIFICATION_TAG, ConstantsCtc.AWARD_NOTIFICATION_ID, notifyDetails);
		} else if (TYPE == 3) {
			manager.notify(ConstantsCtc.APP_NON_USES_NOTIFICATION_TAG, ConstantsCtc.APP_NON_USES_NOTIFICATION_ID, notifyDetails);
		} else if (TYPE == 4) {
			manager.notify(ConstantsCtc.BUDDY_MSSEG_NOTIFICATION_TAG, ConstantsCtc.BUDDY_MSSEG_NOTIFICATION_ID, notifyDetails);
		} else if (TYPE == 5) {
			manager.notify(ConstantsCtc.ADMIN_PUSH_NOTIFICATION_TAG, ConstantsCtc.ADMIN_PUSH_NOTIFICATION_ID, notifyDetails);
		}

	}

	private Intent startCreatePushIntent(int TYPE) {

		Intent pushintent = new Intent(this, TabClassCtc.class);
		
		// A missing or "0" user id sends the tap to LoginCtc with the same extras.
		if (mPrefs.getString(getResources().getString(R.string.USER_ID_KEY), "0").equals("0"))
        {
            pushintent = new Intent(this, LoginCtc.class);
        }

		pushintent.putExtra("messageType", messageType);
		pushintent.putExtra("className", "GCMRECEIVER");
		pushintent.putExtra("messageContent", messageContent);


		if (TYPE == 1 || TYPE == 2) {
			// Awards open tab 1 and friend messages open tab 4. Types 3 and 5 set no tab.
			pushintent.putExtra("tabPosition", 1);
		} else if (TYPE == 3) {
		    
		} else if (TYPE == 4) {
			pushintent.putExtra("tabPosition", 4);
		}
		// Needed because the activity is started from a service context, not from an activity.
		pushintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return pushintent;
	}

	private void handleAdminPushMsg() {

		if (TabClassCtc.getInstance() != null) {

			// isInBackGround being false means the tab screen is visible. The UI is then updated
			// through the Handler and no notification is posted.
			if (!TabClassCtc.getInstance().isInBackGround) {
				Log.i("PUSH = ", "MyMsg.getInstance().isInBackGround = true");
				handler.sendEmptyMessage(0);
			} else {
				resetAllClass();
				startPendingIntent(5);
			}
		} else {
			resetAllClass();
			startPendingIntent(5);
		}
	}

	private void handleBuddyReceivedMsg() {

		// This method is only called for type "4", so type is 4 here. handleNonAppUsesNotification
		// relies on the same reasoning for 3.
		int type = Integer.parseInt(messageType);
		
		// "0", the default, means no chat is currently open.
		String currentfId = mPrefs.getString("currentChattingFriendId", "0");
		
		
	if (TabClassCtc.getInstance() != null) {

			// The in-app update is used only when no chat is open or the open chat is with this
			// sender. For example, while chatting with "12", a message from "30" always becomes a
			// notification, even in the foreground.
			if(currentfId.equals("0") || (currentfId.equals(senderId)))
		    {
			if (!TabClassCtc.getInstance().isInBackGround) {
				Log.i("PUSH = ", ".isInBackGround = true");
				handler.sendEmptyMessage(0);
			} else {
				
			    resetAllClass();
			    
			    // The sender id is saved before every notification in this method, in all three
			    // notification paths.
			    mPrefs.edit().putString("messageSenderId", senderId).commit();
			    
			    startPendingIntent(type);
			}
		
		    }else
		    {
		        mPrefs.edit().putString("messageSenderId", senderId).commit();
		        startPendingIntent(type);
		    }
		    

		} else {
			
		    mPrefs.edit().putString("messageSenderId", senderId).commit();
		    resetAllClass();

			startPendingIntent(type);
		}

	}

	private void handleNonAppUsesNotification() {

		int type = Integer.parseInt(messageType);

		if (TabClassCtc.getInstance() != null) {

			if (!TabClassCtc.getInstance().isInBackGround) {
				Log.i("PUSH = ", ".isInBackGround = true");
				handler.sendEmptyMessage(0);
			} else {
				resetAllClass();
				startPendingIntent(type);
			}
		} else {
			resetAllClass();
			startPendingIntent(type);
		}

	}

	private void handleGeneralAwardsPush() {

		if (TabClassCtc.getInstance() != null) {

			if (!TabClassCtc.getInstance().isInBackGround) {
				Log.i("PUSH = ", "MyMsg.getInstance().isInBackGround = true");
				handler.sendEmptyMessage(0);
			} else {
				resetAllClass();
				startPendingIntent(1);
			}
		} else {
			resetAllClass();
			startPendingIntent(1);
		}
	}

	/**
	 * The field initializer runs when the service is constructed on the main thread, so
	 * handleMessage runs there and may call into the tab screen.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.i("PushEndpointDemo.getInstance()= ", "handleMessage 1" + messageType);
			if (messageType.equals("1") || messageType.equals("2") || messageType.equals("6")) {

				if (TabClassCtc.getInstance() != null){
					
					TabClassCtc.getInstance().updateAwardsTabBarImage(messageContent, messageType, awardId,senderId,TabClassCtc.getInstance().getCurrentTabIndex());
				}

			} else if (messageType.equals("3")) {

				if (TabClassCtc.getInstance() != null) {
					TabClassCtc.getInstance().setNonAppUsesPushMessage(messageContent, messageType);
				}

			} else if (messageType.equals("4")) {

				// Type 4 shows a fixed new-message string instead of the server text, and passes
				// senderId for both id arguments.
				messageContent = mResorces.getString(R.string.new_msg_received);

				if (TabClassCtc.getInstance() != null) {
					TabClassCtc.getInstance().setFIndBuddyMessgPush(messageContent, messageType, senderId, senderId);
				}

			} else if (messageType.equals("5")) {

				if (TabClassCtc.getInstance() != null) {
					// Admin messages use the same tab method as type 3. The messageType argument
					// tells them apart.
					TabClassCtc.getInstance().setNonAppUsesPushMessage(messageContent, messageType);
				}

			}

		}
	};

}
