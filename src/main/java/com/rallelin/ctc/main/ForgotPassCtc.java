/*
 * Runs the forgot-password screen. It takes a username and an email, checks them in a fixed order,
 * then sends the reset request off the UI thread. restorePass validates the fields and the
 * network, then starts ForgotPassAsync. That task shows the progress dialog through showDialog and
 * calls websync.forgotPassword in the background. On the main thread it dismisses the dialog and
 * parses the answer with reader. The progress dialog built in onCreateDialog is kept in mDialog,
 * which is the state the task uses to close it.
 */
package com.rallelin.ctc.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

public class ForgotPassCtc extends Activity {

	private EditText mEdTextUser, mEdTextEmail;
	private WebSync websync = new WebSync();
	private WebReader reader = new WebReader();
	private Button mBtnRestorePassword, mBtnCancel;
	/**
	 * Null until the first request asks for the progress dialog. onCreateDialog assigns it, and
	 * onPostExecute reads it to dismiss the dialog.
	 */
	private Dialog mDialog;
	private Resources mResources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_pass_screen);

		mResources = getResources();

		mEdTextUser = (EditText) findViewById(R.id.forgot_pass_username);
		mEdTextEmail = (EditText) findViewById(R.id.forgot_pass_email);

		mBtnRestorePassword = (Button) findViewById(R.id.forgot_pass_request_pass);
		mBtnRestorePassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				restorePass();
			}

		});

		mBtnCancel = (Button) findViewById(R.id.forgot_pass_btn_cancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

	}

	/**
	 * The checks form an else-if chain, so only the first failing field is prompted. For example,
	 * a blank username together with a bad email prompts only for the username.
	 */
	private void restorePass() {

		String dialogTitle = "Required";

		// Trimming makes whitespace-only input such as "   " count as empty.
		if (mEdTextUser.getText().toString().trim().equals("")) {
			ValidationsCtc.showPromptDialog(this, dialogTitle, mResources.getString(R.string.USERNAME_PROMPT), mEdTextUser, false);
		}

		else if (mEdTextEmail.getText().toString().trim().equals("")) {
			ValidationsCtc.showPromptDialog(this, dialogTitle, mResources.getString(R.string.EMAIL_FORGOTPASSWD_PROMPT), mEdTextEmail, false);
		}

		/* validate Email */
		else if (!UtilsCtc.isEmailValid(mEdTextEmail.getText().toString().trim())) {
			ValidationsCtc.showPromptDialog(this, dialogTitle, mResources.getString(R.string.INVALID_EMAIL_PROMPT), mEdTextEmail, false);
		}

		else {

			/* validate internet connection */
			if (!UtilsCtc.isNetworkAvailable(ForgotPassCtc.this)) {
				// The alert reads its text from the static ConstantsCtc.DIALOG_MSG when
				// onCreateDialog builds it, so the message must be set before showDialog is
				// called.
				ConstantsCtc.DIALOG_MSG = getResources().getString(R.string.NETWORK_FAILED_MESSAGE);
				showDialog(ConstantsCtc.DIALOG_ALERT);
				return;
			}

			String username = mEdTextUser.getText().toString().trim();

			String email = mEdTextEmail.getText().toString().trim();

			ForgotPassAsync mForgotPassAsync = new ForgotPassAsync();

			// The order matters: doInBackground takes the username from index 0 and the email from
			// index 1.
			mForgotPassAsync.execute(new String[] { username, email });

		}

	}

	/**
	 * The dialog cannot be cancelled, so only OK closes it, and OK also finishes the activity.
	 */
	private void showCustomeDialog(String title, String msg) {

		AlertDialog customeDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton(mResources.getString(R.string.OK_TEXT), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				/* User clicked OK: close this screen */
				dialog.dismiss();
				ForgotPassCtc.this.finish();

			}

		}).create();

		customeDialog.show();

	}

	private class ForgotPassAsync extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();

			// On first use showDialog calls onCreateDialog, which creates the dialog and stores it
			// in mDialog. Later requests reuse the cached dialog.
			showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Runs on a worker thread. The returned string is handed to onPostExecute on the main
			// thread.
			return websync.forgotPassword(arg0[0], arg0[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The dialog is dismissed before the finishing check, so it is closed even when the
			// method returns early.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A screen left or rebuilt while the request ran has no window to show the answer in.
			if (isFinishing() || isDestroyed()) {
				return;
			}

			/* validate response string */
			boolean isValidResponse = ValidationsCtc.checkValidResponse(ForgotPassCtc.this, result);

			if (isValidResponse) {

				// Parsing has three outcomes. Null gives the connection-error toast, true gives
				// the success dialog that closes the screen, and false gives the failure toast.
				Boolean response = reader.parseForgotPassResponse(result);

				if (response == null) {
					/* show connection error toast */
					Toast.makeText(ForgotPassCtc.this, mResources.getString(R.string.CONNECTION_ERROR), Toast.LENGTH_SHORT).show();
				} else {
					if (response) {
						/* show success dialog */
						showCustomeDialog(mResources.getString(R.string.message_text), mResources.getString(R.string.forgot_passwd_success_msg));
					} else {
						/* Show failure toast */
						Toast.makeText(ForgotPassCtc.this, mResources.getString(R.string.forgot_passwd_failure_msg), Toast.LENGTH_SHORT).show();
					}
				}

			}

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case ConstantsCtc.DIALOG_ALERT:
			AlertDialog alertDialog = new AlertDialog.Builder(
					this).setIcon(android.R.drawable.ic_dialog_info).setTitle(
							mResources.getString(R.string.message_text)).setMessage(
									ConstantsCtc.DIALOG_MSG).setCancelable(false).setPositiveButton(
											mResources.getString(R.string.OK_TEXT), new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
													// removeDialog drops the cached alert. The next
													// DIALOG_ALERT is then rebuilt with the current
													// DIALOG_MSG instead of reusing the old text.
													removeDialog(ConstantsCtc.DIALOG_ALERT);
												}

											}).create();
			return alertDialog;

		case ConstantsCtc.DIALOG_PROGRESS:
			// The progress dialog is cancelable, so Back hides it, but the request keeps running
			// and its result is still handled.
			mDialog = new Dialog(ForgotPassCtc.this, android.R.style.Theme_Translucent_NoTitleBar);
			mDialog.setContentView(R.layout.progress_dialog);
			mDialog.setCancelable(true);

			return mDialog;

		default:
			// Any other id returns null, so no dialog is created for it.
			return null;
		}

	}

}
