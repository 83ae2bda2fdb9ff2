/*
 * Builds and drives the More tab menu: a view inflated from R.layout.more whose text entries open
 * help, buddies, leaderboard, settings, feedback and info screens on MoreCtc, plus a Tag Me popup
 * for capturing or picking photos and videos. One lazily created instance is used, and setInflater
 * must run before onCreate, which looks up every view, reads the user id from preferences and
 * attaches one shared click listener. Photo and video entries open an options dialog whose Done
 * button starts a camera or gallery activity on MoreCtc with a request code. The result handlers
 * then resolve the returned media to a file path and hand it to UploadVideoWithStoryDialog or
 * UploadPhotoForFbAsync. capturedImageURI carries state from starting a camera capture to reading
 * its result, and server calls run in AsyncTasks that report through ConstantsCtc.DIALOG_MSG and
 * MoreCtc dialogs.
 */
package com.rallelin.ctc.main.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eltedex.ctc.dialogs.UploadVideoWithStoryDialog;
import com.rallelin.ctc.beans.LoginUser;
import com.rallelin.ctc.main.HomeCtc;
import com.rallelin.ctc.main.MyQuitPlanCtc;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.main.TabClassCtc;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.io.FileNotFoundException;

import org.kobjects.base64.Base64;

public class MoreScreen {

	/**
	 * Menu entries are TextViews used as buttons; MoreEventListenters tells them apart with
	 * equals, so each field must hold the same view object that received the listener in onCreate.
	 */
	private TextView mBtnQuit, mBtnTagg, mBtnUpload, mBtnFindBuddy,
			mBtnHowtoUse, mBtnLeaderBoard, mBtnMyQuitPlan, mBtnSettings,
			mBtnFeedback, mBtnWhoWeAre, mBtnTaggPhoto, mBtnTaggVideo;
	private TextView mBtnHowToUseVideo, mBtnHowtoUseTextInfo;

	private LinearLayout mParentLayout;
	/**
	 * Photo/video sub-menu under Tag Me; its visibility is kept in step with mBtnTagg's tag and
	 * the morePopupShown preference, and it is passed to every UploadVideoWithStoryDialog this
	 * class opens.
	 */
	private LinearLayout mLayoutTagMePopup;
	private LinearLayout mLayoutHowToUsePopup;
	private LayoutInflater mInflater;
	private SharedPreferences mPrefs;
	private Context mContext;
	private Resources mResources;
	private String mUserId;
	/**
	 * Content URI of the MediaStore row inserted for a camera capture; it is set when the capture
	 * intent starts and read back by onPhotoTaken, so a capture must be started on this instance
	 * before its result is handled.
	 */
	protected Uri capturedImageURI;
	/**
	 * Built with the looper of the thread that constructs this object, so Runnables posted from
	 * the worker threads in the gallery handlers run on that thread.
	 */
	Handler handler = new Handler();
	private WebSync websync = new WebSync();
	private WebReader reader = new WebReader();
	private static MoreScreen screen;

	/**
	 * Returns the one shared instance, creating it on the first call; later calls get the same
	 * object with whatever views and state earlier calls left in it.
	 */
	public static MoreScreen getScreen() {
		if (screen == null) {
			screen = new MoreScreen();
		}
		return screen;
	}

	/**
	 * Inflates the More layout with no parent and keeps it as the root for every later
	 * findViewById; it must be called before onCreate, which looks up all its views in this root.
	 */
	public LinearLayout setInflater(LayoutInflater inflater) {
		mInflater = inflater;
		mParentLayout = (LinearLayout) mInflater.inflate(R.layout.more, null);
		return mParentLayout;

	}

