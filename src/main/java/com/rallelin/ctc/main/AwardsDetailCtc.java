/*
 * getScreen keeps one instance. setInflater must run before onCreate, which needs mParentLayout
 * and AwardsCtc.getInstance(). onCreate copies the intent's extras into mAward, fills the views
 * and wires the buttons. Share logs in to Facebook through ShareAward, and a successful post runs
 * CallServiceAsync. Night out runs CallServiceAsync with the night-out URL. CallServiceAsync picks
 * the WebSync call by URL and toasts the given message or a server error.
 */
package com.rallelin.ctc.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.ImageLoaderCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;
import com.ta.share.facebook.FacebookRequest;

/**
 * One award: its picture, name, header, description and progress, with sharing it on Facebook,
 * starting a night out (for the night-out award) and referring a friend. The single shared
 * instance keeps the award shown last, which a null intent shows again. Opening an award marks it
 * seen: it leaves unlockedAwardIds, and the tab's "new" mark goes once none is left.
 */
public class AwardsDetailCtc {

	/** The service's night-out award, the one that offers a night out. */
	private static final String NIGHT_OUT_AWARD_ID = "26";

	/**
	 * One instance for the app's life, so mAward and the views persist between openings of the
	 * detail screen.
	 */
	private static AwardsDetailCtc screen;
	private LinearLayout mParentLayout;
	private Resources mResources;
	private SharedPreferences mPrefs;
	/**
	 * Starts as an empty Bundle, so a first onCreate with a null intent reads defaults: locked
	 * true and progress "0".
	 */
	private Bundle mAward = new Bundle();
	private WebSync websync = new WebSync();

	public static AwardsDetailCtc getScreen() {
		if (screen == null) {
			screen = new AwardsDetailCtc();
		}
		return screen;
	}

	public LinearLayout setInflater(LayoutInflater inflater) {
		mParentLayout = (LinearLayout) inflater.inflate(R.layout.awards_detail_screen, null);
		return mParentLayout;
	}

	public void onCreate(Intent intent, Bundle savedInstanceState) {
		AwardsCtc activity = AwardsCtc.getInstance();
		mResources = activity.getResources();
		mPrefs = activity.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);
		if (intent != null) {
			// The intent must carry extras, because they replace mAward outright.
			mAward = intent.getExtras();
			markSeen(mAward.getString("awardId"));
		}
		// A missing locked value counts as locked, which shows the big lock and hides Share.
		final boolean locked = mAward.getBoolean("locked", true);

		TextView header = (TextView) mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		header.setText(mAward.getString("name"));
		((TextView) mParentLayout.findViewById(R.id.awards_detail_name)).setText(mAward.getString("name"));
		((TextView) mParentLayout.findViewById(R.id.awards_detail_header)).setText(mAward.getString("header"));
		((TextView) mParentLayout.findViewById(R.id.awards_detail_description)).setText(mAward
				.getString("description"));
		TextView progress = (TextView) mParentLayout.findViewById(R.id.awards_detail_progress);
		ValidationsCtc.setTextFontsOpenSansRegular(progress, activity, 16, Color.rgb(255, 156, 0));
		progress.setText(mResources.getString(R.string.award_progress_text) + " "
				+ mAward.getString("percentageAchieved", "0") + "%");

		ImageView image = (ImageView) mParentLayout.findViewById(R.id.awards_detail_image);
		if (locked) {
			image.setImageResource(R.drawable.iconlock_big);
		} else {
			image.setTag(mAward.getString("image"));
			new ImageLoaderCtc(activity, R.drawable.iconlock).DisplayImage(mAward.getString("image"), activity, image);
		}

