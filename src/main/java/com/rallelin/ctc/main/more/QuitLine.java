/*
 * Builds the QuitLine screen that shows help text and a dialable QuitLine number. A caller gets
 * one of three cached instances, inflates the layout with setInflater, then calls onCreate. That
 * order is required because onCreate looks up every view inside the inflated layout. onCreate uses
 * the origin string to choose the host activity's context and resources, fills the header and help
 * text, and wires the banner and back button. It then either shows a network alert or starts a
 * background task that picks a Canadian or American number from the GPS location.
 */
package com.rallelin.ctc.main.more;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltedex.ctc.analytics.GoogleAnalyticsUtils;
import com.rallelin.ctc.main.HomeCtc;
import com.rallelin.ctc.main.QuitHelpCtcActivity;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.main.TabClassCtc;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.GetLatLongFromGPS;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

public class QuitLine {
	/*
	 * Screen showing the QuitLine text including the QuitLine number
	 */

	private LayoutInflater mInflater;

	private LinearLayout mParentLayout;

	private Context mContext;

	private TextView mTextViewQuitNumber, mTextViewQuitLineText;

	/**
	 * Each getScreen method creates its instance only on the first call and afterwards returns
	 * that same instance, ignoring the new from argument, so an instance keeps the origin it was
	 * first created with.
	 */
	private static QuitLine screen;

	private static QuitLine screen2;

	private static QuitLine screen3;

	/**
	 * Placed before each help paragraph; the first paragraph gets two, which leaves a blank line
	 * after the opening text.
	 */
	private String paragraphStart = "<BR/>";

	private String paragraphEnd = "";

	private Resources mResources;

	private RelativeLayout mLayoutQuitLineBanner;

	private Button mBtnNavbarBack;

	/**
	 * Compared against the three FROM_ constants in onCreate and in both click handlers to decide
	 * which host activity to use.
	 */
	private String mFrom;

	private static final String FROM_HOME = "home";

	private static final String FROM_MORE = "more";

	private static final String FROM_QHELP_TAB = "quitHelpTab";

	private QuitLine(String from) {
		mFrom = from;
	}

	public static QuitLine getScreen1(String from) {
		if (screen == null) {
			screen = new QuitLine(from);
		}
		return screen;
	}

	public static QuitLine getScreen2(String from) {
		if (screen2 == null) {
			screen2 = new QuitLine(from);
		}
		return screen2;
	}

	public static QuitLine getScreen3(String from) {
		if (screen3 == null) {
			screen3 = new QuitLine(from);
		}
		return screen3;
	}

	/*
	 * Inflate the screen layout with the inflater
	 */
	public LinearLayout setInflater(LayoutInflater inflater) {
		mInflater = inflater;
		// Inflated without a parent; the caller attaches the returned layout, and onCreate
		// searches it for views.
		mParentLayout = (LinearLayout) mInflater.inflate(R.layout.quitline,
				null);
		return mParentLayout;
	}

