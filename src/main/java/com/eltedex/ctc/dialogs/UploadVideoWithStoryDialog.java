/*
 * Builds a story dialog with the given text already filled in. Upload checks the network and then
 * asks a location helper for a position. The first fix or location error starts UploadAsync, which
 * reads the user id, encodes the file and calls WebSync.imageGeoTagg off the main thread.
 * Afterwards it dismisses the More screen's progress dialog, hides and resets the tag popup and
 * clears morePopupShown before it shows the outcome. Every screen call goes through
 * MoreCtc.getInstance(), so that screen must exist while the upload runs.
 */
package com.eltedex.ctc.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltedex.ctc.goglemap.GeoLocotionHelper;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.main.more.MoreCtc;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.kobjects.base64.Base64;

/**
 * Asks for the story of a photo or video, then tags it with the place where the user is: the
 * file goes Base64-encoded to the given service with the story and the last location fix (0,0
 * without one). The result shows in the More tab's message dialog, and the tag popup closes.
 */
public class UploadVideoWithStoryDialog extends Dialog {
	private String mFilePath;
	private String mWebUrl;
	private boolean mIsImage;
	private LinearLayout mTagMePopup;
	private EditText mEditTextStory;
	private Resources mResources;

	public UploadVideoWithStoryDialog(Context context, String title, String story,
			String filePath, String webUrl, boolean isImage, LinearLayout tagMePopup) {
		super(context);
		mFilePath = filePath;
		mWebUrl = webUrl;
		mIsImage = isImage;
		mTagMePopup = tagMePopup;
		mResources = context.getResources();
		setTitle(title);
		setCancelable(true);
		setContentView(R.layout.upload_story_dialog);
		mEditTextStory = (EditText) findViewById(R.id.upload_story_edit_text);
		mEditTextStory.setText(story);

		findViewById(R.id.upload_story_button_upload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing first leaves only the More screen's alert or progress dialog in view.
				dismiss();
				if (!UtilsCtc.isNetworkAvailable(MoreCtc.getInstance())) {
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
					MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				} else {
					// The story is trimmed, so a story of only spaces goes up as empty.
					upload(mEditTextStory.getText().toString().trim());
				}
			}
		});
		findViewById(R.id.upload_story_button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** Uploads once the location is known, or known to be missing. */
	private void upload(final String story) {
		new GeoLocotionHelper(MoreCtc.getInstance()) {
			// Stops a second upload when an error follows a fix, or when more fixes arrive before
			// listening stops.
			private boolean sent;

			@Override
			public void start() {
				startLocationListening();
			}

			@Override
			public void onLocationUpdated(Location location) {
				send(location.getLatitude(), location.getLongitude());
			}

			@Override
			public void onLocationError(String error) {
				// An error still uploads, using whatever position the helper last held.
				send(getLatitude(), getLongitude());
			}

			private void send(double latitude, double longitude) {
				stopLocationListening();
				if (!sent) {
					sent = true;
					// The coordinates travel as strings built by concatenation, for example 45.5
					// becomes "45.5". The order story, latitude, longitude matches params[0],
					// params[1] and params[2] in doInBackground.
					new UploadAsync().execute(story, latitude + "", longitude + "");
				}
			}

			@Override
			public void onEnabledProvider(String provider) {
			}

			@Override
			public void onDisabledProvider(String provider) {
			}

			@Override
			public void onSettingSkipped() {
			}
		};
	}

	/** The file as Base64: an image re-encoded as the app's JPEG, a video as it is. */
	private String encodeFile() throws IOException {
		if (mIsImage) {
			// An image goes through UtilsCtc.bitmapOption, and its returned bytes are encoded
			// instead of the file's own.
			return Base64.encode(UtilsCtc.bitmapOption(mFilePath));
		}
		File file = new File(mFilePath);
		// The buffer is sized from the file length cast to int, and the loop reads until the
		// buffer is full, since one read may return fewer bytes.
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < bytes.length) {
				read += in.read(bytes, read, bytes.length - read);
			}
		} finally {
			in.close();
		}
		return Base64.encode(bytes);
	}

	private class UploadAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {
			SharedPreferences prefs = MoreCtc.getInstance().getSharedPreferences(
					"USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);
			// A missing user id falls back to "0", the same value the widget treats as nobody
			// logged in.
			String userId = prefs.getString(mResources.getString(R.string.USER_ID_KEY), "0");
			try {
				return new WebSync().imageGeoTagg(userId, encodeFile(), params[1], params[2], params[0], mWebUrl);
			} catch (IOException e) {
				// An encoding failure returns the text "IOException". It holds no "true", so if
				// checkValidResponse lets it through, the user sees the server error.
				return "IOException";
			}
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			MoreCtc more = MoreCtc.getInstance();
			if (more.mDialog != null && more.mDialog.isShowing()) {
				more.mDialog.dismiss();
			}
			mTagMePopup.setVisibility(View.GONE);
			((View) mTagMePopup.getParent()).findViewById(R.id.more_text_tagme).setTag("0");
			more.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE).edit()
					.putBoolean("morePopupShown", false).commit();
			if (ValidationsCtc.checkValidResponse(more, response)) {
				// Success is any response containing "true". For a photo, the alert then shows the
				// photo text, a space and the success text.
				ConstantsCtc.DIALOG_MSG = response.contains("true") ? mResources.getString(mIsImage ? R.string.photo_text
						: R.string.video_text) + " " + mResources.getString(R.string.upload_success_text) : mResources
						.getString(R.string.SERVER_ERROR);
				more.showDialog(ConstantsCtc.DIALOG_ALERT);
			}
		}
	}
}
