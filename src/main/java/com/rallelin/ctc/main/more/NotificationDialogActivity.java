/*
 * Shows a dialog built from the "messageContent" extra of the launching intent, first cancelling
 * the notification posted under the tag and id from ConstantsCtc. The Start button opens the login
 * screen or the tab screen, depending on whether a user id is stored. Cancel calls
 * UtilsCtc.destryAllActivities and closes this activity.
 */
package com.rallelin.ctc.main.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import com.rallelin.ctc.main.LoginCtc;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.main.TabClassCtc;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;

public class NotificationDialogActivity extends Activity {

	private Resources	mResources;
	private String		mMessageContent;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.transparent_layout);
		mResources = this.getResources();
		Bundle bundle = this.getIntent().getExtras();
		// With no extras, mMessageContent stays null and the dialog shows no message text.
		if (bundle != null) {
			mMessageContent = bundle.getString("messageContent");
		}
		NotificationManager nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// getSystemService can return null, so the cancel is skipped in that case.
		if (nm != null) {
			nm.cancel(ConstantsCtc.APP_NON_USES_NOTIFICATION_TAG, ConstantsCtc.APP_NON_USES_NOTIFICATION_ID);
		}

		showNotificationDialog(mMessageContent);

	}

	/**
	 * show noti dialog
	 * 
	 * @param mMessage
	 */
	public void showNotificationDialog( String mMessage ) {

		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(mResources.getString(R.string.app_name))
				.setMessage(mMessage)
				.setCancelable(false)
				.setPositiveButton(mResources.getString(R.string.start_app_text),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick( DialogInterface dialog, int whichButton ) {

								dialog.dismiss();
								launchCtc();
							}

						})
				.setNegativeButton(mResources.getString(R.string.cancel_text),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick( DialogInterface dialog, int whichButton ) {

								dialog.dismiss();
								UtilsCtc.destryAllActivities();
								NotificationDialogActivity.this.finish();
							}
						}).create().show();
	}

	/**
	 * start the app
	 */
	private void launchCtc() {

		Intent intent = new Intent(this, LoginCtc.class);
		SharedPreferences mPrefs = this.getSharedPreferences("USER_INFO_SHAREDPREFERENCE",
				MODE_PRIVATE);
		// The stored id defaults to "0" when absent. For example, no saved id gives "0", the
		// condition is false, and LoginCtc is started; any other stored value switches to
		// TabClassCtc.
		if (!mPrefs.getString(mResources.getString(R.string.USER_ID_KEY), "0").equals(
				"0")) {
			intent = new Intent(this, TabClassCtc.class);
		}
		startActivity(intent);
		// Finishing removes this activity so it is not left behind the screen just started.
		this.finish();
	}

}
