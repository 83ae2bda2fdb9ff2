/*
 * Shows one media item, an image or a video, with a text story, all taken from the launching
 * intent. onCreate sets up the views, then a worker thread maps the url's last path segment to a
 * cached file through getImageFileName. It calls downloadContent only when that file is missing.
 * The resulting path, or the string "false" on failure, is posted through the handler to the UI
 * thread, which hides the progress bar and then shows the image, starts the video through
 * videoPlayer, or shows the error text.
 */
package com.rallelin.ctc.main.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.rallelin.ctc.main.R;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class VideoPlayerCtcActivity extends Activity {

	private MediaController mMedia;
	private String url;
	private VideoView mVideoView;
	private TextView mTextDescription;
	private Button mBtnNavbarBack;
	private Context mcontext;
	private String contentStory;
	private Dialog mDialog;
	private Resources mResources;
	private TextView mTextViewLoadingErr;
	private ProgressBar mProgressBar;
	private boolean isImage;
	private ImageView mImageView;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread, where the views may be touched.
	 */
	private Handler handler = new Handler();
	
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.play_video);
		
		
		mcontext = this;
		mResources = getResources();
		
		
		// retrieve the intents data
		Intent intnt = getIntent();
		if(intnt!=null){
			// Without extras isImage stays false, so the item is handled as a video by default.
			isImage = intnt.getBooleanExtra("isImage", false);
			url = intnt.getStringExtra("url");
			contentStory = intnt.getStringExtra("story");
		}
		
		Log.e("this.isImage:", ""+isImage);
		Log.e("url:", ""+url);
		
		mVideoView = (VideoView) findViewById(R.id.play_video_videoView);
		mVideoView.setKeepScreenOn(true);
		mVideoView.setZOrderOnTop(true);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						
		// story
		mTextDescription = (EditText) findViewById(R.id.play_video_textView_about);
		String font = "OPENSANS-REGULAR.TTF";
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + font);
		mTextDescription.setTypeface(face);
		mTextDescription.setTextSize(18);
		mTextDescription.setTextColor(Color.rgb(0, 0, 0));
		mTextDescription.setText(contentStory);
		
		mImageView = (ImageView)findViewById(R.id.play_video_imageView);
		
		// navbar back button
				mBtnNavbarBack = (Button) findViewById(R.id.navbar_back_button);
				mBtnNavbarBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				// header title
				TextView mTxtNavbar = (TextView) findViewById(R.id.navbar_mainheader_TView);
				int cl = Color.rgb(255, 255, 255);
				ValidationsCtc.setTextFontsBreSerif(mTxtNavbar, this, 20, cl);
				mTxtNavbar.setText(mResources.getString(R.string.my_media_text));
		
				// error textview
				mTextViewLoadingErr = (TextView)findViewById(R.id.play_video_textView_errorInLoading);
				ValidationsCtc.setTextFontsOpenSansRegular(mTextViewLoadingErr, this, 18, cl);
				
				// progressbar
				mProgressBar = (ProgressBar)findViewById(R.id.play_video_progressBar1);
				// Only the progress bar starts visible; the image, video and error views stay
				// hidden until the worker thread reports a result.
				mProgressBar.setVisibility(View.VISIBLE);
				
				mTextViewLoadingErr.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
				mVideoView.setVisibility(View.GONE);
				
				mVideoView.setTag("0");
				
				
				// Network and file I/O run off the UI thread; the Runnable reads url, mcontext and
				// isImage, so they must be assigned before start().
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						// checking whether the file is in storage
						String filename = url.substring(url.lastIndexOf("/") + 1,
								url.length());
						// The name is everything after the last slash, so a url ending in
						// /media/clip.mp4 gives clip.mp4; with no slash, lastIndexOf gives -1, so
						// the whole url becomes the name.
						File f = VideoPlayerCtcActivity.getImageFileName(mcontext, filename);
						String downloaded = f.toString();
						// A cached file is reused with no check of its size or content, so each
						// file name is downloaded at most once while its file exists.
						if (!f.exists()) {
							// "false" when the download failed
							downloaded = VideoPlayerCtcActivity.this.downloadContent(url, f);
						}
						
				// Copied into a final local so the posted anonymous Runnable can capture it.
				final String file = downloaded;
						
							handler.post(new Runnable() {
					
					@Override
					public void run() {

						mProgressBar.setVisibility(View.GONE);

						if (isImage) {
									// Both branches test for the "false" sentinel from
									// downloadContent; on failure every media view is hidden and
									// only the error message shows.
									if (file.equalsIgnoreCase("false")) {
										mTextViewLoadingErr
												.setText(mResources
														.getString(R.string.unknown_error_file));
										mTextViewLoadingErr
												.setVisibility(View.VISIBLE);
										mProgressBar
												.setVisibility(View.GONE);

										mImageView
												.setVisibility(View.GONE);
										mVideoView
												.setVisibility(View.GONE);
									} else {
										mImageView
										.setImageURI(Uri
												.parse(file));

										mImageView
												.setVisibility(View.VISIBLE);
										mVideoView
												.setVisibility(View.GONE);
				}
								} else {

									if (file.equalsIgnoreCase("false")) {
										mTextViewLoadingErr
												.setText(mResources
														.getString(R.string.unknown_error_file));
										mTextViewLoadingErr
												.setVisibility(View.VISIBLE);
										mProgressBar
												.setVisibility(View.GONE);

										mImageView
												.setVisibility(View.GONE);
										mVideoView
												.setVisibility(View.GONE);
									} else {
										// Plays the local cached copy, not the remote url, with
										// autoplay on.
										videoPlayer(mVideoView, file, true);
										mImageView
												.setVisibility(View.GONE);
										mVideoView
												.setVisibility(View.VISIBLE);
									}
						}
					}
				});
				
			}
						}).start();
		}
	
	// play sound / play video
	private void videoPlayer(VideoView mVideoView, String path, boolean autoplay) {
		
		// A new MediaController with fast-forward is built on every call, bound to the given
		// VideoView in both directions and anchored to it so the controls appear over the video.
		mMedia = new MediaController(this, true);
		
		mMedia.setMediaPlayer(mVideoView);
		mMedia.setAnchorView(mVideoView);
		mVideoView.setMediaController(mMedia);
		mVideoView.setVideoURI(Uri.parse(path));
		mVideoView.requestFocus();
		if(autoplay)mVideoView.start();
		
	}
	
	
	/**
	 * Every download uses a 5000 ms connect timeout and a 30000 ms read timeout.
	 */
	private final  int TIMEOUT_CONNECTION = 5000;
	private final  int TIMEOUT_SOCKET = 30000;

	/**
	 * Streams the url into the given file through a 5 KB buffer and returns the file's path on
	 * success; every caught failure returns the string "false", which callers test instead of
	 * null.
	 */
	private  String downloadContent(String imageURL,File file){
		String returnVal = "false";
		try {
			URL url = new URL(imageURL);
			long startTime = System.currentTimeMillis();
			Log.i("", "image download beginning: " + imageURL);

			/* Open a connection to that URL. */
			URLConnection ucon = url.openConnection();
			ucon.setReadTimeout(TIMEOUT_SOCKET);
			ucon.setConnectTimeout(TIMEOUT_CONNECTION);

			/*
			 * Define InputStreams to read from the URLConnection.
			 */
			InputStream is = ucon.getInputStream();
			BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
			FileOutputStream outStream = new FileOutputStream(file);
			byte[] buff = new byte[5 * 1024];

			/*
			 * Read bytes (and store them) until there is nothing more to read(-1)
			 */
			int len;
			// read returns -1 at end of stream; only the len bytes actually read are written, so a
			// short last chunk adds no stale buffer bytes.
			while ((len = inStream.read(buff)) != -1) {
				outStream.write(buff, 0, len);
			}

			/* Close all open streams. */
			outStream.flush();
			outStream.close();
			inStream.close();

			Log.i("", "download completed in "
					+ ((System.currentTimeMillis() - startTime) / 1000) + " sec");
			returnVal = file.toString();
			return returnVal;
		} catch (MalformedURLException e) {
			returnVal = "false";
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			returnVal = "false";
			e.printStackTrace();
		} catch (IOException e) {
			returnVal = "false";
			// Removes a partly written file so the exists() check in onCreate does not later treat
			// it as a finished download.
			file.delete();
			e.printStackTrace();
		}
		return returnVal;
	}
	
	/**
	 * Returns the file for a name inside a .media folder under a CTC folder on external storage,
	 * creating both folders if absent; the file itself is not created, so callers test exists() to
	 * decide whether to download.
	 */
	public static File getImageFileName(Context context,String filename) {
		File directory = null;
		String newFolder = "/CTC";
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();

		File myNewFolder = new File(extStorageDirectory + newFolder);
		if (!myNewFolder.exists()) {
			myNewFolder.mkdir();
		}
		directory = new File(myNewFolder, ".media");
		if (!directory.exists())
			directory.mkdirs();
		File intentFile = new File(directory, filename);
		return intentFile;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		// An id matching neither case leaves dialog null, and null is returned.
		switch (id) {

		case ConstantsCtc.DIALOG_ALERT:
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(mResources.getString(R.string.message_text))
					.setMessage(ConstantsCtc.DIALOG_MSG)
					.setCancelable(false)
					.setPositiveButton(mResources.getString(R.string.OK_TEXT),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// removeDialog drops the cached instance, so the alert is
									// built again the next time it is requested.
									removeDialog(ConstantsCtc.DIALOG_ALERT);
								}
							}).create();
			break;
		case ConstantsCtc.DIALOG_PROGRESS:

			if (mDialog == null) {
				mDialog = new Dialog(this,
						android.R.style.Theme_Translucent_NoTitleBar);
			}
			mDialog.setContentView(R.layout.progress_dialog);
			mDialog.findViewById(R.id.progress_dialog_textView_progress_msg);
			mDialog.setCancelable(true);
			dialog = mDialog;
			break;
		}

		return dialog;
	}
				
				/**
				 * Overriding hide with an empty body keeps the controls from being hidden when the
				 * base class calls hide.
				 */
				public class MyMediaController extends MediaController{   
					 
					public MyMediaController(Context context, boolean useFastForward) {
						super(context, useFastForward);
					}

					@Override
					public void hide() {
					}
				}

	
}
