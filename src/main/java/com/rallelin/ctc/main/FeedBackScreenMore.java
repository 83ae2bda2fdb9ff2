/*
 * A single shared controller runs a form shown inside the More screen that either sends feedback
 * or refers a friend by email, depending on a mode flag. Callers inflate the layout with
 * setInflater, then call onCreate, which settles the user id and mode, finds the views and
 * attaches click listeners. Done checks the inputs in a fixed order and, once all pass, starts
 * SendFeedbackAsync, which posts the form through WebSync off the UI thread and returns to the
 * More screen on a valid reply. setEmailField fills the recipient box from the first entry of a
 * contact lookup.
 */
package com.rallelin.ctc.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelin.ctc.main.more.MoreCtc;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.HashMap;
import java.util.List;

public class FeedBackScreenMore {

	/**
	 * Shared instance; its view fields are reassigned only by setInflater and onCreate, so they
	 * keep pointing at the last inflated layout between showings.
	 */
	private static FeedBackScreenMore screen;
	private WebSync websync = new WebSync();
	private LayoutInflater mInflater;
	private LinearLayout mParentLayout;
	private TextView mTextViewMainHeader;
	private TextView mTextViewSubHeader;
	private Button cancel_button, done_button;
	private EditText mEditTextTo;
	private EditText mEditTextSubject;
	private EditText mEditTextMsgBody;
	private Resources mResources;
	private SharedPreferences mPrefsDefault;
	private String mUserId;
	private boolean mIsfeedback;
	private Button mButtonPickContactEmail;
	private LinearLayout mLayoutSubject;

	/**
	 * Index 0 is sent as the request type for referrals, index 1 for feedback.
	 */
	protected static final String FEEDBACK_TYPE[] = { "friends", "feedback" };

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FeedBackScreenMore getScreen() {
		if (screen == null) {
			screen = new FeedBackScreenMore();
		}
		return screen;
	}

	/**
	 * Inflates a new feedback_screen layout with no parent and keeps it, because onCreate looks up
	 * every view inside mParentLayout and would hit a null layout if called first.
	 */
	public LinearLayout setInflater(LayoutInflater inflater) {
		this.mInflater = inflater;
		this.mParentLayout = (LinearLayout) this.mInflater.inflate(R.layout.feedback_screen, null);
		return this.mParentLayout;
	}

	/**
	 * A userId of "0" means restore the saved state. For example, onCreate(true, "42") stores "42"
	 * and true, and a later onCreate(false, "0") reads back "42" and feedback mode true, ignoring
	 * its own isFeedback argument.
	 */
	public void onCreate(boolean isFeedback, String userId) {

		mPrefsDefault = PreferenceManager.getDefaultSharedPreferences(TabClassCtc.getInstance().getApplicationContext());
		if (!userId.equals("0")) {
			this.mUserId = userId;
			this.mIsfeedback = isFeedback;
			SharedPreferences.Editor ed = mPrefsDefault.edit();
			ed.putString("userId", userId);
			ed.putBoolean("isFeedback", isFeedback);

			// commit writes the preferences synchronously, so a later restore call reads these
			// values.
			ed.commit();
		} else {
			this.mUserId = mPrefsDefault.getString("userId", "0");
			this.mIsfeedback = mPrefsDefault.getBoolean("isFeedback", false);
		}
		mResources = MoreCtc.getInstance().getResources();

		mTextViewMainHeader = (TextView) mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		mTextViewSubHeader = (TextView) mParentLayout.findViewById(R.id.navbar_subheader_TView);
		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewSubHeader, TabClassCtc.getInstance(), 20, Color.rgb(255,
				255, 255));

		mLayoutSubject = (LinearLayout) mParentLayout.findViewById(R.id.feedback_screen_subject_layout);

		// Feedback mode hides the subject row, while referral mode hides the sub-header instead.
		if (mIsfeedback) {
			mTextViewSubHeader.setText(mResources.getString(R.string.enter_feedback_txt));
			mTextViewMainHeader.setText(mResources.getString(R.string.feedback_txt));
			mLayoutSubject.setVisibility(View.GONE);
		} else {
			mTextViewSubHeader.setVisibility(View.GONE);
			mTextViewMainHeader.setText("Refer a Friend");
		}

