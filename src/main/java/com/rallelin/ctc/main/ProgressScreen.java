/*
 * Builds the progress screen: it inflates its layout, wires the by-day, by-hour and
 * health-calculator buttons, and turns server progress data into pages of bar charts shown in a
 * ViewPager. getScreen hands out one shared instance. setInflater must run before onCreate,
 * because onCreate looks up every view in the layout that setInflater stores. Each data button
 * first checks the network, then starts a background task that fetches data for the stored user
 * id, dismisses the progress dialog, validates and parses the reply. The task then calls
 * drawProgressGraphByDay or drawProgressGraphByHour, which slice the arrays into pages and mark
 * the matching button selected.
 */
package com.rallelin.ctc.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelin.ctc.adapters.GraphPagerAdapter;
import com.rallelin.ctc.main.graph.ByHourGraph;
import com.rallelin.ctc.main.graph.Drawing;
import com.rallelin.ctc.main.graph.Legends;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.ArrayList;
import java.util.List;

public class ProgressScreen {

	private LinearLayout mParentLayout;
	private ViewPager mGraphLayout;
	private LinearLayout mLayoutLegends;

	// Declare Button
	private Button mBtnHealthCalculators;
	private Button mBtnShowByDay;
	private Button mBtnShowByHour;

	// Main inflater
	private LayoutInflater mInflater;

	// Resources instance variable
	private Resources mResources;
	private SharedPreferences mPrefs;

	private WebSync websync = new WebSync();
	private WebReader reader = new WebReader();
	private String mUserId;

	/**
	 * Shared instance, created on the first getScreen call and returned on every later one.
	 */
	private static ProgressScreen screen;

	public static ProgressScreen getScreen() {
		if (screen == null) {
			screen = new ProgressScreen();
		}
		return screen;
	}

	/**
	 * Inflates a fresh progress_screen layout with no parent and keeps it as the root that
	 * onCreate and the drawing methods search; the caller attaches the returned layout.
	 */
	public LinearLayout setInflater(LayoutInflater inflater) {
		this.mInflater = inflater;
		mParentLayout = (LinearLayout) mInflater.inflate(
				R.layout.progress_screen, null);
		return mParentLayout;
	}

