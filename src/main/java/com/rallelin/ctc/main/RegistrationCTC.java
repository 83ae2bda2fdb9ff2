/*
 * Collects account details on a form, checks them, and sends them to a server in the background,
 * either to create an account or, when started with a "from" extra equal to "MY_INFORMATION", to
 * update an existing one. onCreate wires the views and, in update mode, prefills the form. onClick
 * validates the fields in a fixed order and starts RegisterAsync, which shows a progress dialog,
 * calls WebSync.register off the UI thread, then parses the reply and reports the result. Alert
 * dialogs read their text from the shared static ConstantsCtc.DIALOG_MSG, so it must be set before
 * showDialog(DIALOG_ALERT) is called.
 */
package com.rallelin.ctc.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.eltedex.ctc.analytics.GoogleAnalyticsUtils;
import com.rallelin.ctc.beans.LoginUser;
import com.rallelin.ctc.beans.User;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

/**
 * Both buttons share this activity as their click listener, and onClick tells them apart by
 * comparing the clicked view with each button field.
 */
public class RegistrationCTC extends Activity implements View.OnClickListener {
	private Button mBtnRegister, mBtnBack;
	/**
	 * Holds the progress dialog built in onCreateDialog so onPostExecute can dismiss it; stays
	 * null until DIALOG_PROGRESS is first shown.
	 */
	private Dialog mDialog;
	private Resources mResources;
	/**
	 * Parses the server's registration reply in onPostExecute into a LoginUser.
	 */
	private WebReader reader = new WebReader();
	private EditText mEdTextUsername, mEdTextPasswd, mEdTextConfirmPasswd,
			mEdTextEmail;
	private CheckBox mChkBoxReceivePromotionalMsgs;
	private Spinner mSpinnerAge, mSpinnerGender;
	private TextView mTextViewMainHeader, mTextViewSubHeader;
	/**
	 * The two dividers around the confirm-password field, hidden together with both password
	 * fields in update mode.
	 */
	private TextView[] mTextViewPasswdDividers;
	private LinearLayout mEmailLayout;
	/**
	 * Set once in onCreate. When true, the password checks are skipped, the stored user id is
	 * sent, and the update message and preference values are used.
	 */
	private boolean mIsFromSettings;
	/**
	 * Filled from the "userId" extra in update mode only; a new account is sent with an empty id
	 * instead.
	 */
	private String mUserId;
	/**
	 * Private preferences where the registration flag and the remembered credentials are written
	 * after a successful reply.
	 */
	private SharedPreferences mPrefs;
	private GoogleAnalyticsTracker tracker;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_screen);

		mResources = getResources();
		mPrefs = getSharedPreferences("USER_INFO_SHAREDPREFERENCE",
				MODE_PRIVATE);

		tracker = GoogleAnalyticsTracker.getInstance();
		// The session opened here is stopped in onDestroy, and the same tracker records a page
		// view after each valid server reply.
		tracker.startNewSession("YOUR_ANALYTICS_TRACKING_ID", this);

		mTextViewMainHeader = (TextView) findViewById(R.id.navbar_mainheader_TView);
		mTextViewSubHeader = (TextView) findViewById(R.id.navbar_subheader_TView);

		mEdTextUsername = (EditText) findViewById(R.id.register_screen_username);
		mEdTextPasswd = (EditText) findViewById(R.id.register_screen_password);
		mEdTextConfirmPasswd = (EditText) findViewById(R.id.register_screen_confirm_password);
		mEdTextEmail = (EditText) findViewById(R.id.register_screen_email);
		mSpinnerAge = (Spinner) findViewById(R.id.register_screen_age_spinner);
		mSpinnerGender = (Spinner) findViewById(R.id.register_screen_gender_spinner);
		mChkBoxReceivePromotionalMsgs = (CheckBox) findViewById(R.id.register_screen_checkBox_sendMsgs);
		mBtnRegister = (Button) findViewById(R.id.register_screen_button_register);
		mEmailLayout = (LinearLayout) findViewById(R.id.register_screen_emailLayout);
		mTextViewPasswdDividers = new TextView[2];
		mTextViewPasswdDividers[0] = (TextView) findViewById(R.id.register_screen_confirm_password_divider1);
		mTextViewPasswdDividers[1] = (TextView) findViewById(R.id.register_screen_confirm_password_divider2);

		// increase the padding of the checkbox
		ValidationsCtc.setCheckBoxPadding(this, mChkBoxReceivePromotionalMsgs,
				20f);

		mSpinnerAge.setFocusable(true);
		mSpinnerAge.setFocusableInTouchMode(true);
		// The email row starts hidden and then follows the checkbox through the listener below,
		// matching onClick, which requires an email only when the box is ticked.
		mEmailLayout.setVisibility(View.GONE);

		mBtnRegister.setOnClickListener(this);

		mBtnBack = (Button) findViewById(R.id.register_screen_btn_cancel);
		mBtnBack.setOnClickListener(this);

		TextView mSubHeaderTv = (TextView) findViewById(R.id.navbar_subheader_TView);
		mSubHeaderTv.setTextColor(Color.rgb(255, 156, 0));

		mChkBoxReceivePromotionalMsgs.setTextColor(Color.rgb(255, 255, 255));

		mChkBoxReceivePromotionalMsgs
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mEmailLayout.setVisibility(View.VISIBLE);
						} else {
							mEmailLayout.setVisibility(View.GONE);
						}
					}
				});

		// code to refill the edit fields
		Intent intent = getIntent();
		String from = "MY_INFORMATION";
		// The comparison ignores case. A missing or different "from" value leaves the screen in
		// new-account mode.
		if (intent != null && intent.hasExtra("from")
				&& intent.getStringExtra("from").equalsIgnoreCase(from)) {
			mIsFromSettings = true;
			mTextViewMainHeader.setText(mResources
					.getString(R.string.my_information_text));
			mTextViewSubHeader.setVisibility(View.GONE);
			mBtnRegister.setText(mResources.getString(R.string.update_text));
			Bundle extras = intent.getExtras();
			mUserId = extras.getString("userId");
			mEdTextUsername.setText(extras.getString("username"));
			// The password fills both fields so they match, even though both are hidden. The value
			// is still read in onClick and sent with the User.
			mEdTextPasswd.setText(extras.getString("password"));
			mEdTextConfirmPasswd.setText(extras.getString("password"));
			mEdTextPasswd.setVisibility(View.GONE);
			mEdTextConfirmPasswd.setVisibility(View.GONE);
			mTextViewPasswdDividers[0].setVisibility(View.GONE);
			mTextViewPasswdDividers[1].setVisibility(View.GONE);
			mEdTextEmail.setText(extras.getString("email"));
			// Checking the box here fires the listener registered above, so a stored opt-in also
			// reveals the email row.
			mChkBoxReceivePromotionalMsgs
					.setChecked(extras.getBoolean("getAlerts"));
			// age spinner item 1 corresponds to age 16
			int position = extras.getInt("age") - 16 + 1;
			// The age is offset so the spinner lands on its item: a stored age of 20 gives
			// position 20 - 16 + 1 = 5.
			mSpinnerAge.setSelection(position);
			String genderValue = extras.getString("gender");
			// Gender is stored as the spinner position in text form. A null or non-numeric value
			// makes parseInt throw, and the spinner falls back to position 0.
			int genderValueptr = 0;
			try {
				genderValueptr = Integer.parseInt(genderValue);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			mSpinnerGender.setSelection(genderValueptr);
		}
	}

	@Override
	public void onClick(View v) {
		// The checks run top to bottom and stop at the first failure, which prompts with the field
		// that needs fixing. A request is only started when every check passes.
		if (v.equals(mBtnRegister)) {
			String title = "Required";

			// Input is trimmed first, so a username made only of spaces counts as empty.
			if (mEdTextUsername.getText().toString().trim().equals("")) {
				ValidationsCtc.showPromptDialog(RegistrationCTC.this, title,
						mResources.getString(R.string.USERNAME_PROMPT),
						mEdTextUsername, false);
			} else if (!mIsFromSettings
					&& mEdTextPasswd.getText().toString().trim().equals("")) {
				ValidationsCtc.showPromptDialog(RegistrationCTC.this, title,
						mResources.getString(R.string.PASSWD_PROMPT),
						mEdTextPasswd, false);
			} else if (!mIsFromSettings
					&& mEdTextConfirmPasswd.getText().toString().trim().equals(
							"")) {
				ValidationsCtc.showPromptDialog(RegistrationCTC.this, title,
						mResources.getString(R.string.CONFIRM_PASSWD_PROMPT),
						mEdTextConfirmPasswd, false);
			} else if (!mIsFromSettings
					&& !mEdTextConfirmPasswd.getText().toString().trim()
							.equals(mEdTextPasswd.getText().toString().trim())) {
				ValidationsCtc.showPromptDialog(RegistrationCTC.this, title,
						mResources.getString(R.string.PASSWD_NOT_MATCH),
						mEdTextConfirmPasswd, true);
			} else if (mChkBoxReceivePromotionalMsgs.isChecked()
					&& mEdTextEmail.getText().toString().trim().equals("")) {
				ValidationsCtc.showPromptDialog(RegistrationCTC.this, title,
						mResources.getString(R.string.EMAIL_PROMPT_register),
						mEdTextEmail, false);
			} else if (mChkBoxReceivePromotionalMsgs.isChecked()
					&& !UtilsCtc.isEmailValid(mEdTextEmail.getText().toString()
							.trim())) {
				ValidationsCtc.showPromptDialog(RegistrationCTC.this, title,
						mResources.getString(R.string.INVALID_EMAIL_PROMPT),
						mEdTextEmail, false);
			} else if (!UtilsCtc.isNetworkAvailable(this)) {
				// The message has to be set before showDialog, because onCreateDialog reads
				// DIALOG_MSG when it builds the alert.
				ConstantsCtc.DIALOG_MSG = getResources().getString(
						R.string.NETWORK_FAILED_MESSAGE);
				showDialog(ConstantsCtc.DIALOG_ALERT);

			} else {
				String username = mEdTextUsername.getText().toString().trim();
				String passwd = mEdTextPasswd.getText().toString().trim();
				String email = mEdTextEmail.getText().toString().trim();
				String age = mSpinnerAge.getSelectedItem().toString().trim();
				// Position 0 has no age of its own, so "18" is sent in its place; any other
				// position sends the item's text as it is.
				if (mSpinnerAge.getSelectedItemPosition() == 0)
					age = "18";
				// Gender is sent as the selected index, for example "1" for the second entry.
				// onCreate parses this form back in update mode.
				String gender = mSpinnerGender.getSelectedItemPosition()
						+ "";
				boolean getAlerts = mChkBoxReceivePromotionalMsgs.isChecked();

				User user = new User();
				user.setUsername(username);
				user.setPassword(passwd);
				user.setEmail(email);
				user.setAge(age);
				user.setGender(gender);
				user.setPromotionalMsgs(getAlerts);

				if (mIsFromSettings)
					user.setUserId(mUserId);
				else
					user.setUserId("");

				// A new task is created on every click, because an AsyncTask instance can only be
				// executed once.
				RegisterAsync asyncRegister = new RegisterAsync();
				asyncRegister.execute(user);
			}
		} else if (v.equals(mBtnBack)) {
			// when back button is clicked
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards the case where the activity is destroyed before onCreate assigned the tracker.
		if (null != tracker) {
			tracker.stopSession();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case ConstantsCtc.DIALOG_ALERT:
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(mResources.getString(R.string.message_text))
					.setMessage(ConstantsCtc.DIALOG_MSG)
					.setCancelable(false)
					.setPositiveButton(
							mResources.getString(R.string.OK_TEXT),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// Removing the dialog drops the cached instance, so the next
									// showDialog builds it again with the current DIALOG_MSG.
									// Without this, the first message would be shown again.
									removeDialog(ConstantsCtc.DIALOG_ALERT);
								}
							}).create();
			return dialog;

		case ConstantsCtc.DIALOG_PROGRESS:
			// Kept in mDialog so onPostExecute can dismiss it. It can be cancelled, but no
			// listener stops the running task when that happens.
			mDialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			mDialog.setContentView(R.layout.progress_dialog);
			mDialog.setCancelable(true);
			return mDialog;
		}
		// Any other id builds no dialog.
		return null;
	}

	/**
	 * Runs the server call off the UI thread. It copies the username and password in
	 * doInBackground so onPostExecute can store them once the call succeeds.
	 */
	private class RegisterAsync extends AsyncTask<User, Void, String> {
		private String username, passwd;
		private WebSync websync = new WebSync();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(User... params) {
			User u = params[0];
			username = u.getUsername();
			passwd = u.getPassword();
			// Blocks on the network call; the reply string goes to onPostExecute unchanged.
			String response = websync
					.register(u, "");
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			Log.e("response", response);
			// The dialog is dismissed but not removed, so the same cached instance is shown again
			// on the next submit.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// When checkValidResponse returns false, this method does nothing more.
			boolean isValidResponse = ValidationsCtc.checkValidResponse(
					RegistrationCTC.this, response);
			if (isValidResponse) {
				GoogleAnalyticsUtils
						.googleAnalyticsTrackPageView(
								"/signUp", tracker);
				LoginUser result = reader.parseRegisterResponse(response);
				if (null != result && result.isSuccess()) {
					ConstantsCtc.DIALOG_MSG = mResources
							.getString(R.string.regitration_success_msg);
					// Marks a new registration. In update mode the flag is written again as false
					// just below.
					mPrefs.edit().putBoolean(
							"isNewREgistration1", true)
							.commit();

					if (mIsFromSettings) {
						ConstantsCtc.DIALOG_MSG = mResources
								.getString(R.string.update_my_info_msg);
						mPrefs.edit()
								.putBoolean(
										"isNewREgistration1",
										false).commit();
					}

					// The username and password saved here are the values captured in
					// doInBackground, together with a remember-me flag set to true.
					SharedPreferences.Editor editor = mPrefs.edit();
					editor
							.putString(mResources.getString(R.string.USERNAME_PREF_KEY),
									username);
					editor
							.putString(mResources.getString(R.string.PASSWORD_PREF_KEY),
									passwd);
					editor.putBoolean(mResources.getString(R.string.REMEMBER_ME_PREF_KEY),
							true);

					// Only a new account is remembered: an update carries no password.
					if (!mIsFromSettings)
						editor.commit();
					// This alert is built directly instead of through showDialog, so it is not
					// cached. Pressing OK closes the activity.
					new AlertDialog.Builder(RegistrationCTC.this)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setTitle(
									mResources
											.getString(R.string.message_text))
							.setMessage(ConstantsCtc.DIALOG_MSG)
							.setCancelable(false)
							.setPositiveButton(
									mResources.getString(R.string.OK_TEXT),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											finish();
										}
									}).create().show();
				} else {// reaching here means either the connection failed or
					// registration failed with a 'username already exists'
					// message
					ConstantsCtc.DIALOG_MSG = (result != null && result.getMessage()
							.contains("Username already exist")) ? mResources
							.getString(R.string.registration_error_msg)
							: mResources.getString(R.string.CONNECTION_ERROR);
					// A result whose message contains "Username already exist" shows the
					// registration error text. Any other failure, including a null result, shows
					// the connection error.
					showDialog(ConstantsCtc.DIALOG_ALERT);
				}
			}
		}
	}
}