	/*
	 * Implement UI components, set listeners for Clickable components
	 */
	public void onCreate() {
		// find views and implementation

		mTextViewQuitNumber = (TextView) mParentLayout
				.findViewById(R.id.quit_line_number);
		mTextViewQuitLineText = (TextView) mParentLayout
				.findViewById(R.id.quit_line_title);
		mLayoutQuitLineBanner = (RelativeLayout) mParentLayout
				.findViewById(R.id.quit_line_bannerLayout);
		// find navbar button implementation
		mBtnNavbarBack = (Button) mParentLayout
				.findViewById(R.id.navbar_back_button);

		// The matching branch sets the resources and context used by the rest of onCreate and by
		// the background task, and records a "/quitLine" page view with that activity's tracker.
		if (mFrom.equals(FROM_HOME)) {
			mResources = HomeCtc.getInstance().getResources();
			mContext = HomeCtc.getInstance();
			GoogleAnalyticsUtils.googleAnalyticsTrackPageView(
					"/quitLine", HomeCtc.getInstance()
							.getGoogleAnalyticsTracker());
		} else if (mFrom.equals(FROM_MORE)) {
			mResources = MoreCtc.getInstance().getResources();
			mContext = MoreCtc.getInstance();
			GoogleAnalyticsUtils.googleAnalyticsTrackPageView(
					"/quitLine", MoreCtc.getInstance()
							.getGoogleAnalyticsTracker());
		} else if (mFrom.equals(FROM_QHELP_TAB)) {
			mResources = QuitHelpCtcActivity.getInstance().getResources();
			mContext = QuitHelpCtcActivity.getInstance();
			GoogleAnalyticsUtils.googleAnalyticsTrackPageView(
					"/quitLine", QuitHelpCtcActivity
							.getInstance().getGoogleAnalyticsTracker());
		}

		// -----NAVBAR HEADER TEXT & Color---
		// -----Find view for Header text
		TextView mHeaderText1 = (TextView) mParentLayout
				.findViewById(R.id.navbar_mainheader_TView);

		// Orange header colour, applied with the font helper at size 20.
		int headerColor1 = Color.rgb(255, 156, 00);
		ValidationsCtc.setTextFontsBreSerif(mHeaderText1, mContext, 20,
				headerColor1);
		mHeaderText1.setText(mResources.getString(R.string.quit_line_title));

		// Build the help text as HTML paragraphs
		String tagMsg = mResources.getString(R.string.quit_line_help_text)
				+ paragraphStart + paragraphStart
				+ mResources.getString(R.string.quit_line_help_text1)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.quit_line_help_text2)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.quit_line_help_text3)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.quit_line_help_text4)
				+ paragraphEnd + paragraphStart
				+ mResources.getString(R.string.quit_line_help_text5)
				+ paragraphEnd + "</div>";

		// Html.fromHtml turns each <BR/> into a line break, so the opening text is followed by a
		// blank line and then one help paragraph per line.
		mTextViewQuitLineText.setText(Html.fromHtml(tagMsg));

		// Set listeners to the layouts for onclick events
		mLayoutQuitLineBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity act = null;
				if (mFrom.equals(FROM_HOME)) {
					act = HomeCtc.getInstance();
				} else if (mFrom.equals(FROM_MORE)) {
					act = MoreCtc.getInstance();
				} else if (mFrom.equals(FROM_QHELP_TAB)) {
					act = QuitHelpCtcActivity.getInstance();
				}
				// The number is read from the view at click time, so the dialled value is whatever
				// the background task last wrote, or the layout's text if the task has not
				// finished.
				final String number = mTextViewQuitNumber.getText()
						.toString();
				UtilsCtc.dialNumber(number, act);

			}
		});

		// /---- Navbar button implementation --- Back-Button
		mBtnNavbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns to the quit-help view of the same activity that the origin
				// selected.
				if (mFrom.equals(FROM_HOME)) {
					HomeCtc.getInstance().showQuitHelp(true);
				} else if (mFrom.equals(FROM_MORE)) {
					MoreCtc.getInstance().showQuitHelp(true);
				} else if (mFrom.equals(FROM_QHELP_TAB)) {
					QuitHelpCtcActivity.getInstance().showQuitHelp(true);
				}
			}
		});

		// When offline, the message is placed in the shared ConstantsCtc.DIALOG_MSG before the
		// alert is requested, and the lookup task is not started, so the number view keeps its
		// layout text.
		if (!UtilsCtc.isNetworkAvailable(mContext)) {
			ConstantsCtc.DIALOG_MSG = mResources
					.getString(R.string.NETWORK_FAILED_MESSAGE);
			TabClassCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
		} else {
			new GetQuitLineNumber().execute();
		}

	}

	/*
	 * Async task to pick the QuitLine number from the current GPS location
	 */

	private class GetQuitLineNumber extends AsyncTask<String, Void, String> {

		/**
		 * Created and started on the UI thread in onPreExecute, then read in doInBackground.
		 */
		private GetLatLongFromGPS mFromGPS;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This progress dialog is cancelled in onPostExecute once the number has been set.
			TabClassCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
			mFromGPS = new GetLatLongFromGPS(TabClassCtc.getInstance());
			mFromGPS.startGPS();
		}

		@Override
		protected String doInBackground(String... params) {
			// Joins city, country, state and address into one string; the address is appended with
			// no separating space.
			String city = mFromGPS.getCity() + " " + mFromGPS.getmCountry()
					+ " " + mFromGPS.getState() + mFromGPS.getAddress();
			Log.e("city:", city);

			String num = "";

			// Case-insensitive substring test: for example, "Toronto Canada Ontario..." selects
			// the Canadian number, while any text without "canada", including empty location
			// fields, selects the American number.
			if (city.toLowerCase().contains("canada")) {
				num = mContext.getResources().getString(
						R.string.quitLine_number_canada);

			} else {
				num = mContext.getResources().getString(
						R.string.quitLine_number_american);
			}
			return num;
		}

		@Override
		protected void onPostExecute(String result) {
			mTextViewQuitNumber.setText(result);
			super.onPostExecute(result);
			// Cancels only a dialog that exists and is still showing, so an already dismissed
			// dialog is left alone.
			if (TabClassCtc.getInstance().mDialog != null
					&& TabClassCtc.getInstance().mDialog.isShowing()) {
				TabClassCtc.getInstance().mDialog.cancel();
			}

		}

	}

}