	/**
	 * reload true also fetches the by-day data at once, just as pressing the by-day button would.
	 */
	public void onCreate(boolean reload) {
		TextView mTextViewMainHeader = (TextView) mParentLayout
				.findViewById(R.id.navbar_mainheader_TView);
		mTextViewMainHeader.setTextSize(20);
		mTextViewMainHeader.setTextColor(Color.rgb(255, 255, 255));
		mResources = ProgressCtc.getInstance().getResources();

		mPrefs = ProgressCtc.getInstance().getSharedPreferences(
				"USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);
		// Falls back to "0" when no user id is stored; both background tasks send this value to
		// the server.
		mUserId = mPrefs.getString(mResources.getString(R.string.USER_ID_KEY),
				"0");
		mGraphLayout = (ViewPager) mParentLayout
				.findViewById(R.id.progress_screen_barChart_horizontal_pager);

		mLayoutLegends = (LinearLayout) mParentLayout
				.findViewById(R.id.progress_screen_barChart_legendsLayout);

		// Draw legends
		Legends legends = new Legends(ProgressCtc.getInstance(), mLayoutLegends);
		mLayoutLegends.addView(legends);

		// Initialized the button
		mBtnHealthCalculators = (Button) mParentLayout
				.findViewById(R.id.progress_screen_mysokingTriggers_button);
		mBtnShowByDay = (Button) mParentLayout
				.findViewById(R.id.locpicker_buttonDone);
		mBtnShowByHour = (Button) mParentLayout
				.findViewById(R.id.locpicker_buttonCancel);

		mBtnShowByDay.setSelected(false);
		mBtnShowByHour.setSelected(false);

		// setting onclick listener for the button
		mBtnShowByDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UtilsCtc.isNetworkAvailable(HomeCtc.getInstance())) {

					// The message is stored in the shared DIALOG_MSG field before showDialog so
					// the alert has text to show; no request is started on this path.
					ConstantsCtc.DIALOG_MSG = mResources
							.getString(R.string.NETWORK_FAILED_MESSAGE);
					ProgressCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				} else {
					String[] params = {};
					new ProgressDataByDayAsync().execute(params);
				}
			}

		});

		// setting onclick listener for the button
		mBtnShowByHour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UtilsCtc.isNetworkAvailable(HomeCtc.getInstance())) {
					ConstantsCtc.DIALOG_MSG = mResources
							.getString(R.string.NETWORK_FAILED_MESSAGE);
					ProgressCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				} else {

					String[] params = {};
					new ProgressDataByHourAsync().execute(params);
				}
			}

		});

		// setting onclick listener for the button
		mBtnHealthCalculators.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgressCtc.getInstance().showHealthCalculatorsScreen(false);
			}

		});

		// Same network check as the by-day button, run only when a reload is asked for.
		if (reload) {
			if (!UtilsCtc.isNetworkAvailable(HomeCtc.getInstance())) {
				ConstantsCtc.DIALOG_MSG = mResources
						.getString(R.string.NETWORK_FAILED_MESSAGE);
				ProgressCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
			} else {
				String[] params = {};
				new ProgressDataByDayAsync().execute(params);
			}
		}

	}

	public void drawProgressGraphByDay(
			final com.rallelin.ctc.beans.Progress p) {
		if (p.isResult()) {
			List<View> graphs = new ArrayList<View>();

			// One page per seven data points, rounded up: 10 days give 10 / 7 = 1 with remainder
			// 3, so 2 pages; 14 days give exactly 2.
			int numData = p.getCravings().length;
			int chartToDraw;
			if (numData % 7 != 0) {
				chartToDraw = (numData / 7) + 1;
			} else {
				chartToDraw = (numData / 7);
			}
			int maxInterval;
			// The vertical scale handed to Drawing is the larger of the server's maximum and the
			// daily cigarette count.
			if (p.getMaxInterval() > p.getNoOfCigsPerDay()) {
				maxInterval = p.getMaxInterval();
			} else {
				maxInterval = p.getNoOfCigsPerDay();
			}

			int daysPassed = p.getDaysPassed();
			int[] craveThisWeek;
			int[] smokeThisWeek;

			int[] alvalues = this.getAllowanceArray(p.getAllwanceValues(),
					daysPassed, p.getExtraDays(), p.getSmokeFreeDays());
			// After reversal, chunk i of seven holds the i-th group counted back from the last
			// allowance entry, and each chunk is reversed again when passed to Drawing to restore
			// its order. With 10 values and 2 pages, chunk 1 holds 3 values and 4 zero pads, and
			// after the second reversal the pads come first.
			alvalues = reverseArray(alvalues);
			for (int i = 0; i < chartToDraw; i++) {
				craveThisWeek = getSmokeCravingsThisWeek(i, p.getCravings());
				smokeThisWeek = getSmokeCravingsThisWeek(i, p.getSmokes());
				// Counts down from chartToDraw on the first page to 1 on the last.
				int allwance_offset = (chartToDraw - i);
				int[] allwanceThisWeek = getSmokeCravingsThisWeek(i, alvalues);
				Drawing mDrawObject = new Drawing(ProgressCtc.getInstance(),
						mGraphLayout, craveThisWeek, smokeThisWeek, maxInterval,
						reverseArray(allwanceThisWeek), allwance_offset,
						chartToDraw, p.isEmpty(), p.getExtraDays(), daysPassed,
						p.getSmokeCountsToday());
				graphs.add(mDrawObject);
			}
			GraphPagerAdapter adapter = new GraphPagerAdapter(graphs);
			mGraphLayout.setAdapter(adapter);
			// Opens on the last page.
			mGraphLayout.setCurrentItem(chartToDraw - 1);

			mBtnShowByDay.setSelected(true);
			mBtnShowByHour.setSelected(false);
		} else {
			// Alert ERROR Message
			ConstantsCtc.DIALOG_MSG = mResources
					.getString(R.string.SERVER_ERROR);
			// Notice the difference between Class name when you called it using
			// getInstance
			HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
		}

	}

	/**
	 * Builds one allowance value per day, where -1 means no allowance. Days before extraDays get
	 * allwanceValues[0]. Later days step to the next value every seven days, starting at index 1
	 * when extraDays is positive; index 5 is reused beyond that, and the last smokeFreeDays days
	 * are set to -1. Example with daysPassed 20 and extraDays 3: days 0-2 use index 0, days 3-9
	 * index 1, days 10-16 index 2, days 17-19 index 3. An out-of-range index is caught and the
	 * array built so far is returned.
	 */
	private int[] getAllowanceArray(Integer[] allwanceValues, int daysPassed,
			int extraDays, int smokeFreeDays) {
		int[] allowanceArray = new int[daysPassed];
		try {
			allowanceArray = UtilsCtc.initializeArray(allowanceArray, -1);
			// Fewer than seven days still give a full week of seven slots, with the passed days
			// placed at the end.
			if (daysPassed < 7)
				allowanceArray = new int[] { -1, -1, -1, -1, -1, -1, -1 };
			// A negative extraDays counts as zero.
			if (extraDays < 0) {
				extraDays = 0;
			}
			if (allwanceValues != null) {
				if (daysPassed < 7) { // if only week1 is there
					// Every passed day still lies in the extra period, so the last daysPassed
					// slots get allwanceValues[0]; daysPassed 3 with extraDays 5 fills slots 4 to
					// 6.
					if (daysPassed <= extraDays) {

						for (int j = allowanceArray.length - daysPassed; j < allowanceArray.length; j++) {
							allowanceArray[j] = allwanceValues[0];

						}

						return allowanceArray;
					}
					int temp;
					int offset;

					// Slots from 7 - daysPassed + extraDays onward come after the extra period.
					// Since i is at most 6 here, offset is 0, or 1 when extraDays is positive;
					// daysPassed 4 with extraDays 1 sets slots 4 to 6 from allwanceValues[1].
					for (int i = 7 - daysPassed + extraDays; i < allowanceArray.length; i++) {
						temp = i - extraDays;
						offset = temp / 7;
						if (extraDays > 0) {
							offset = offset + 1;
						}

						// Past the sixth step, allwanceValues[5] is reused. A zero or negative
						// value leaves the slot unchanged, and the last smokeFreeDays of the seven
						// slots get -1.
						if (offset > 5) {
							if (allwanceValues[5] > 0) {
								if (smokeFreeDays > 0) {
									if (i >= (allowanceArray.length - smokeFreeDays)) {
										allowanceArray[i] = -1;
									} else {
										allowanceArray[i] = allwanceValues[5];
									}
								} else {
									allowanceArray[i] = allwanceValues[5];
								}
							}
						} else if ((allwanceValues[offset]) > 0) {
							if (smokeFreeDays > 0) {
								if (i >= (allowanceArray.length - smokeFreeDays)) {
									allowanceArray[i] = -1;
								} else {
									allowanceArray[i] = allwanceValues[offset];
								}
							} else {
								allowanceArray[i] = allwanceValues[offset];
							}
						}
					}

					// The extra-period slots just before those get allwanceValues[0]; in the
					// example above that is slot 3, which leaves slots 0 to 2 at -1.
					for (int j = allowanceArray.length - daysPassed; j < allowanceArray.length
							- daysPassed + extraDays; j++) {
						allowanceArray[j] = allwanceValues[0];
					}

					return allowanceArray;
				} else {
					int temp;
					int offset;

					for (int i = extraDays; i < daysPassed; i++) {
						temp = i - extraDays;
						offset = temp / 7;
						if (extraDays > 0) {
							offset = offset + 1;
						}

						if (offset > 5) {
							if (allwanceValues[5] > 0) {
								if (smokeFreeDays > 0) {
									// Here the smoke-free tail is the last smokeFreeDays entries
									// of the whole daysPassed-long array, not of a seven-slot
									// week.
									if (i >= (daysPassed - smokeFreeDays)) {
										allowanceArray[i] = -1;
									} else {
										allowanceArray[i] = allwanceValues[5];
									}
								} else {
									allowanceArray[i] = allwanceValues[5];
								}
							}
						} else if ((allwanceValues[offset]) > 0) {
							if (smokeFreeDays > 0) {
								if (i >= (daysPassed - smokeFreeDays)) {
									allowanceArray[i] = -1;
								} else {
									allowanceArray[i] = allwanceValues[offset];
								}
							} else {
								allowanceArray[i] = allwanceValues[offset];
							}
						}
					}

					// Days 0 to extraDays - 1, which the loop above skips, get the first allowance
					// value.
					for (int j = 0; j < extraDays; j++) {
						allowanceArray[j] = allwanceValues[0];
					}

					return allowanceArray;
				}
			}
		} catch (ArrayIndexOutOfBoundsException aioe) {
			aioe.printStackTrace();

		}
		return allowanceArray;
	}

	/**
	 * Returns a new array in reverse order and leaves the input as it is.
	 */
	private int[] reverseArray(int[] validData) {
		int[] temp = new int[validData.length];
		for (int i = 0; i < validData.length; i++) {
			temp[i] = validData[validData.length - i - 1];
		}
		return temp;
	}

	/**
	 * Shows two pages of six hours each. The arrays are reversed before slicing, so page 0 takes
	 * the first six entries of the reversed arrays and page 1 the next six; the allowance passed
	 * is always 0.
	 */
	private void drawProgressGraphByHour(
			final com.rallelin.ctc.beans.Progress p) {
		int[] cr = p.getCravings();
		int[] sm = p.getSmokes();
		cr = reverseArray(cr);
		sm = reverseArray(sm);

		List<View> graphs = new ArrayList<View>();
		int chartToDraw = 2;
		int[] craveThisWeek;
		int[] smokeThisWeek;
		int allowanceVal = 0;
		int currentH = p.getCurrentHour();
		for (int i = 0; i < chartToDraw; i++) {
			craveThisWeek = getSmokeCravingsLast6Hour(i, cr);
			smokeThisWeek = getSmokeCravingsLast6Hour(i, sm);

			// Only the second page is shifted six hours back. The hour passed is currentH - 1,
			// kept non-negative by adding 24: current hour 3 gives 2 for page 0, while 3 - 6 = -3
			// becomes 21 and passes 20 for page 1; current hour 0 becomes 24 and passes 23.
			currentH = currentH - (6 * i);
			if ((currentH - 1) < 0) {
				currentH = currentH + 24;
			}
			ByHourGraph mDrawObject = new ByHourGraph(
					ProgressCtc.getInstance(), mGraphLayout, craveThisWeek,
					smokeThisWeek, p.getMaxInterval(), allowanceVal,
					currentH - 1);

			graphs.add(mDrawObject);
		}
		GraphPagerAdapter adapter = new GraphPagerAdapter(graphs);
		mGraphLayout.setAdapter(adapter);
		// Opens on page 1, the second page.
		mGraphLayout.setCurrentItem(1);

		mBtnShowByDay.setSelected(false);
		mBtnShowByHour.setSelected(true);
	}

	/**
	 * Copies sc[6i] to sc[6i+5] into six slots, and slots beyond the end of sc stay 0; with 8
	 * entries, page 1 gets two values then four zeros.
	 */
	private int[] getSmokeCravingsLast6Hour(int i, int[] sc) {
		int[] resultArr = new int[6];
		int start = 6 * i;
		int stop = 6 * i + 6;
		if (stop < 0) {
			stop = 0;
		}
		int m = 0;
		try {
			for (int k = start; k < stop; k++) {
				if (k <= sc.length - 1) {
					resultArr[m] = sc[k];
					m++;
				} else {
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultArr;
	}

	/**
	 * The same slicing with seven slots: page i gets sc[7i] to sc[7i+6], zero-padded once sc runs
	 * out.
	 */
	private int[] getSmokeCravingsThisWeek(int i, int[] sc) {
		int[] resultArr = new int[7];
		int start = 7 * i;
		int stop = 7 * i + 7;
		if (stop < 0) {
			stop = 0;
		}
		int m = 0;
		try {
			for (int k = start; k < stop; k++) {
				if (k <= sc.length - 1) {
					resultArr[m] = sc[k];
					m++;
				} else {
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultArr;
	}

	// AsyncTask to get data for the screen
	private class ProgressDataByDayAsync extends
			AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opens on ProgressCtc, and onPostExecute dismisses ProgressCtc's mDialog
			// before it handles the reply.
			ProgressCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);

		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread and uses the user id read in onCreate.
			return websync.getProgressData(mUserId, "userprogress.php");
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (ProgressCtc.getInstance().mDialog != null) {
				if (ProgressCtc.getInstance().mDialog.isShowing()) {
					ProgressCtc.getInstance().mDialog.dismiss();
				}
			}
			// First check if the response from the server is valid or not
			boolean isValidResponse = ValidationsCtc.checkValidResponse(
					ProgressCtc.getInstance(), response);
			// An invalid reply draws nothing here.
			if (isValidResponse) {
				com.rallelin.ctc.beans.Progress p = reader
						.parseProgressGraph(response);
				drawProgressGraphByDay(p);
			}

		}
	}

	// AsyncTask to get data for the screen
	private class ProgressDataByHourAsync extends
			AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);

		}

		@Override
		protected String doInBackground(String... params) {
			// The same flow as the by-day task, but with the hourly endpoint,
			// parseProgressByHourGraph and the hourly drawing.
			return websync.getProgressData(mUserId, "userprogresshours.php");
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (ProgressCtc.getInstance().mDialog != null) {
				if (ProgressCtc.getInstance().mDialog.isShowing()) {
					ProgressCtc.getInstance().mDialog.dismiss();
				}
			}
			// First check if the response from the server is valid or not
			boolean isValidResponse = ValidationsCtc.checkValidResponse(
					ProgressCtc.getInstance(), response);
			if (isValidResponse) {
				com.rallelin.ctc.beans.Progress p = reader
						.parseProgressByHourGraph(response);
				drawProgressGraphByHour(p);
			}

		}
	}
}