	/**
	 * Binds views and listeners; the load argument is not read. The user id comes from the
	 * USER_INFO_SHAREDPREFERENCE file and falls back to "0" when the key is absent, and that value
	 * is what feedback and server requests send.
	 */
	public void onCreate(boolean load) {
		mResources = MoreCtc.getInstance().getResources();
		mContext = MoreCtc.getInstance();
		mPrefs = MoreCtc.getInstance().getSharedPreferences(
				"USER_INFO_SHAREDPREFERENCE", 0);
		mUserId = mPrefs.getString(mResources.getString(R.string.USER_ID_KEY),
				"0");
		mBtnQuit = (TextView) mParentLayout.findViewById(R.id.more_text_help);
		mBtnTagg = (TextView) mParentLayout
				.findViewById(R.id.more_text_tagme);
		mBtnUpload = (TextView) mParentLayout
				.findViewById(R.id.more_text_uploadphotos);
		mBtnFindBuddy = (TextView) mParentLayout
				.findViewById(R.id.more_text_findbuddies);
		mBtnHowtoUse = (TextView) mParentLayout
				.findViewById(R.id.more_text_howtouse);
		mBtnHowtoUse.setTag("0");
		mLayoutHowToUsePopup = (LinearLayout) mParentLayout
				.findViewById(R.id.how_to_use_popup_linerLayout);
		mLayoutHowToUsePopup.setVisibility(View.GONE);
		mBtnHowToUseVideo = (TextView) mParentLayout
				.findViewById(R.id.how_to_use_popup_youtube);
		mBtnHowtoUseTextInfo = (TextView) mParentLayout
				.findViewById(R.id.how_to_use_popup_textInfo);
		mBtnTaggPhoto = (TextView) mParentLayout
				.findViewById(R.id.more_tagMe_tagPhoto);
		mBtnTaggVideo = (TextView) mParentLayout
				.findViewById(R.id.more_tagMe_tagVideo);
		mLayoutTagMePopup = (LinearLayout) mParentLayout
				.findViewById(R.id.more_tagMe_Togglelayout);
		// The Tag Me toggle reads this tag: "0" means its popup is treated as closed and "1" as
		// open.
		mBtnTagg.setTag("0");
		mBtnLeaderBoard = (TextView) mParentLayout
				.findViewById(R.id.more_text_usercommunity);
		mBtnSettings = (TextView) mParentLayout
				.findViewById(R.id.more_text_mysettings);
		mBtnFeedback = (TextView) mParentLayout
				.findViewById(R.id.more_text_sendfeedback);

		mBtnWhoWeAre = (TextView) mParentLayout
				.findViewById(R.id.more_text_whoweare);
		mBtnMyQuitPlan = (TextView) mParentLayout
				.findViewById(R.id.more_text_location);
		mBtnMyQuitPlan.setText(mResources.getString(R.string.my_quit_plan)
				.toUpperCase());
		mBtnMyQuitPlan.setVisibility(View.GONE);
		// One listener instance serves every entry and dispatches on which view was clicked.
		MoreEventListenters listeners = new MoreEventListenters();
		mBtnQuit.setOnClickListener(listeners);
		mBtnTagg.setOnClickListener(listeners);
		mBtnUpload.setOnClickListener(listeners);
		mBtnFindBuddy.setOnClickListener(listeners);
		mBtnHowtoUse.setOnClickListener(listeners);
		mBtnLeaderBoard.setOnClickListener(listeners);
		mBtnSettings.setOnClickListener(listeners);
		mBtnFeedback.setOnClickListener(listeners);
		mBtnWhoWeAre.setOnClickListener(listeners);
		mBtnTaggVideo.setOnClickListener(listeners);
		mBtnTaggPhoto.setOnClickListener(listeners);
		mBtnHowToUseVideo.setOnClickListener(listeners);
		mBtnHowtoUseTextInfo.setOnClickListener(listeners);
	}

