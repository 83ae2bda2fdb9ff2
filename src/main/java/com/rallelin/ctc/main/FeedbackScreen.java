/*
 * A single shared controller runs the same feedback or refer-a-friend form, but from the Awards
 * screen. In referral mode the body is prefilled with a formatted message and sent back as HTML.
 * Contacts are picked inside the app: the first press of the pick button loads the phone's
 * contacts into phonelist on a background thread and then opens a list dialog. Later presses reuse
 * that cached list. Choosing a row puts the contact's email, or else its phone number, into the
 * recipient box. Submission follows the same check-then-post path through SendFeedbackAsync, and a
 * valid reply returns to the Awards detail view.
 */
package com.rallelin.ctc.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelin.ctc.adapters.MyPhoneContactsListAdapter;
import com.rallelin.ctc.beans.PhoneDetailInfo;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.HashMap;
import java.util.List;

public class FeedbackScreen {

	private static FeedbackScreen screen;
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

	protected static final String FEEDBACK_TYPE[] = { "friends", "feedback" };

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static FeedbackScreen getScreen(String from) {
		if (screen == null) {
			screen = new FeedbackScreen();
		}

		return screen;
	}

	public LinearLayout setInflater(LayoutInflater inflater) {
		mInflater = inflater;
		mParentLayout = (LinearLayout) mInflater.inflate(R.layout.feedback_screen, null);
		return mParentLayout;
	}

	/**
	 * Restores or saves userId and mode the same way as the More-screen form: "0" reads back the
	 * stored pair, and any other id stores the new pair with commit.
	 */
	public void onCreate(boolean isFeedback, String userId) {

		mPrefsDefault = PreferenceManager.getDefaultSharedPreferences(TabClassCtc.getInstance().getApplicationContext());
		if (!userId.equals("0")) {
			this.mUserId = userId;
			this.mIsfeedback = isFeedback;
			SharedPreferences.Editor ed = mPrefsDefault.edit();
			ed.putString("userId", userId);
			ed.putBoolean("isFeedback", isFeedback);

			ed.commit();
		} else {
			this.mUserId = mPrefsDefault.getString("userId", "0");
			this.mIsfeedback = mPrefsDefault.getBoolean("isFeedback", false);
		}

		// Strings come from the Awards host's resources, which must already exist when onCreate
		// runs.
		mResources = AwardsCtc.getInstance().getResources();

		mTextViewMainHeader = (TextView) mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		mTextViewSubHeader = (TextView) mParentLayout.findViewById(R.id.navbar_subheader_TView);
		mLayoutSubject = (LinearLayout) mParentLayout.findViewById(R.id.feedback_screen_subject_layout);
		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewSubHeader, TabClassCtc.getInstance(), 20, Color.rgb(255,
				255, 255));

		mEditTextMsgBody = (EditText) mParentLayout.findViewById(R.id.feedback_screen_body_edit_text);
		mEditTextTo = (EditText) mParentLayout.findViewById(R.id.feedback_screen_email_edit_text);
		mEditTextSubject = (EditText) mParentLayout.findViewById(R.id.feedback_screen_subject_edit_text);
		done_button = (Button) mParentLayout.findViewById(R.id.locpicker_buttonDone);
		cancel_button = (Button) mParentLayout.findViewById(R.id.locpicker_buttonCancel);
		mButtonPickContactEmail = (Button) mParentLayout.findViewById(R.id.feedback_screen_pick_email_button);

		if (mIsfeedback) {
			mTextViewSubHeader.setText(mResources.getString(R.string.enter_feedback_txt));
			mTextViewMainHeader.setText(mResources.getString(R.string.feedback_txt));
			mLayoutSubject.setVisibility(View.GONE);
		} else {
			mTextViewSubHeader.setVisibility(View.GONE);
			mTextViewMainHeader.setText(mResources.getString(R.string.refer_friend_btn_text));
			// The SMS_MESSAGE string is parsed as HTML into styled text, so the user edits a
			// formatted message rather than raw markup.
			String message = mResources.getString(R.string.SMS_MESSAGE);
			mEditTextMsgBody.setText(Html.fromHtml(message));
		}