		mParentLayout.findViewById(R.id.navbar_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AwardsCtc.getInstance().showAwardsCtc(true);
			}
		});

		Button share = (Button) mParentLayout.findViewById(R.id.awards_detail_button_share);
		share.setVisibility(locked ? View.GONE : View.VISIBLE);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOnline()) {
					new ShareAward().facebookLogin(FacebookRequest.FbRequests.TYPE_SHARE_POST);
				}
			}
		});

		final Button nightOut = (Button) mParentLayout.findViewById(R.id.awards_detail_button_nightout);
		// Shown only for NIGHT_OUT_AWARD_ID while nightOutStarted is false. An unset key reads as
		// false from getBoolean.
		nightOut.setVisibility(NIGHT_OUT_AWARD_ID.equals(mAward.getString("awardId"))
				&& !mAward.getBoolean("nightOutStarted") ? View.VISIBLE : View.GONE);
		nightOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOnline()) {
					new CallServiceAsync(R.string.night_out_started_text).execute(ConstantsCtc.NIGHT_OUT_URL);
					// Marked started and hidden straight away, whatever the service later answers,
					// so reopening with this bundle keeps the button hidden.
					mAward.putBoolean("nightOutStarted", true);
					nightOut.setVisibility(View.GONE);
				}
			}
		});

		mParentLayout.findViewById(R.id.awards_detail_button_refer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AwardsCtc.getInstance().showFeedbackOrRefer(false, getUserId());
			}
		});
	}

	/** Takes the award out of the newly unlocked ones; with none left the award tab is no longer new. */
	private void markSeen(String awardId) {
		// Ids are stored wrapped in asterisks. For example, removing "*26*" from "*3**26*" leaves
		// "*3*", and removing the last id leaves "", which clears the new-award flag.
		String unlocked = mPrefs.getString("unlockedAwardIds", "").replace("*" + awardId + "*", "");
		SharedPreferences.Editor ed = mPrefs.edit();
		// fromAwardDetail is set on every opening, whether or not the id was in the list.
		ed.putBoolean("fromAwardDetail", true);
		ed.putString("unlockedAwardIds", unlocked);
		if (unlocked.equals("")) {
			ed.putBoolean("isNewAwardAchieved", false);
		}
		ed.commit();
	}

	private String getUserId() {
		// Read fresh on each call, so a change of user between openings is picked up.
		return mPrefs.getString(mResources.getString(R.string.USER_ID_KEY), "0");
	}

	private boolean isOnline() {
		if (!UtilsCtc.isNetworkAvailable(AwardsCtc.getInstance())) {
			// Shows the network alert and returns false, so callers only need to skip their work.
			ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
			AwardsCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
			return false;
		}
		return true;
	}

	/** Posts the award to the user's Facebook feed, then tells the service it was shared. */
	private class ShareAward extends FacebookRequest {

		ShareAward() {
			super(AwardsCtc.getInstance());
		}

		@Override
		public void onLoginForShareData() {
			Bundle post = new Bundle();
			post.putString("name", mAward.getString("name"));
			post.putString("caption", mAward.getString("header"));
			post.putString("description", mAward.getString("description"));
			post.putString("picture", mAward.getString("image"));
			publishFeedDialog(post);
		}

		@Override
		public void onSharePost(boolean postStatus) {
			if (postStatus) {
				// Only a post that succeeded is reported to the service. A cancelled or failed
				// post does nothing.
				new CallServiceAsync(R.string.award_shared_text).execute(ConstantsCtc.AWARD_SHARED_URL);
			}
		}

		@Override
		public void onAuthFailiure() {
			Toast.makeText(AwardsCtc.getInstance(), mResources.getString(R.string.CONNECTION_ERROR),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** Tells the service of a shared award or a night out, and says so when it has heard. */
	private class CallServiceAsync extends AsyncTask<String, Void, String> {
		private int mDoneMessage;

		CallServiceAsync(int doneMessage) {
			mDoneMessage = doneMessage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AwardsCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {
			// The URL decides the call: the night-out URL starts a night out, and any other URL,
			// here AWARD_SHARED_URL, reports a share.
			return params[0].equals(ConstantsCtc.NIGHT_OUT_URL) ? websync.startNightOut(getUserId(), params[0])
					: websync.notifyAwardShared(getUserId(), params[0]);
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// AwardsCtc keeps its progress dialog in mDialog, and it is dismissed only if still
			// showing.
			if (AwardsCtc.getInstance().mDialog != null && AwardsCtc.getInstance().mDialog.isShowing()) {
				AwardsCtc.getInstance().mDialog.dismiss();
			}
			// Any response containing "true" counts as success, so the toast shows the message
			// passed to the constructor.
			String message = response.contains("true") ? mResources.getString(mDoneMessage) : mResources
					.getString(R.string.SERVER_ERROR);
			Toast.makeText(AwardsCtc.getInstance(), message, Toast.LENGTH_SHORT).show();
		}
	}
}