		mEditTextMsgBody = (EditText) mParentLayout.findViewById(R.id.feedback_screen_body_edit_text);
		mEditTextTo = (EditText) mParentLayout.findViewById(R.id.feedback_screen_email_edit_text);
		mEditTextSubject = (EditText) mParentLayout.findViewById(R.id.feedback_screen_subject_edit_text);
		done_button = (Button) mParentLayout.findViewById(R.id.locpicker_buttonDone);
		cancel_button = (Button) mParentLayout.findViewById(R.id.locpicker_buttonCancel);
		mButtonPickContactEmail = (Button) mParentLayout.findViewById(R.id.feedback_screen_pick_email_button);

		Button mBtnNavbarBack = (Button) mParentLayout.findViewById(R.id.navbar_back_button);

		mBtnNavbarBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MoreCtc.getInstance().showMoreScreen(false);
			}
		});

		done_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dialogTitle = mResources.getString(R.string.message_text);
				// Checks run in order: empty email, then badly formed email (both only in referral
				// mode), then empty body, then network. The first check that fails shows its
				// prompt and nothing is sent.
				if (mIsfeedback == false && mEditTextTo.getText().toString().trim().equals("")) {
					ValidationsCtc.showPromptDialog(TabClassCtc.getInstance(), dialogTitle,
							mResources.getString(R.string.EMAIL_PROMPT), mEditTextTo, false);
				} else if (mIsfeedback == false
						&& !UtilsCtc.isEmailValid(mEditTextTo.getText().toString().trim())) {
					ValidationsCtc.showPromptDialog(TabClassCtc.getInstance(), dialogTitle,
							mResources.getString(R.string.EMAIL_PROMPT), mEditTextTo, false);
				} else if (mEditTextMsgBody.getText().toString().trim().equals("")) {
					ValidationsCtc.showPromptDialog(TabClassCtc.getInstance(), dialogTitle,
							mResources.getString(R.string.EMAIL_MESSAGE), mEditTextMsgBody, false);
				} else if (!UtilsCtc.isNetworkAvailable(TabClassCtc.getInstance())) {
					// The alert dialog takes its text from this shared static field, so it has to
					// be set before showDialog is called.
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
					TabClassCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				} else {
					String email = mEditTextTo.getText().toString().trim();
					String subject = mEditTextSubject.getText().toString().trim();
					String body = mEditTextMsgBody.getText().toString().trim();
					String type = FEEDBACK_TYPE[0];

					// In feedback mode the recipient box is ignored, and an empty email with the
					// "feedback" type is sent.
					if (mIsfeedback) {
						email = "";
						type = FEEDBACK_TYPE[1];
					}

					// Argument order matters, because doInBackground maps params[0] to params[3]
					// onto email, subject, body and type.
					new SendFeedbackAsync().execute(email, subject, body, type);
				}
			}
		});

		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MoreCtc.getInstance().showMoreScreen(false);

			}
		});

		mButtonPickContactEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				MoreCtc.getInstance().startActivityForResult(intent, ConstantsCtc.PICK_CONTACT_EMAIL);

			}
		});
	}

	/**
	 * Only the "Email" value of the first map is used. A null list, an empty list or a null first
	 * element shows a toast instead.
	 */
	public void setEmailField(List<HashMap<String, String>> addres) {
		if (addres != null && addres.size() > 0 && addres.get(0) != null) {
			mEditTextTo.setText(addres.get(0).get("Email"));
		} else {
			Toast.makeText(TabClassCtc.getInstance(), mResources.getString(R.string.no_email_text), Toast.LENGTH_SHORT).show();
		}
	}

	private class SendFeedbackAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TabClassCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on the background thread; the user id comes from the outer instance as it stood
			// when the task ran.
			String response = websync.sendFeedbackOrReferFreind(mUserId, params[0], params[1], params[2], params[3],
					"userfeedback.php");
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			Log.e("data:", response);
			// A valid reply returns to the More screen and clears only the body, so the recipient
			// and subject stay filled for the next showing.
			boolean isValidResponse = ValidationsCtc.checkValidResponse(MoreCtc.getInstance(), response);
			if (isValidResponse) {
					MoreCtc.getInstance().showMoreScreen(false);
					mEditTextMsgBody.setText("");
			} else {
				Toast.makeText(TabClassCtc.getInstance(), mResources.getString(R.string.SERVER_ERROR),
						Toast.LENGTH_SHORT).show();
			}

			// The progress dialog opened in onPreExecute is dismissed on both the success and the
			// error path.
			if (TabClassCtc.getInstance().mDialog != null && TabClassCtc.getInstance().mDialog.isShowing()) {
				TabClassCtc.getInstance().mDialog.dismiss();
			}
		}
	}

}