		Button mBtnNavbarBack = (Button) mParentLayout.findViewById(R.id.navbar_back_button);

		mBtnNavbarBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to the Awards detail view, while cancel below goes to the Awards
				// screen through showAwardsCtc(true).
				AwardsCtc.getInstance().showAwardsDetail(null);
			}
		});

		done_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dialogTitle = mResources.getString(R.string.message_text);
				if (mIsfeedback == false && mEditTextTo.getText().toString().trim().equals("")) {
					ValidationsCtc.showPromptDialog(TabClassCtc.getInstance(), dialogTitle,
							mResources.getString(R.string.EMAIL_PROMPT), mEditTextTo, false);
				} else if (mIsfeedback == false
						&& !UtilsCtc.isEmailValid(mEditTextTo.getText().toString().trim())) {
					ValidationsCtc.showPromptDialog(TabClassCtc.getInstance(), dialogTitle,
							mResources.getString(R.string.EMAIL_PROMPT), mEditTextTo, false);
				} else if (mEditTextMsgBody.getText().toString().trim().equals("")) {
					ValidationsCtc.showPromptDialog(TabClassCtc.getInstance(), dialogTitle,
							mResources.getString(R.string.EMAIL_MESSAGE), mEditTextTo, false);
				} else if (!UtilsCtc.isNetworkAvailable(TabClassCtc.getInstance())) {
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
					TabClassCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				} else {
					String email = mEditTextTo.getText().toString().trim();
					String subject = mEditTextSubject.getText().toString().trim();
					// The body is turned back into HTML markup with Html.toHtml, so the styling
					// from the prefill is sent, unlike the email and subject, which go as trimmed
					// plain text.
					String body = Html.toHtml(mEditTextMsgBody.getText());
					String type = FEEDBACK_TYPE[0];

					if (mIsfeedback) {
						email = "";
						type = FEEDBACK_TYPE[1];
					}

					new SendFeedbackAsync().execute(email, subject, body, type);
				}
			}
		});

		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AwardsCtc.getInstance().showAwardsCtc(true);

			}
		});

		mButtonPickContactEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses contacts cached by an earlier fetch. With no cache, or an empty one, a
				// new fetch starts and opens the picker when it finishes.
				if (phonelist != null && phonelist.size() > 0) {
					showDialogEmailPicker(mResources.getString(R.string.choose_email_from_list), AwardsCtc
							.getInstance(), phonelist);
				} else {
					new fetchContactListDetail().execute("");
				}

			}
		});
	}

	/**
	 * Uses only the "Email" value of the first map, and shows a toast when the list is null, empty
	 * or starts with null.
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
			String response = websync.sendFeedbackOrReferFreind(mUserId, params[0], params[1], params[2], params[3],
					"userfeedback.php");
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			Log.e("data:", response);
			// A valid reply also clears the prefilled referral text; onCreate sets it again the
			// next time it runs in referral mode.
			boolean isValidResponse = ValidationsCtc.checkValidResponse(AwardsCtc.getInstance(), response);
			if (isValidResponse) {
				AwardsCtc.getInstance().showAwardsDetail(null);
				mEditTextMsgBody.setText("");
			} else {
				Toast.makeText(TabClassCtc.getInstance(), mResources.getString(R.string.SERVER_ERROR),
						Toast.LENGTH_SHORT).show();
			}

			if (TabClassCtc.getInstance().mDialog != null && TabClassCtc.getInstance().mDialog.isShowing()) {
				TabClassCtc.getInstance().mDialog.dismiss();
			}
		}
	}

	/**
	 * Filled on a background thread by fetchContactListDetail and then read on the UI thread; it
	 * stays cached as long as this shared instance lives.
	 */
	private List<PhoneDetailInfo> phonelist;

	/**
	 * Builds a cancelable, translucent dialog listing the given contacts; the parameter hides the
	 * field of the same name.
	 */
	public void showDialogEmailPicker(String title, Context cont, final List<PhoneDetailInfo> phonelist) {
		final Dialog customizeDialog = new Dialog(cont, android.R.style.Theme_Translucent);
		customizeDialog.setContentView(R.layout.phone_contactlist_layout);
		customizeDialog.setCancelable(true);
		customizeDialog.setTitle(title);

		ListView mPhoneListView = (ListView) customizeDialog.findViewById(R.id.setting_phonelist_listvw);
		TextView NodataTextview = (TextView) customizeDialog.findViewById(R.id.phone_textview_nodata);
		MyPhoneContactsListAdapter myAd = new MyPhoneContactsListAdapter(cont, phonelist);

		mPhoneListView.setAdapter(myAd);

		try {
			NodataTextview.setVisibility(View.GONE);
			// A null or empty list swaps the list view for the no-data text.
			if (phonelist == null || phonelist.size() <= 0) {
				NodataTextview.setVisibility(View.VISIBLE);
				mPhoneListView.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		mPhoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View element, int position, long arg3) {
				// An email is preferred over a phone number. If the contact has neither, the box
				// is left unchanged, and the dialog is dismissed in every case.
				if (phonelist != null && phonelist.size() > 0) {

					String Emailid = (phonelist.get(position).getemailid());
					String Phonenumber = (phonelist.get(position).getnumber());

					if (Emailid != null && !Emailid.equals("")) {
						mEditTextTo.setText(Emailid);
					} else if (Phonenumber != null) {
						mEditTextTo.setText(Phonenumber);
					}
				}
				customizeDialog.dismiss();
			}
		});

		customizeDialog.show();

	}

	/**
	 * Walks the checked contacts and appends either each email ("Email") or each number ("SMS")
	 * followed by ";", skipping nulls, empty strings and the literal "null". For example, checked
	 * emails "a@x" and "b@y" give "a@x;b@y;".
	 */
	public void InviteCantact(String emailSms) {

		StringBuilder emailString = new StringBuilder();
		StringBuilder smsString = new StringBuilder();

		if (phonelist != null && phonelist.size() > 0) {
			for (int i = 0; i < phonelist.size(); i++) {
				if (phonelist.get(i).getCheckedCheckBox().equalsIgnoreCase("True")) {
					if (emailSms.equalsIgnoreCase("Email")) {
						String Emailid = null;
						try {
							Emailid = phonelist.get(i).getemailid();
							if (Emailid != null) {
								if (!Emailid.equalsIgnoreCase("null")) {
									if (!Emailid.equals("")) {
										emailString.append(Emailid).append(";");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (emailSms.equalsIgnoreCase("SMS")) {
						String Phonenumber = null;
						try {
							Phonenumber = phonelist.get(i).getnumber();
							if (Phonenumber != null) {
								if (!Phonenumber.equalsIgnoreCase("null")) {
									if (!Phonenumber.equals("")) {
										smsString.append(Phonenumber).append(";");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	private class fetchContactListDetail extends AsyncTask<String, Void, String> {
		/**
		 * Created together with the task and tied to the Awards host's context, so the dialog
		 * opens over that screen.
		 */
		private final ProgressDialog progressDialog = new ProgressDialog(AwardsCtc.getInstance());

		@Override
		protected void onPreExecute() {

			try {
				progressDialog.setMessage("Loading contacts...");
				if (progressDialog != null) {
					progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected String doInBackground(String... params) {

			// The result reaches the UI through the phonelist field rather than the return value;
			// AsyncTask runs onPostExecute after this on the UI thread, so the field is set by
			// then.
			phonelist = UtilsCtc.fetchContactListDetail(AwardsCtc.getInstance());
			return "";
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(String result) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			try {
				// A null list shows a toast, while a non-null empty list still opens the dialog
				// with its no-data text.
				if (phonelist != null) {
					showDialogEmailPicker(mResources.getString(R.string.choose_email_from_list), AwardsCtc
							.getInstance(), phonelist);
				} else {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast
							.makeText(AwardsCtc.getInstance(),
									mResources.getString(R.string.contact_list_empty_messg), 0).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
