/*
 * A single shared screen object, shown inside MoreCtc, that lists the user's Facebook friends who
 * are also registered on the app's server and lets the user exchange messages with one of them.
 * setInflater must run before onCreate, because onCreate looks up every view in the layout that
 * setInflater inflates. onCreate logs in to Facebook to fetch the friend list; the friend-list
 * callback passes the Facebook id and the friends JSON to FindBuddiesAsync, which registers the
 * user and then requests the matching buddies. Picking a buddy, or sending text, runs
 * LoadBuddyMessegesAsync, which replaces the buddy list with the conversation; the back button's
 * tag "0" or "1" records which of the two is showing.
 */
package com.rallelin.ctc.main.more;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Response;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.ta.share.facebook.FacebookRequest;
import com.rallelin.ctc.adapters.BuddiesListAdapter;
import com.rallelin.ctc.adapters.BuddyMessagesListAdapter;
import com.rallelin.ctc.beans.Buddies;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindBuddiesScreen {

	/**
	 * Created on the first getScreen call and reused afterwards, so every field keeps its value
	 * between visits to the screen.
	 */
	private static FindBuddiesScreen screen;
	private LayoutInflater mInflater;
	private LinearLayout mParentLayout;
	private TextView mTxtNavbar,mTextV_nodata;
	private Resources mResources;
	private Button mBtnBack,mBtnSendMessage;
	private ListView mListViewBuddies,mListViewMessaging;
	/**
	 * Set only when FindBuddiesAsync gets a true server result; null until then, which setData and
	 * the back handler treat as no buddies.
	 */
	private List<Buddies> mBuddiesList;
	private List<Buddies> mBuddyMessagesList;
	private FacebookRequest mFbRequestHandler;
	private UiLifecycleHelper uiHelper;
	/**
	 * App user id read from preferences, "0" if absent; every server request sends it.
	 */
	private String mUserId;
	private Context mContext;
	private SharedPreferences mPrefs;
	private RelativeLayout mLayoutSendMessage;
	/**
	 * Buddy currently in conversation; set by a list click or onCreateMessaging and read by the
	 * send button.
	 */
	private String mFriendId;
	private EditText mEdTextMessage;
	private Handler mHandler = new Handler();
	private WebSync websync=new WebSync();
	private WebReader reader=new WebReader();

	public static FindBuddiesScreen getScreen() {
		if (screen == null) {
			screen = new FindBuddiesScreen();
		}
		return screen;
	}

	public LinearLayout setInflater(LayoutInflater inflater) {
		mInflater = inflater;
		mParentLayout = (LinearLayout) mInflater.inflate(
				R.layout.findbuddies_screen, null);
		return mParentLayout;
	}

	/**
	 * Opens a conversation with the given friend id without going through the list; the empty
	 * message only fetches existing messages. It reads mResources, which is set in onCreate, so
	 * onCreate must have run first.
	 */
	public void onCreateMessaging(String fId){
		String msg="";
		mFriendId = fId;
		if (!UtilsCtc.isNetworkAvailable(MoreCtc.getInstance())) {
			ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
			MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
		} else {
			new LoadBuddyMessegesAsync().execute(new String[] { fId, msg });
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		mResources = MoreCtc.getInstance().getResources();
		mContext = MoreCtc.getInstance();
		mPrefs = mContext.getSharedPreferences("USER_INFO_SHAREDPREFERENCE",
				Context.MODE_PRIVATE);
		

		// Built once and kept across onCreate calls because the screen object is shared.
		if(mFbRequestHandler == null){
			mFbRequestHandler = new FacebookRequest((Activity)mContext){

				@Override
				public void onUserData(Response response, GraphUser user) {

					// A user-data error abandons this screen and returns to the More screen.
					if (response.getError() != null) {
						MoreCtc.getInstance().showMoreScreen(false);
						return;
					} else {
						super.onUserData(response, user);
					}

				}

				@Override
				public void onFriendList(Response response) {
					super.onFriendList(response);
					try {
						// Empty string when no Facebook id is stored under this key.
						String fbId = mPrefs.getString("my_fb_userId", "");	

						JSONObject jsonfrnd=response.getGraphObject().getInnerJSONObject();
						if (MoreCtc.getInstance().mDialog != null && MoreCtc.getInstance().mDialog.isShowing())
							MoreCtc.getInstance().mDialog.dismiss();
						// Stores the id and the friends "data" array as text, and passes the same
						// two values, in that order, to FindBuddiesAsync.
						mPrefs.edit().putString("fbId", fbId).putString("jsonfrnd",jsonfrnd.getString("data").toString()).commit();
						new FindBuddiesAsync().execute(new String[]{fbId,jsonfrnd.getString("data").toString()});
					} catch (JSONException e) {
						// A response without a "data" key lands here and sends the user back to
						// the More screen.
						e.printStackTrace();	
						UtilsCtc.showToast(mContext, "Error while loading.");
						MoreCtc.getInstance().showMoreScreen(false);
					}
				}

			};
		}

		// The lifecycle helper wraps the hosting activity together with the handler's callback,
		// and receives the saved state straight away.
		uiHelper = new UiLifecycleHelper((MoreCtc)mContext, mFbRequestHandler.getFbFallBack());
		uiHelper.onCreate(savedInstanceState);

		mUserId = mPrefs.getString(mResources.getString(R.string.USER_ID_KEY), "0");
		mPrefs.edit().putString("messageSenderId","0").commit();
		mBtnBack = (Button) mParentLayout.findViewById(R.id.navbar_back_button);
		// Tag "0" means the buddy list is showing, so back leaves to the More screen.
		mBtnBack.setTag("0");
		mTxtNavbar = (TextView) mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		mTxtNavbar.setText(mResources.getString(R.string.buddies_text));
		mTextV_nodata=(TextView)mParentLayout.findViewById(R.id.findbuddies_screen_textview_nodata);
		mListViewBuddies = (ListView) mParentLayout.findViewById(R.id.findbuddies_screen_buddies_listview); 
		mListViewMessaging = (ListView) mParentLayout.findViewById(R.id.findbuddies_screen_Messaging_listview);
		mListViewMessaging.setVisibility(View.GONE);
		mListViewBuddies.setVisibility(View.VISIBLE);
		mLayoutSendMessage = (RelativeLayout)mParentLayout.findViewById(R.id.findbuddies_screen_sendMessageLayout);
		mListViewBuddies.setClickable(true);
		mBtnSendMessage = (Button) mParentLayout.findViewById(R.id.findbuddies_screen_buttonSend);
		// Stays disabled until the text watcher sees at least one character.
		mBtnSendMessage.setEnabled(false);
		mEdTextMessage = (EditText) mParentLayout.findViewById(R.id.findbuddies_screen_editTextMessg);
		addMessageChangeWatcher(mEdTextMessage);
		ValidationsCtc.setOrangeButtonFont(MoreCtc.getInstance(), mBtnSendMessage,Color.rgb(168, 78, 1), 18);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tag "1" means a conversation is showing; back returns to the buddy list instead
				// of leaving.
				if(((String)v.getTag()).equals("1")){
					mTxtNavbar.setText(mResources.getString(R.string.buddies_text));
					if(mBuddiesList!=null)
						setData();
					else {
						mTextV_nodata.setVisibility(View.VISIBLE);
						mTextV_nodata.setText(mResources.getString(R.string.no_buddies_found_msg));
					}
					mLayoutSendMessage.setVisibility(View.GONE);
					mListViewMessaging.setVisibility(View.GONE);
					mListViewBuddies.setVisibility(View.VISIBLE);
					mBtnBack.setTag("0");					
				}
				else
					MoreCtc.getInstance().showMoreScreen(false);
			}
		});

		mBtnSendMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The text is trimmed before sending, so input made only of spaces goes out as an
				// empty message, the same as a plain fetch.
				String msg=mEdTextMessage.getText().toString().trim();
				if (!UtilsCtc.isNetworkAvailable(MoreCtc.getInstance())) {
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
					MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				} else {
					new LoadBuddyMessegesAsync().execute(new String[] { mFriendId, msg });
				}
			}
		});
		
		mListViewBuddies.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View element, int position,
					long id) {
				Log.e("test","hello test");
				if(mBuddiesList!=null && mBuddiesList.size()>0){
					Buddies bl;
					// Guards the index: with three buddies, positions 0 to 2 are accepted.
					if(position <= (mBuddiesList.size()-1) && mBuddiesList.get(position)!=null){
						bl = mBuddiesList.get(position);
						mFriendId = bl.getUserId();
						mPrefs.edit().putString("currentChattingFriendId", mFriendId).commit();
						String msg="";
						new LoadBuddyMessegesAsync().execute(new String[] { mFriendId, msg });		
					}
				}else{
					Log.e("test","hello test2");
				}

			}
		});
		mListViewMessaging.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Buddies buddyMessgeObj = null;
				if(mBuddyMessagesList!=null && mBuddyMessagesList.size()>0){
					if(arg2<=(mBuddyMessagesList.size()-1)){
						buddyMessgeObj = mBuddyMessagesList.get(arg2);
					}
				}
			}
		});

		// Starts the chain: Facebook login, then the friend-list callback, then FindBuddiesAsync.
		checkFacebookLogin();
	}

	void addMessageChangeWatcher(EditText edMessage) {
		edMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				if (edMessage.getText().toString().equals("")) {
				} else {
				}
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enables send for any length above zero, whitespace included.
				String msg = edMessage.getText().toString();
				if (msg.length()>0) {
					mBtnSendMessage.setEnabled(true);
				} else {
					mBtnSendMessage.setEnabled(false);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}


	public void checkFacebookLogin()
	{
		// This progress dialog is dismissed by onFriendList or by FindBuddiesAsync.onPostExecute.
		MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		mFbRequestHandler.facebookLogin(FacebookRequest.FbRequests.TYPE_GETFRIENDS);
	}


	private  class FindBuddiesAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String fbId = params[0];
			String fbFriends = params[1];
			String response="";
			// Registration runs first on the same background thread; if it fails, no buddy lookup
			// is made and the empty response goes to onPostExecute.
			boolean boolResult=registerBuddy(fbId);
			if(boolResult)
				response=websync.findFbBuddy(mUserId, fbFriends, "getFbBuddy.php");
			else
				response="";
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			Log.e("Response FindBuddies:", response);
			boolean result = false;
			// Also receives the empty string left by a failed registration.
			boolean isValidResponse = ValidationsCtc.checkValidResponse(MoreCtc.getInstance(), response);
			if (isValidResponse) {
				try {
					JSONObject ob=new JSONObject(response);
					result=ob.getBoolean("result");
				} catch (JSONException e1) {
					e1.printStackTrace();
					mTextV_nodata.setText(mResources.getString(R.string.SERVER_ERROR));
				}
				// A false result, or one that failed to parse, leaves the previous buddy list in
				// place.
				if(result){
					mBuddiesList = reader.parseGetBuddies(response);
				}
				clearNotificationOnStatusBar();
			}
			// Runs even for invalid responses, so a null or empty list shows the no-buddies text.
			setData();
			if (MoreCtc.getInstance().mDialog != null && MoreCtc.getInstance().mDialog.isShowing())
				MoreCtc.getInstance().mDialog.dismiss();		
		}
	}


	private  class LoadBuddyMessegesAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissed first thing in onPostExecute, before the response is checked.
			MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {
			// Parameters are the friend id and the message, in that order; an empty message
			// fetches the conversation without sending.
			String freindId = params[0];
			String message = params[1];
			String response;
			response=websync.sendReceiveBuddyMessags(mUserId, freindId, message, "messaging.php");
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (MoreCtc.getInstance().mDialog != null && MoreCtc.getInstance().mDialog.isShowing())
				MoreCtc.getInstance().mDialog.dismiss();
			Log.e("Response SendGetMessges:", response);
			boolean result = false;
			boolean isValidResponse = ValidationsCtc.checkValidResponse(MoreCtc.getInstance(), response);
			if (isValidResponse) {
				try {		
					// Removes this text wherever it appears so that the remainder can be parsed as
					// JSON.
					response=response.replaceAll("Failed to connect 111 Connection refused", "");
					JSONObject obj=new JSONObject(response);
					String s=obj.optString("result");
					// The result is read as a string, so a value such as "true" passes; a parse
					// failure leaves result false.
					if (s.contains("true"))
						result = true;
					else
						result = false;
				} catch (JSONException e) {
				}	
				if(result){
					mBuddyMessagesList = reader.parseBuddyMessages(response);
				}
				clearNotificationOnStatusBar();
			}
			// Only a successful fetch replaces the conversation and clears the typed text.
			if(result && mBuddyMessagesList!=null){
				mListViewBuddies.setVisibility(View.GONE);
				mEdTextMessage.setText("");
				mListViewMessaging.setVisibility(View.VISIBLE);
				mLayoutSendMessage.setVisibility(View.VISIBLE);
				mListViewMessaging.setAdapter(new BuddyMessagesListAdapter(MoreCtc.getInstance(),mBuddyMessagesList));
				mBtnBack.setTag("1");
				mPrefs.edit().putBoolean("buddyMessgingScreen", true).commit();
				mTxtNavbar.setText(mResources.getString(R.string.buddies_messeging_text));
			}else {
				ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.SERVER_ERROR);
				MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
			}		
		}
	}

	/**
	 * Shows the buddy list if there is at least one buddy, otherwise the no-buddies text.
	 */
	private void setData(){
		if(mBuddiesList!=null && mBuddiesList.size()>0){
			mListViewMessaging.setVisibility(View.GONE);
			mListViewBuddies.setVisibility(View.VISIBLE);		
			mListViewBuddies.setAdapter(new BuddiesListAdapter(MoreCtc.getInstance(),mBuddiesList,"0",false));			
		}
		else
		{	
			mTextV_nodata.setVisibility(View.VISIBLE);
			mTextV_nodata.setText(mResources.getString(R.string.no_buddies_found_msg));
		}
	}

	/**
	 * Called from FindBuddiesAsync.doInBackground, so it blocks that background thread on the
	 * network. It returns true when the server reports success or reports that the user is already
	 * registered. Any exception keeps the value result had reached: for {"result":true} with no
	 * "msg", getBoolean sets true, getString then throws, and true is returned.
	 */
	private boolean registerBuddy(String fbId){
		boolean result=false;
		String response1=websync.registerFbBuddy(mUserId, fbId, "fb.php");
		Log.e("Response RegisterBuddy:", response1);
		boolean isValidResponse = ValidationsCtc.checkValidResponse(MoreCtc.getInstance(), response1);
		if (isValidResponse) {
			try {
				JSONObject ob=new JSONObject(response1);
				result=ob.getBoolean("result");
				String msg=ob.getString("msg");
				// an already registered user counts as a successful registration
				if(!result && msg.contains("User has already registerd.")){
					result = true;
				}		
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}		
		return result;
	}

	/**
	 * Cancels the buddy-message notification by tag and id; both tasks call it after every valid
	 * response.
	 */
	public void clearNotificationOnStatusBar(){
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if(nm != null){
			nm.cancel(ConstantsCtc.BUDDY_MSSEG_NOTIFICATION_TAG,ConstantsCtc.BUDDY_MSSEG_NOTIFICATION_ID);
		}
	}

}