	/**
	 * Shows a non-cancelable notice whose agree button opens the photo options dialog with
	 * switchType 3, so both the camera and gallery choices use the ForFb request codes; cancel
	 * only closes it.
	 */
	private void showUpLoadPhotoPopUpMsg(String title) {

		String messageContent;

		messageContent = mResources.getString(R.string.upload_photo_popup_msg);

		new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle(title)
				.setMessage(messageContent).setCancelable(false)
				.setPositiveButton(mResources.getString(R.string.agree_text), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						String[] values = mResources
								.getStringArray(R.array.image_options_array);
						String header = (mResources.getString(R.string.tag_text)
								+ " " + mResources
									.getString(R.string.photo_text)).toUpperCase();
						showPickVideoOptionsDialog(header, "", values, 3);
						
					}
				}).setNegativeButton(mResources.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create().show();
	}
	/**
	 * Shows a two-choice dialog, the first option capturing and the second picking from a gallery,
	 * and starts the matching activity on MoreCtc when Done is pressed. switchType picks media and
	 * request code: 1 is video, 2 is photo, 3 is photo with the ForFb codes. message is not read,
	 * and values needs at least two entries, one per radio button.
	 */
	private void showPickVideoOptionsDialog(String what,String message,String[] values,final int switchType) {
		final Dialog customizeDialog = new Dialog(mContext,
				android.R.style.Theme_Dialog); 
		customizeDialog.setContentView(R.layout.options_popup);
		customizeDialog.setTitle(what);
		customizeDialog.setCancelable(true);
		
		 WindowManager.LayoutParams params = customizeDialog.getWindow().getAttributes();
		 customizeDialog.getWindow().setAttributes(params);
		
		final RadioButton rd1 = (RadioButton) customizeDialog
				.findViewById(R.id.radio0);
		final RadioButton rd2 = (RadioButton) customizeDialog
				.findViewById(R.id.radio1);
			final RadioGroup rdGroup = (RadioGroup) customizeDialog
				.findViewById(R.id.options_popup_selecteor_radioGroup1);

		Button cancelButton = (Button) customizeDialog
				.findViewById(R.id.options_popup_button_cancel);
		Button doneButton = (Button) customizeDialog
				.findViewById(R.id.options_popup_button_done);

		// The font is loaded from assets/fonts on each call; Typeface.createFromAsset throws if
		// the asset cannot be found.
		String font = "BREESERIF_REG.OTF";
		Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + font);
		rd1.setTypeface(face);
		rd2.setTypeface(face);
		rd1.setText(values[0]);
		rd2.setText(values[1]);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customizeDialog.dismiss();

			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customizeDialog.dismiss();
				// getCheckedRadioButtonId returns -1 when nothing is checked, which matches
				// neither option, so Done then only closes the dialog.
				int id = rdGroup.getCheckedRadioButtonId();
				if(rd1.getId()== id){
					// Camera path for photos: a new MediaStore row titled with the current time in
					// milliseconds plus .png is inserted and passed as EXTRA_OUTPUT so the camera
					// writes into it, and its URI stays in capturedImageURI for onPhotoTaken.
					// Example: switchType 3 sends REQUEST_CODE_IMAGE_CAPTURED_FOR_FB, switchType 2
					// keeps REQUEST_CODE_IMAGE_CAPTURED.
					if (switchType == 2|| switchType == 3 ) {
						ContentValues values = new ContentValues();
						String fileName = System.currentTimeMillis() + ".png";
						values.put(MediaStore.Images.Media.TITLE, fileName);
						try {
							capturedImageURI = mContext
									.getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
							String mc = "android.media.action.IMAGE_CAPTURE";
							Intent intent = new Intent(mc);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI);
						        	int reqCode = ConstantsCtc.REQUEST_CODE_IMAGE_CAPTURED;
							if(switchType == 3){
							         reqCode = ConstantsCtc.REQUEST_CODE_IMAGE_CAPTURED_FOR_FB;
							}
							MoreCtc.getInstance().startActivityForResult(intent, reqCode);
						} catch (Exception e) {
							Toast.makeText(
									mContext,
									mResources
											.getString(R.string.SD_CARD_NOT_AVAILABLE),
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
							Log.w("in", "capture");
						}
					} else if(switchType == 1) { 
						  dispatchTakeVideoIntent(); 
				 } 
				}else if(rd2.getId()== id){
					try {
						Intent picImage = new Intent();
						picImage.setAction(Intent.ACTION_PICK);
						String vtype = "image/*";
						if (switchType == 1) {
							vtype = "video/*";
						}
						picImage.setDataAndType(switchType == 1 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
								: MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								vtype);
						int reqCode = ConstantsCtc.REQUEST_CODE_IMAGE_GALLERY;
						if (switchType == 1) {
							reqCode = ConstantsCtc.REQUEST_CODE_VIDEO_GALLERY;
						}else if(switchType == 3){
							reqCode = ConstantsCtc.REQUEST_CODE_IMAGE_GALLERY_FOR_FB;
						}
						MoreCtc.getInstance().startActivityForResult(picImage, reqCode);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								mContext,
								mResources
										.getString(R.string.SD_CARD_NOT_AVAILABLE),
								Toast.LENGTH_LONG).show();
					}
					Log.w("in", "gallery");

				}
				
				

			}
		});
		customizeDialog.show();
		
	}

	/**
	 * Starts the system recorder with EXTRA_VIDEO_QUALITY 0, the low-quality setting, and
	 * EXTRA_DURATION_LIMIT 30, a limit in seconds; the result returns to MoreCtc under
	 * REQUEST_CODE_VIDEO_CAPTURED.
	 */
	private void dispatchTakeVideoIntent() {
	    Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	    takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
	    takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
	    MoreCtc.getInstance().startActivityForResult(takeVideoIntent,
	    		  ConstantsCtc.REQUEST_CODE_VIDEO_CAPTURED);
	}

	/**
	 * Compares the clicked view with each stored entry in turn; the first match wins and a view
	 * matching none is ignored. Most entries delegate to a MoreCtc screen method with false, while
	 * feedback passes true and the user id.
	 */
	private class MoreEventListenters implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.equals(mBtnQuit)) {
				MoreCtc.getInstance().showQuitHelp(false);
			} else if (v.equals(mBtnTagg)) {
				// Tag "0" means closed: opening stores morePopupShown true, shows the popup and
				// sets the tag to "1", and the next tap reverses all three. commit writes the
				// preference synchronously.
				if (v.getTag().equals("0")) {
					mPrefs.edit().putBoolean("morePopupShown", true).commit();
					mLayoutTagMePopup.setVisibility(View.VISIBLE);
					mBtnTagg.setTag("1");
				} else {
					mPrefs.edit().putBoolean("morePopupShown", false).commit();
					mLayoutTagMePopup.setVisibility(View.GONE);
					mBtnTagg.setTag("0");
				}
			} else if (v.equals(mBtnTaggVideo)){
				String[] values = mResources
						.getStringArray(R.array.video_options_array);
				String header = (mResources.getString(R.string.tag_text)
						+ " " + mResources
							.getString(R.string.video_text)).toUpperCase()                                  ;
				// switchType 1 sends the options dialog to video capture or the video gallery.
				showPickVideoOptionsDialog(header, "", values, 1);
			} else if (v.equals(mBtnTaggPhoto)){
				String[] values = mResources
						.getStringArray(R.array.image_options_array);
				String header = (mResources.getString(R.string.tag_text)
						+ " " + mResources
							.getString(R.string.photo_text)).toUpperCase();
				// switchType 2 uses the plain image request codes, unlike the upload entry's 3.
				showPickVideoOptionsDialog(header, "", values, 2);
			}
			else if (v.equals(mBtnUpload)) {
				// Closes the Tag Me popup and resets its tag and preference first, so the toggle's
				// three pieces of state agree while the upload notice is up.
				mLayoutTagMePopup.setVisibility(View.GONE);
				mBtnTagg.setTag("0");
				mPrefs.edit().putBoolean("morePopupShown", false).commit();
				String title = mResources.getString(R.string.more_uploadphotos);
				showUpLoadPhotoPopUpMsg(title);
			} else if (v.equals(mBtnFindBuddy)) {
				MoreCtc.getInstance().showFindBuddies(false);
			} else if (v.equals(mBtnHowtoUse)) {
					MoreCtc.getInstance().showHowTOUseTextInfoScreen(false);
			} else if (v.equals(mBtnHowToUseVideo)) {
				// Opens a fixed web address in whichever activity handles ACTION_VIEW for it.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.youtube.com/watch?v=A_2zbr2fsJk"));
				MoreCtc.getInstance().startActivity(browserIntent);
			} else if (v.equals(mBtnHowtoUseTextInfo)) {
				// the text info entry has no action of its own
			} else if (v.equals(mBtnLeaderBoard)) {
				MoreCtc.getInstance().showLeaderBord(false);
			} else if (v.equals(mBtnSettings)) {
				MoreCtc.getInstance().showSettings(false);
			} else if (v.equals(mBtnFeedback)) {
				MoreCtc.getInstance().showFeedback(true, mUserId);
			} else if (v.equals(mBtnWhoWeAre)) {
				MoreCtc.getInstance().showWhoWeAreScreen(false);
			} else if (v.equals(mBtnMyQuitPlan)) {
				// Without a network the alert shows NETWORK_FAILED_MESSAGE through the shared
				// DIALOG_MSG; otherwise QuitPlanAsync fetches the plan.
				if (!UtilsCtc.isNetworkAvailable(MoreCtc.getInstance())) {
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
					MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				} else {
					new QuitPlanAsync().execute();
				}
			}
		}
	}

	/**
	 * Handles a recorded video: the result intent's URI is queried for its DATA column to get a
	 * file path, shown in UploadVideoWithStoryDialog with uploadvideo.php and false. A null URI
	 * does nothing; any exception, such as an empty cursor, is only logged.
	 */
	protected void onVideoCaptured(Intent intent) {
		Uri mVideoUri;
		try {

			mVideoUri = intent.getData();
if(mVideoUri != null){
			Cursor cursor = MoreCtc.getInstance().getContentResolver().query(
					mVideoUri, new String[] { MediaStore.Video.Media.DATA },
					null, null, null);
			// startManagingCursor hands the cursor's lifecycle to the MoreCtc activity, which is
			// why it is not closed here.
			MoreCtc.getInstance().startManagingCursor(cursor);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			MoreCtc.getInstance().startManagingCursor(cursor);
			cursor.moveToFirst();
			String videoPath = cursor.getString(column_index);
			UploadVideoWithStoryDialog dd = new UploadVideoWithStoryDialog(
					mContext, mResources.getString(R.string.story_imagedialog_title),
					"", videoPath, "uploadvideo.php", false, mLayoutTagMePopup);
			dd.show();
			Log.w("imagePath", mVideoUri.toString());
			
		}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("imagePath", "onactivity result");
		}
	}

	/**
	 * Reads the photo the camera wrote to capturedImageURI and resolves its file path. which 1
	 * opens the story upload dialog with uploadImage.php and true; which 2 checks the network,
	 * then runs UploadPhotoForFbAsync or shows the network alert through TabClassCtc; any other
	 * value only logs the path.
	 */
	protected void onPhotoTaken(int which) {

		String imagePath;
		try {

			String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION };

			// managedQuery already ties the returned cursor to the activity's lifecycle.
			Cursor cursor = MoreCtc.getInstance().managedQuery(
					capturedImageURI, projection, null, null, null);
			MoreCtc.getInstance().startManagingCursor(cursor);
			int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			MoreCtc.getInstance().startManagingCursor(cursor);
			cursor.moveToFirst();
			 imagePath = cursor.getString(column_index_data);
			if(which == 1){
			UploadVideoWithStoryDialog dd = new UploadVideoWithStoryDialog(
					mContext, mResources.getString(R.string.story_imagedialog_title),
					"", imagePath, "uploadImage.php", true, mLayoutTagMePopup);
			dd.show();
			} else if (which == 2) {
				if (!UtilsCtc.isNetworkAvailable(HomeCtc.getInstance())) {
					ConstantsCtc.DIALOG_MSG = mContext.getResources().getString(R.string.NETWORK_FAILED_MESSAGE);
					TabClassCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				} else {
					new UploadPhotoForFbAsync().execute(imagePath);
				}
			}
			
			Log.w("imagePath", imagePath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("imagePath", "onactivity result");
		}
	}

	/**
	 * Resolves a picked image URI to its file path, then takes the same which 1 and which 2
	 * branches as onPhotoTaken. A null URI does nothing; a null intent or empty cursor ends in the
	 * catch and is logged.
	 */
	protected void onPhotoTakenFromgallery(Intent data, final int which) {

		String selectImagePath;
		try {

			Uri _uri = data.getData();
			if (_uri != null) {
				// User had pick an image.
				Cursor cursor = MoreCtc.getInstance().getContentResolver()
						.query(_uri,
								new String[] { MediaStore.Images.ImageColumns.DATA,
										MediaStore.Images.ImageColumns.ORIENTATION }, null,
								null, null);
				MoreCtc.getInstance().startManagingCursor(cursor);
				// Link to the image
				final int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
				MoreCtc.getInstance().startManagingCursor(cursor);
				cursor.moveToFirst();
				 selectImagePath = cursor.getString(column_index);
				 // Copied into a final local so the anonymous Runnable can capture it.
				 final String imagePath = selectImagePath;

				 // The thread only posts to handler, so the dialog or AsyncTask is actually
				 // created on the handler's looper thread once that thread's current work
				 // finishes.
				 new Thread() {

					@Override
					public void run() {
						handler.post(new Runnable() {

							@Override
							public void run() {

								if (which == 1) {
									UploadVideoWithStoryDialog dd = new UploadVideoWithStoryDialog(
											mContext, mResources.getString(R.string.story_imagedialog_title),
											"", imagePath, "uploadImage.php",
											true, mLayoutTagMePopup);
									dd.show();
								} else if (which == 2) {
									if (!UtilsCtc
											.isNetworkAvailable(HomeCtc
													.getInstance())) {
										ConstantsCtc.DIALOG_MSG = mContext.getResources().getString(R.string.NETWORK_FAILED_MESSAGE);
										TabClassCtc.getInstance().showDialog(
												ConstantsCtc.DIALOG_ALERT);
									} else {
										new UploadPhotoForFbAsync()
												.execute(imagePath);
									}
								}

							}
						});

					}
				}.start();

			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("imagePath", "onactivity result");
		}
	}
	/**
	 * Same flow as onPhotoTakenFromgallery for a picked video: the DATA column gives the path,
	 * which always goes to the story dialog with uploadvideo.php and false.
	 */
	protected void onVideoTakenFromgallery(Intent data) {

		String selectImagePath;
		try {

			Uri _uri = data.getData();
			if (_uri != null) {
				// User had pick a video.
				Cursor cursor = MoreCtc.getInstance().getContentResolver()
						.query(_uri,
								new String[] { MediaStore.Images.ImageColumns.DATA,
								}, null,
								null, null);
				// The projection uses the image DATA constant, which names the _data column that
				// MediaStore shares across media types, so it also resolves video rows.
				MoreCtc.getInstance().startManagingCursor(cursor);
				// Link to the video
				final int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
				MoreCtc.getInstance().startManagingCursor(cursor);
				cursor.moveToFirst();
				 selectImagePath = cursor.getString(column_index);
				 final String videoImagePath = selectImagePath;

				 new Thread(new Runnable() {

					@Override
					public void run() {
						handler.post(new Runnable() {

							@Override
							public void run() {

								
									UploadVideoWithStoryDialog dd = new UploadVideoWithStoryDialog(
											mContext, mResources.getString(R.string.story_imagedialog_title),
											"", videoImagePath, "uploadvideo.php",
											false, mLayoutTagMePopup);
									dd.show();
								} 

								

							
						});

					}
				}).start();

			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("imagePath", "onactivity result");
		}
	}

	/**
	 * Uploads a photo by sending its bytes as Base64 with the user id to imagesForfb.php, showing
	 * a cancelable translucent progress dialog while the request runs.
	 */
	private class UploadPhotoForFbAsync extends AsyncTask<String, Void, String> {
		private Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			progressDialog.setContentView(R.layout.progress_dialog);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String imagePath = params[0];
			String uploadUrl = "imagesForfb.php";

			String imageBase64 = "";
			try {
				// UtilsCtc.bitmapOption supplies the bytes to encode; if it throws
				// FileNotFoundException the request is still sent, with an empty string as the
				// image.
				imageBase64 = Base64.encode(UtilsCtc.bitmapOption(imagePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			return websync.uploadPhotForFbWall(mUserId, imageBase64, uploadUrl);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("res:", result);
			progressDialog.cancel();
			// Success is any response containing the text "true"; anything else reports
			// SERVER_ERROR. Either message goes into DIALOG_MSG just before the alert dialog is
			// requested.
			if (result.contains("true")) {
				ConstantsCtc.DIALOG_MSG = mContext.getResources().getString(R.string.photo_text)
						+" "+mContext.getResources().getString(R.string.upload_success_text);
				MoreCtc.getInstance().showDialog(
						ConstantsCtc.DIALOG_ALERT);
			} else {
				ConstantsCtc.DIALOG_MSG = mContext.getResources().getString(R.string.SERVER_ERROR);
				MoreCtc.getInstance().showDialog(
						ConstantsCtc.DIALOG_ALERT);

			}
		}
	}

	/**
	 * Shows a non-cancelable info alert titled Message with one OK button that only dismisses it;
	 * messageType is not read.
	 */
	public void setMessage(String messageContent, final String messageType) {

		new AlertDialog.Builder(MoreCtc.getInstance())
				.setIcon(android.R.drawable.ic_dialog_info).setTitle("Message")
				.setMessage(messageContent).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Loads the user's quit plan: a progress dialog is requested on MoreCtc, userQuitPlan.php is
	 * called with the user id off the main thread, then the progress dialog is dismissed and a
	 * valid response opens MyQuitPlanCtc.
	 */
	private class QuitPlanAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {
			return websync.getProgressData(mUserId, "userQuitPlan.php");
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// Checks for null and visibility first, so a progress dialog that is missing or
			// already closed is left alone.
			if (MoreCtc.getInstance().mDialog != null
					&& MoreCtc.getInstance().mDialog.isShowing()) {
				MoreCtc.getInstance().mDialog.dismiss();
			}
			Log.e("Response:", response);
			// A response that ValidationsCtc.checkValidResponse rejects ends the task here without
			// opening the plan screen.
			boolean isValidResponse = ValidationsCtc.checkValidResponse(
					MoreCtc.getInstance(), response);
			if (isValidResponse) {
				LoginUser result = reader.parseSmokedPreferences(response);
				// The parsed quit date is reformatted by UtilsCtc.getFormatedDay before being
				// passed as quitDateKey.
				String quitDate = UtilsCtc
						.getFormatedDay(result.getQuitDate());

				Intent intent = new Intent(MoreCtc.getInstance(),
						MyQuitPlanCtc.class);
				intent.putExtra(
						mResources.getString(R.string.USER_ID_KEY),
						mUserId);
				intent.putExtra("quitPlan", result.getQuitPlan());
				intent.putExtra("quitDateKey",
						quitDate);
				intent.putExtra("extraDays",
						result.getQuitPlanExtraDays());
				intent.putExtra("PlanType",
						result.getPlanType());
				intent.putExtra("quitStratagy",
						result.getQuitStratagy());
				intent.putExtra("from", "fromSettingsQuitPlan");
				MoreCtc.getInstance().startActivity(intent);

			}

		}
	}

}
