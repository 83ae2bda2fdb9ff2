/*
 * Builds and drives a "distract me" panel with six shortcuts and a back button, hosted inside
 * either the HomeCtc or MoreCtc activity. Callers get one of two cached instances, call
 * setInflater to inflate the layout, then call onCreate. onCreate picks the host context, reads
 * the stored user id, styles the buttons and attaches one shared click listener. The listener
 * sends each tap to a view intent started from the host activity, to a background quit-buddy
 * lookup, or back to a host screen. The quit-buddy path shows a progress dialog, queries the
 * server through WebSync, parses the JSON reply and opens an SMS composer for the returned number.
 */
package com.rallelin.ctc.main.more;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltedex.ctc.analytics.GoogleAnalyticsUtils;
import com.rallelin.ctc.main.HomeCtc;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.main.TabClassCtc;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import org.json.JSONException;
import org.json.JSONObject;

public class DistractMe {

	private Button mBtnBack;
	private Context mContext;
	private String mFrom;
	private Resources mResources;
	private LayoutInflater mInflater;
	private LinearLayout mParentLayout;
	/**
	 * Two lazily created singletons: getScreen1 fills this one and getScreen2 fills screen1.
	 */
	private static DistractMe screen;
	private static DistractMe screen1;

	private static final String FROM_HOME = "home";
	private static final String FROM_MORE = "more";

	private TextView mBtnGames, mBtnQuitBuddy, mBtnFB, mBtnTwitter, mBtnMusic, mBtnVideo;
	private SharedPreferences mPrefs;
	/**
	 * True only when the panel is opened from the home crave button, and then back returns to the
	 * smoked feedback form instead of quit help.
	 */
	private boolean mFromHomeSFeedback;
	private TextView mTxtTitle;
	private String mUserId;
	private WebSync websync = new WebSync();

	private DistractMe (String from) {
		mFrom = from;
	}
	
	/**
	 * The from argument is used only on the first call; later calls return the cached instance
	 * with its earlier origin, which onCreate may already have rewritten to "home".
	 */
	public static DistractMe getScreen1(String from) {
		
		if(screen == null)
			screen = new DistractMe(from);
		
		return screen;
	}
	public static DistractMe getScreen2(String from) {
		if(screen1 == null)
			screen1 = new DistractMe(from);
		
		return screen1;
	}

	/**
	 * Must run before onCreate, which looks up every view in the layout returned here; the layout
	 * is inflated with no parent, so the caller must attach it.
	 */
	public LinearLayout setInflater(LayoutInflater inflater) {
		this.mInflater = inflater;
		mParentLayout = (LinearLayout) mInflater
				.inflate(R.layout.distract_me, null);
		return mParentLayout;
	}

	public void onCreate(Bundle savedInstanceState) {
		mBtnBack = (Button) mParentLayout.findViewById(R.id.navbar_back_button);
		mTxtTitle = (TextView)mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		// Opened from the home crave button: behaves as "home", but back returns to the feedback form
		if (mFrom.equals(FROM_HOME + "CraveButton")) {
			mFrom = "home";
			mFromHomeSFeedback = true;
		}
		
		// onCreate expects one of these origins: any other leaves mContext null, and the
		// preference read below then throws a NullPointerException.
		if (mFrom.equals(FROM_HOME)) {
			mResources = HomeCtc.getInstance().getResources();
			mContext = HomeCtc.getInstance();
			GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/distractMePage", HomeCtc.getInstance().getGoogleAnalyticsTracker());
		} else if (mFrom.equals(FROM_MORE)) {
			mResources = MoreCtc.getInstance().getResources();
			mContext = MoreCtc.getInstance();
			GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/distractMePage", MoreCtc.getInstance().getGoogleAnalyticsTracker());
		}

		mPrefs = mContext.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);
		// Falls back to "0" when no user id is stored, and this value is what the quit-buddy
		// lookup sends.
		mUserId = mPrefs.getString(mResources.getString(R.string.USER_ID_KEY), "0");

