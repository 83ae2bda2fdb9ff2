/*
 * onCreate wires the buttons, asks for a push registration id if there is none yet, and calls
 * logIn at once for a remembered user. Both kinds of log-in build a User through newUser and run
 * LoginAsync, which calls WebSync off the main thread and parses the reply with WebReader.
 * onLoggedIn then writes the session to the shared preferences, applies the returned language,
 * opens the next screen and finishes. Alerts take their text from the static DIALOG_MSG, which
 * must be set before showDialog, and the progress dialog is kept in mDialog so LoginAsync can
 * dismiss it.
 */
package com.rallelin.ctc.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gcm.GCMRegistrar;
import com.rallelin.ctc.beans.LoginUser;
import com.rallelin.ctc.beans.User;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;
import com.ta.share.facebook.FacebookRequest;

import java.util.Calendar;

/**
 * Logs a user in with a username and password, or with Facebook, and stores who is logged in.
 * A remembered user is logged in without typing. A first log-in goes on to the smoking status
 * form, later ones to the tabs, handing on a notification's extras.
 */
public class LoginCtc extends Activity implements View.OnClickListener {
	private EditText mEdTextUsername, mEdTextPasswd;
	private CheckBox mChkRememberMe;
	private Button mBtnLogin, mBtnRegister, mBtnForgot, mBtnFacebook;
	private Dialog mDialog;
	private Resources mResources;
	private SharedPreferences mPrefs;
	/**
	 * One reader for the activity's life, used only to parse log-in replies.
	 */
	private WebReader reader = new WebReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);
		mResources = getResources();
		mPrefs = getSharedPreferences("USER_INFO_SHAREDPREFERENCE", MODE_PRIVATE);

		((TextView) findViewById(R.id.navbar_mainheader_TView)).setText(mResources
				.getString(R.string.login_text));
		findViewById(R.id.navbar_back_button).setVisibility(View.GONE);
		mEdTextUsername = (EditText) findViewById(R.id.login_screen_username);
		mEdTextPasswd = (EditText) findViewById(R.id.login_screen_password);
		mChkRememberMe = (CheckBox) findViewById(R.id.login_screen_checkBox_rememberMe);
		mBtnLogin = (Button) findViewById(R.id.login_screen_button_login);
		mBtnRegister = (Button) findViewById(R.id.login_screen_button_register);
		mBtnForgot = (Button) findViewById(R.id.login_screen_button_forgot);
		mBtnFacebook = (Button) findViewById(R.id.login_screen_button_facebook);

		// increase the padding of the checkbox
		ValidationsCtc.setCheckBoxPadding(this, mChkRememberMe, 20f);

		mBtnLogin.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mBtnForgot.setOnClickListener(this);
		mBtnFacebook.setOnClickListener(this);

		registerPushAccount();

		// a remembered user is logged in without typing
		if (mPrefs.getBoolean(mResources.getString(R.string.REMEMBER_ME_PREF_KEY), false)) {
			fillRememberedUser();
			// The stored values pass the same checks as a typed log-in, so an empty stored name
			// prompts instead of calling the service.
			logIn();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// just registered: the new account's name and password are ready to log in with
		if (mPrefs.getBoolean("isNewREgistration1", false)) {
			// Cleared first so the fields are filled only once per registration.
			// fillRememberedUser also ticks remember-me.
			mPrefs.edit().putBoolean("isNewREgistration1", false).commit();
			fillRememberedUser();
		}
	}

	private void fillRememberedUser() {
		mEdTextUsername.setText(mPrefs.getString(mResources.getString(R.string.USERNAME_PREF_KEY), ""));
		mEdTextPasswd.setText(mPrefs.getString(mResources.getString(R.string.PASSWORD_PREF_KEY), ""));
		// With the box ticked, a successful log-in stores these credentials again.
		mChkRememberMe.setChecked(true);
	}

	/**
	 * Only the push registration id is asked for here; nobody else registers the device.
	 */
	private void registerPushAccount() {
		GCMRegistrar.checkDevice(getApplicationContext());
		GCMRegistrar.checkManifest(getApplicationContext());
		// An empty id means the device has none yet. Registration is asynchronous, so newUser may
		// still read "" right after this.
		if (GCMRegistrar.getRegistrationId(getApplicationContext()).equals("")) {
			GCMRegistrar.register(getApplicationContext(), GCMIntentService.GCM_APP_ID);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mBtnLogin)) {
			logIn();
		} else if (v.equals(mBtnRegister)) {
			startActivity(new Intent(this, RegistrationCTC.class));
		} else if (v.equals(mBtnForgot)) {
			startActivity(new Intent(this, ForgotPassCtc.class));
		} else if (v.equals(mBtnFacebook)) {
			if (!UtilsCtc.isNetworkAvailable(this)) {
				ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
				showDialog(ConstantsCtc.DIALOG_ALERT);
			} else {
				new FacebookLogin().facebookLogin(FacebookRequest.FbRequests.TYPE_LOGIN);
			}
		}
	}

	private void logIn() {
		// The prompt title is a fixed English string, unlike the translated messages.
		String title = "Required";
		// The checks run in order: username, password, then network. The first that fails shows
		// its prompt and stops.
		if (mEdTextUsername.getText().toString().trim().equals("")) {
			ValidationsCtc.showPromptDialog(this, title,
					mResources.getString(R.string.USERNAME_PROMPT), mEdTextUsername, false);
		} else if (mEdTextPasswd.getText().toString().trim().equals("")) {
			ValidationsCtc.showPromptDialog(this, title,
					mResources.getString(R.string.PASSWD_PROMPT), mEdTextPasswd, false);
		} else if (!UtilsCtc.isNetworkAvailable(this)) {
			ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
			showDialog(ConstantsCtc.DIALOG_ALERT);
		} else {
			User user = newUser();
			user.setUsername(mEdTextUsername.getText().toString().trim());
			user.setPassword(mEdTextPasswd.getText().toString().trim());
			// "1" is set for every username-and-password log-in.
			user.setLoginType("1");
			// The typed username stands in for the full name that onLoggedIn saves as
			// usernameFull.
			new LoginAsync(false, user.getUsername()).execute(user);
		}
	}

	/** A user with this device's push registration, type and language. */
	private User newUser() {
		User user = new User();
		user.setResistrationId(GCMRegistrar.getRegistrationId(getApplicationContext()));
		user.setDeviceType("android");
		// Only a saved "fr" maps to "french". Anything else, including no saved language, goes as
		// "english".
		user.setLanguage(mPrefs.getString("selectedLanguage", "en").equals("fr") ? "french" : "english");
		return user;
	}

	/** Logs in with the Facebook account, registering it with the service the first time. */
	private class FacebookLogin extends FacebookRequest {

		FacebookLogin() {
			super(LoginCtc.this);
		}

		@Override
		public void onUserData(Response response, GraphUser graphUser) {
			super.onUserData(response, graphUser);
			// a later permission change of the same session reports again once this screen is gone
			if (isFinishing()) {
				return;
			}
			if (response.getError() != null || graphUser == null) {
				ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.CONNECTION_ERROR);
				showDialog(ConstantsCtc.DIALOG_ALERT);
				return;
			}
			User user = newUser();
			// The Facebook id serves as the username with an empty password. Remember-me never
			// stores them, because onLoggedIn skips it for Facebook.
			user.setUsername(graphUser.getId());
			user.setPassword("");
			user.setEmail(property(graphUser, "email"));
			String gender = property(graphUser, "gender");
			// Gender goes as a code: "male" 1, "female" 2, and anything else or missing 0.
			user.setGender(gender.equals("male") ? "1" : gender.equals("female") ? "2" : "0");
			user.setAge(getAge(graphUser.getBirthday()));
			// The Facebook name, or "" when missing, is what onLoggedIn saves as usernameFull.
			new LoginAsync(true, property(graphUser, "name")).execute(user);
		}
	}

	private static String property(GraphUser graphUser, String name) {
		Object value = graphUser.getProperty(name);
		// A missing property becomes "", so the calls above never get null.
		return value == null ? "" : value.toString();
	}

	/** Years since a MM/dd/yyyy birthday, or 18 when there is none. */
	private String getAge(String birthday) {
		try {
			String[] mdy = birthday.split("/");
			Calendar now = Calendar.getInstance();
			// Example: a birthday in month 10, day 20, checked in month 3 of a year 34 after the
			// birth year gives 34, then 33, because month 3 comes before month 10.
			int age = now.get(Calendar.YEAR) - Integer.parseInt(mdy[2]);
			// Calendar months count from 0, hence +1 to compare with the birthday's month.
			int month = now.get(Calendar.MONTH) + 1;
			if (month < Integer.parseInt(mdy[0])
					|| (month == Integer.parseInt(mdy[0]) && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(mdy[1]))) {
				age--;
			}
			return age + "";
		} catch (RuntimeException e) {
			return "18";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Session.getActiveSession() != null) {
			// Passes the Facebook login activity's result on to the active session so the Facebook
			// log-in can complete.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	private class LoginAsync extends AsyncTask<User, Void, String> {
		private boolean usingFacebook;
		private String fullName;
		/**
		 * Set in doInBackground and read in onPostExecute, which runs after it, so onLoggedIn gets
		 * the user that was sent.
		 */
		private User user;

		LoginAsync(boolean usingFacebook, String fullName) {
			this.usingFacebook = usingFacebook;
			this.fullName = fullName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(User... params) {
			user = params[0];
			WebSync websync = new WebSync();
			return usingFacebook ? websync.registerUsingFacebook(user, ConstantsCtc.FB_LOGIN_URL)
					: websync.logIn(user);
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Only a reply that checkValidResponse accepts is parsed. A null parse or a failed
			// log-in shows the service's message, or a connection error when the service gave
			// none.
			if (ValidationsCtc.checkValidResponse(LoginCtc.this, response)) {
				LoginUser result = reader.parseLoginResponse(response);
				if (result != null && result.isSuccess()) {
					onLoggedIn(result, usingFacebook, fullName, user);
				} else {
					ConstantsCtc.DIALOG_MSG = (result != null && !result.getMessage().equals("")) ? result
							.getMessage() : mResources.getString(R.string.CONNECTION_ERROR);
					showDialog(ConstantsCtc.DIALOG_ALERT);
				}
			}
		}
	}

	private void onLoggedIn(LoginUser result, boolean usingFacebook, String fullName, User user) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(mResources.getString(R.string.USER_ID_KEY), result.getUserId());
		// LOGGED and LOGGED_FB are set opposite to each other, so exactly one of them holds after
		// a log-in.
		editor.putBoolean(ConstantsCtc.LOGGED, !usingFacebook);
		editor.putBoolean(ConstantsCtc.LOGGED_FB, usingFacebook);
		editor.putString("usernameFull", fullName);
		editor.putBoolean("notificationSettings", result.isNotification());
		// The language comes from the service, replaces any choice stored on this device and is
		// applied at once below.
		editor.putString("selectedLanguage", result.getLanguage());
		// A Facebook log-in or an unticked box clears remember-me but leaves any stored name and
		// password in place.
		if (!usingFacebook && mChkRememberMe.isChecked()) {
			editor.putString(mResources.getString(R.string.USERNAME_PREF_KEY), user.getUsername());
			editor.putString(mResources.getString(R.string.PASSWORD_PREF_KEY), user.getPassword());
			editor.putBoolean(mResources.getString(R.string.REMEMBER_ME_PREF_KEY), true);
		} else {
			editor.putBoolean(mResources.getString(R.string.REMEMBER_ME_PREF_KEY), false);
		}
		editor.commit();
		ApplicationCtc.updateLanguage(getApplicationContext(), result.getLanguage());

		Intent intent;
		// Without saved preferences the user goes to the smoking status form, and the launching
		// intent's extras are not passed on.
		if (!result.isPrefsSaved()) {
			intent = new Intent(this, PreferanceSmokingStatus.class);
		} else {
			intent = new Intent(this, TabClassCtc.class);
			// a notification that needed a log-in hands its extras on to the tabs
			if (getIntent().getExtras() != null) {
				intent.putExtras(getIntent().getExtras());
			}
		}
		startActivity(intent);
		// Finishing keeps Back from returning to the log-in screen.
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case ConstantsCtc.DIALOG_ALERT:
			return new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(mResources.getString(R.string.message_text))
					.setMessage(ConstantsCtc.DIALOG_MSG)
					.setCancelable(false)
					.setPositiveButton(mResources.getString(R.string.OK_TEXT),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									// built again next time, with the message of the moment
									removeDialog(ConstantsCtc.DIALOG_ALERT);
								}
							}).create();
		case ConstantsCtc.DIALOG_PROGRESS:
			// Kept in mDialog so LoginAsync can dismiss it. onCreateDialog runs once per id, so
			// later showDialog calls reuse this dialog.
			mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			mDialog.setContentView(R.layout.progress_dialog);
			mDialog.setCancelable(true);
			return mDialog;
		}
		return null;
	}
}