		mTxtTitle.setText(mResources.getString(R.string.distract_me_title));
		mBtnGames = (TextView) mParentLayout.findViewById(R.id.distract_me_btn_games);
		mBtnQuitBuddy = (TextView) mParentLayout.findViewById(R.id.distract_me_btn_textquitbuddy);
		mBtnFB = (TextView) mParentLayout.findViewById(R.id.distract_me_btn_fb);
		mBtnTwitter = (TextView) mParentLayout.findViewById(R.id.distract_me_btn_twitter);
		mBtnMusic = (TextView) mParentLayout.findViewById(R.id.distract_me_btn_music);
		mBtnVideo = (TextView) mParentLayout.findViewById(R.id.distract_me_btn_videos);
		
		setTextFontsBreSerif(mBtnGames);
		setTextFontsBreSerif(mBtnQuitBuddy);
		setTextFontsBreSerif(mBtnFB);
		setTextFontsBreSerif(mBtnTwitter);
		setTextFontsBreSerif(mBtnMusic);
		setTextFontsBreSerif(mBtnVideo);
		
		// One listener serves all seven controls and tells them apart by comparing the clicked
		// view with each stored field.
		DistractEventsListener ll = new DistractEventsListener();
		mBtnGames.setOnClickListener(ll);
		mBtnQuitBuddy.setOnClickListener(ll);
		mBtnMusic.setOnClickListener(ll);
		mBtnVideo.setOnClickListener(ll);
		mBtnFB.setOnClickListener(ll);
		mBtnTwitter.setOnClickListener(ll);
		mBtnBack.setOnClickListener(ll);
	}
	
	/**
	 * Loads the typeface from the host's assets on every call, so mContext must already be set;
	 * text becomes size 18 in the default scaled unit and opaque white.
	 */
	private void setTextFontsBreSerif(final TextView mBtn){
		String font = "BREESERIF_REG.OTF";
		Typeface face=Typeface.createFromAsset(mContext.getAssets(), "fonts/"+font);
		mBtn.setTypeface(face);
		mBtn.setTextSize(18);
		mBtn.setTextColor(Color.rgb(255, 255, 255));
	}

	class DistractEventsListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.equals(mBtnGames)) {
				// Only this branch catches ActivityNotFoundException, so a device with no app for
				// the market scheme logs the error and stays on this screen.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=top+free+games&c=apps"));
				try {
					if (mFrom.equals(FROM_HOME)) {
						HomeCtc.getInstance().startActivity(browserIntent);
					} else if (mFrom.equals(FROM_MORE)) {
						MoreCtc.getInstance().startActivity(browserIntent);
					}
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if (v.equals(mBtnQuitBuddy)) {
				GetQuitBuddyAsync task = new GetQuitBuddyAsync();
				task.execute(mUserId);
			} else if (v.equals(mBtnFB)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("myscheme://www.facebook.com/ExamplePage"));
				// The header title is saved with commit, which writes synchronously, so the value
				// is stored before the intent is started.
				mPrefs.edit().putString("webviewHeader", mResources.getString(R.string.distract_me_fb)).commit();
				if (mFrom.equals(FROM_HOME)) {
					HomeCtc.getInstance().startActivity(browserIntent);
				} else if (mFrom.equals(FROM_MORE)) {
					MoreCtc.getInstance().startActivity(browserIntent);
				}
			} else if (v.equals(mBtnTwitter)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("myscheme://twitter.com/ExamplePage"));
				mPrefs.edit().putString("webviewHeader", mResources.getString(R.string.distract_me_tw)).commit();
				if (mFrom.equals(FROM_HOME)) {
					HomeCtc.getInstance().startActivity(browserIntent);
				} else if (mFrom.equals(FROM_MORE)) {
					MoreCtc.getInstance().startActivity(browserIntent);
				}
			} else if (v.equals(mBtnMusic)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/playlist?list=PL5C7E3B93B65A1633&feature=plcp"));
				mPrefs.edit().putString("webviewHeader", mResources.getString(R.string.distract_me_music)).commit();
				if (mFrom.equals(FROM_HOME)) {
					HomeCtc.getInstance().startActivity(browserIntent);
				} else if (mFrom.equals(FROM_MORE)) {
					MoreCtc.getInstance().startActivity(browserIntent);
				}
			} else if (v.equals(mBtnVideo)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/playlist?list=PLCAFDDCD4A5CE6E67&feature=plcp"));
				mPrefs.edit().putString("webviewHeader", mResources.getString(R.string.distract_me_video)).commit();
				if (mFrom.equals(FROM_HOME)) {
					HomeCtc.getInstance().startActivity(browserIntent);
				} else if (mFrom.equals(FROM_MORE)) {
					MoreCtc.getInstance().startActivity(browserIntent);
				}
			} else if (v.equals(mBtnBack)) {
				// There are three outcomes: from home without the feedback flag, home quit help is
				// shown; with the flag, the smoked feedback form reopens on home; from more, quit
				// help is shown on MoreCtc.
				if (mFrom.equals(FROM_HOME) && !mFromHomeSFeedback) {
					HomeCtc.getInstance().showQuitHelp(true);
				}				
				
				if (mFromHomeSFeedback) {
					HomeCtc.getInstance().showSmokedFeedbackForm(null);
				} else if (mFrom.equals(FROM_MORE)) {
					MoreCtc.getInstance().showQuitHelp(true);
				}  
			}
		}

	}

	Handler handler = new Handler();

	/**
	 * The lookup runs off the UI thread, while onPreExecute and onPostExecute run on the UI
	 * thread, so the dialog is created and dismissed there.
	 */
	private class GetQuitBuddyAsync extends AsyncTask<String, Void, String> {

		private Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is cancelable, so the user can dismiss the spinner early, but the request
			// still completes and onPostExecute still runs.
			progressDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			progressDialog.setContentView(R.layout.progress_dialog);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Reads mUserId directly; the value passed to execute is the same field.
			return websync.getQuitBuddy(mUserId, "quitBuddy.php");
		}

		@Override
		protected void onPostExecute(final String res) {
			super.onPostExecute(res);
			Log.e("res quit buddy", res);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			// An invalid response skips everything below, so nothing is launched.
			boolean isValidResponse = ValidationsCtc.checkValidResponse(TabClassCtc.getInstance(), res);
			if (isValidResponse) {
				// These stay empty when result is false or the JSON cannot be parsed, and
				// launchSMS then shows the no-buddy toast because the length is 0.
				String budyName = "";
				String budyNumber = "";
				try {
					JSONObject ob = new JSONObject(res);
					boolean result = ob.getBoolean("result");
					if (result) {
						ob = ob.getJSONObject("data");
						budyName = ob.getString("quitBuddyName");
						budyNumber = ob.getString("quitBuddyPhoneNumber");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				launchSMS(budyName, budyNumber);
			}
		}
	}

	private void launchSMS(String budyName, String budyNumber) {
		// A number needs at least four characters: "555" (length 3) gives the toast, while "5551"
		// opens the SMS composer.
		if (budyNumber != null && budyNumber.length() >= 4) {
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("sms", budyNumber, null));

				if (mFrom.equals(FROM_HOME)) {
					HomeCtc.getInstance().startActivity(intent);
				} else if (mFrom.equals(FROM_MORE)) {
					MoreCtc.getInstance().startActivity(intent);
				}

			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				// The message is stored in the shared ConstantsCtc.DIALOG_MSG field before the
				// host's alert dialog is requested.
				ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.operation_not_supportrd);
				if (mFrom.equals(FROM_HOME)) {
					HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				} else if (mFrom.equals(FROM_MORE)) {
					MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				}

			}
		} else {
			// The toast uses the TabClassCtc instance as its context rather than the host
			// activity.
			Toast.makeText(TabClassCtc.getInstance(), mResources.getString(R.string.no_quit_buddy_specified), Toast.LENGTH_SHORT).show();
		}
	}

}
