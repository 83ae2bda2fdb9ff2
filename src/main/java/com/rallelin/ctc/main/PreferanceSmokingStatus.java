/*
 * Edits the user's smoking status and quit plan on one screen, with two panels that swap
 * visibility: the first holds the plan type, smoking figures and quit aids, and the second holds
 * the quit date, strategy, reason and buddy. Values from intent extras are first copied into the
 * "smoking_status_pref" preferences, and both init methods then read the views' contents back from
 * there. Next checks the cigarette count and switches panels, and Save validates the quit date for
 * the chosen plan type. Save then stores the form in preferences and posts a SmokingPreferences
 * bean through SavePreferencesAsync, which opens MyQuitPlanCtc on success. The year/month/day
 * fields are shared by the date picker, the date validators and the save step.
 */
package com.rallelin.ctc.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.format.Time;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.eltedex.ctc.analytics.GoogleAnalyticsUtils;
import com.rallelin.ctc.adapters.SimpleListAdapter;
import com.rallelin.ctc.beans.LoginUser;
import com.rallelin.ctc.beans.SmokingPreferences;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.TextPickerDialogPlain;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;
import com.rallelin.ctc.views.MarigoldFontCheckBox;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class is responsible to Edit my smoking Status.
 */
public class PreferanceSmokingStatus extends Activity implements
		OnClickListener {

	/**
	 * Session is started in onCreate; the async save task reads it to record a page view after a
	 * successful save.
	 */
	private GoogleAnalyticsTracker tracker;
	private LinearLayout mContainerLinerLayout;
	private Button mBtnBack, mBtnNext, mBtnCancel, mBtnSave, mBtnBackTop;
	private TextView mMainHeaderTv, mSubHeaderTv;
	/**
	 * mPrefs holds user data such as the user id and award flags; mPrefsSmokeStatus holds the form
	 * values under string keys shared by loadPrefrenceValues, both init methods and onClick.
	 */
	private SharedPreferences mPrefs, mPrefsSmokeStatus;
	private RelativeLayout mLayoutiWantToQuitRel, mLayoutNoOfCiggaretsRel,
			mLayoutNoOfYearsRel, mLayoutCostof25PackRel, mLayoutQuitDate,
			mLayoutIamQuitting, mLayoutQuittingFor;
	private TextView mTextViewiWantToQuitValue, mTextViewQuitDate,
			mTextViewIamQuitting, mTextViewQuitingFor, mTextViewQuitDateHeader;
	private EditText mEdtextNoOfCigaretsSmokedPerDay, mEdtextNoOfYearsSmoking,
			mEdtextCostOf25Pack, mEdTextQuitBuddyName, mEdTextQuitBuddyNumber;
	private Resources mResources;
	private Dialog mDialog;
	/**
	 * Parses the server response in SavePreferencesAsync.onPostExecute.
	 */
	private WebReader reader = new WebReader();
	private LinearLayout mLayoutSmokingStatus, mLayoutQuitPlan,
			mLayoutQuitAidsCeckBoxes;
	/**
	 * Localized plan type labels; getPlanType maps positions 0, 1, 2 to plan types 1, 2, 3, so
	 * initSmokingStatus must fill this before getPlanType runs.
	 */
	private String[] iWantToQuitTodayArr;
	/**
	 * One box per entry of quitSmokingAidsArr, built in initSmokingStatus; box i is matched
	 * against position i of getQuitAidsArryEnglish().
	 */
	private MarigoldFontCheckBox mQuitAidsChekBoxesArray[];
	private View mBtnAddressBook;
	/**
	 * Read from the user info preferences, falling back to "0".
	 */
	private String mUserId;
	/**
	 * isFromQuitPlan opens the screen directly on the quit plan panel; both flags also decide in
	 * isQuitDateChanged whether Save re-checks the quit date.
	 */
	private boolean isFromQuitPlan, isResetSmokingStatus;
	/**
	 * Request code for the contact picker, checked in onActivityResult.
	 */
	private static final int PICK_CONTACT = 108;
	/**
	 * Start and end dates taken from the intent; the end date needs three dash-separated integer
	 * parts, and both are reused on Save when the date was left unchanged.
	 */
	private String mQuitStartdate, mQuitEnddate;
	/**
	 * Set to true only in dateListener, after the user picks a date.
	 */
	private boolean isQdUpdated;
	/**
	 * Stays -1 unless the intent supplied PlanType; Save then keeps the plan type derived from the
	 * view.
	 */
	private int mPlanType = -1;
	/**
	 * year, month and day hold the selected quit date; month is passed as the zero-based month to
	 * Date and DatePickerDialog, and these fields are rewritten by onCreate, loadPrefrenceValues,
	 * getNextMonthDate and dateListener.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Kept so getNextMonthDate can move an already created picker, because showDialog reuses the
	 * dialog built by onCreateDialog.
	 */
	private DatePickerDialog mDatePickerDialog;
	private static final int DATE_DIALOG_ID = 107;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference_smoking_status);
		// Seeds the date fields with today so the picker has a start value before anything else
		// sets them.
		final Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", this);


		mResources = getResources();
		mPrefs = getSharedPreferences(
				"USER_INFO_SHAREDPREFERENCE",
				Context.MODE_PRIVATE);
		mPrefsSmokeStatus = getSharedPreferences("smoking_status_pref",
				Context.MODE_PRIVATE);
		// The key comes from a string resource so it matches the one used by the other screens and
		// MyQuitPlanCtc extras.
		mUserId = mPrefs
				.getString(mResources
						.getString(R.string.USER_ID_KEY), "0");
		final Intent intent = getIntent();
		boolean showQuitHelpBtn = false;
		Log.d("UserId:", "" + mUserId);
		mContainerLinerLayout = (LinearLayout) findViewById(R.id.preference_parent_container_layout);
		mContainerLinerLayout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		mBtnBackTop = (Button) findViewById(R.id.navbar_back_button);
		mMainHeaderTv = (TextView) findViewById(R.id.navbar_mainheader_TView);
		mSubHeaderTv = (TextView) findViewById(R.id.navbar_subheader_TView);
		// Customizing UI
		final LinearLayout.LayoutParams params = (LayoutParams) mSubHeaderTv
				.getLayoutParams();
		// initSmokingStatus sets the same margins again.
		params.setMargins(0, 10, 0, 0);
		mSubHeaderTv.setLayoutParams(params);
		mSubHeaderTv.setTextColor(Color.rgb(255, 156, 0));
		mSubHeaderTv.setTextSize(16);

		mLayoutSmokingStatus = (LinearLayout) findViewById(R.id.preference_smoking_status_container_layout);
		mLayoutQuitPlan = (LinearLayout) findViewById(R.id.preference_quit_plan_container_layout);
		// Only the smoking status panel shows at first; customizeSetMyQuitPlanView or the contact
		// picker result switches to the quit plan panel.
		mLayoutQuitPlan.setVisibility(View.GONE);

		// The bundle goes into preferences before the init methods run, because they fill the
		// views from preferences.
		if (intent != null) {
			final Bundle bundle = intent.getExtras();

			if (bundle != null) {
				loadPrefrenceValues(bundle);
			}
			// The "from" extra selects the entry mode; "fromSettingsQuitPlan" also shows the top
			// back button and sets showQuitHelpBtn.
			final String from = intent.getStringExtra("from");
			if (from != null && from.equals("fromQuitPlan")) {
				isFromQuitPlan = true;
			} else if (from != null && from.equals("fromSettingsQuitPlan")) {
				mBtnBackTop.setVisibility(View.VISIBLE);
				isFromQuitPlan = true;
				showQuitHelpBtn = true;
			} else if (from != null && from.equals("fromResetSmokingStatus")) {
				isResetSmokingStatus = true;
			}
		}
		// initSmokingStatus must run before customizeSetMyQuitPlanView, which calls getPlanType on
		// the label array it loads; initQuitPlan also moves year/month/day to one month ahead
		// through getNextMonthDate.
		initSmokingStatus();
		initQuitPlan(showQuitHelpBtn);

		// nextScreen is set by Next and cleared by Back and Save, so a user who left after Next
		// comes back on the quit plan panel.
		final boolean isNext = mPrefsSmokeStatus.getBoolean("nextScreen", false);
		if (isFromQuitPlan || isNext) {
			customizeSetMyQuitPlanView();
		}

		// Keeps the keyboard closed on entry; tapping a number row switches it to visible on
		// focus.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mBtnBackTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * load Prefrence values from Intent bundle
	 */
	private void loadPrefrenceValues(Bundle bundle)
			throws ArrayIndexOutOfBoundsException {
		final String[] iamQuittingArray = mResources
				.getStringArray(R.array.iAm_quittingArray);
		// Only a bundle with "quitStratagy" is copied; otherwise the stored preferences stay as
		// they were.
		if (bundle.containsKey("quitStratagy")) {
			// Raised to at least 1 so the index qStratagy - 1 is never negative; for example 0
			// becomes 1 and picks iamQuittingArray[0], while a value past the array length throws
			// the declared exception.
			int qStratagy = bundle.getInt("quitStratagy", 1);
			if (qStratagy < 1) {
				qStratagy = 1;
			}

			// translateToIndex calls contains on this text, so the "iamQuittingFOr" extra has to
			// be present.
			final String iamQuittingFOr = getQuittingForFromArr(bundle
					.getString("iamQuittingFOr"));

			mQuitStartdate = bundle.getString("quitStartDate");
			mQuitEnddate = bundle.getString("quitDateKeyNumeric");

			// Expects a numeric dash-separated date; fewer than three parts or non-digits make the
			// parsing below throw.
			final String[] da = mQuitEnddate.split("-");
			year = Integer.parseInt(da[0]);
			month = Integer.parseInt(da[1]);
			day = Integer.parseInt(da[2]);

			// Bundle.getInt gives 0 when PlanType is missing, and 0 is then written as the stored
			// plan type.
			mPlanType = bundle.getInt("PlanType");
			// The display form of the quit date; initQuitPlan shows it as the quit date text.
			final String d = bundle.getString("quitDateKey");

			// Mirrors the bundle into preferences so initSmokingStatus and initQuitPlan show the
			// server's values.
			final SharedPreferences.Editor ed = mPrefsSmokeStatus.edit();
			ed.putString("quitStartDate", bundle.getString("quitStartDate"));
			ed.putInt("iwantToQuit", mPlanType);
			ed.putString("noOFCiggratesPerday",
					bundle.getString("noOFCiggratesPerday"));
			ed.putString("noOfYearsSmoking",
					bundle.getString("noOfYearsSmoking"));
			ed.putString("costOf25Pack", bundle.getString("costOf25Pack"));
			ed.putString("quitAidsUsed", bundle.getString("quitAidsUsed"));
			ed.putString("quitDate", d);
			ed.putString("iamQuitting", iamQuittingArray[qStratagy - 1]);
			ed.putString("iamQuittingFOr", iamQuittingFOr);
			ed.putString("buddyName", bundle.getString("buddyName"));
			ed.putString("buddyNumber", bundle.getString("buddyNumber"));
			ed.putString("mUserId", mUserId);
			ed.commit();

		}
	}

	/**
	 * Maps a stored "quitting for" text to the localized array entry.
	 */
	private String getQuittingForFromArr(String iamQuittingFOr) {
		// The localized array needs at least five entries, since translateToIndex returns 0 to 4.
		final String[] iamquittingForArray = mResources
				.getStringArray(R.array.iAm_quittingForArray);
		final int index = translateToIndex(iamQuittingFOr);
		return iamquittingForArray[index];

	}

	/**
	 * Finds the index of the "quitting for" reason from English or French text.
	 */
	private int translateToIndex(String iamQuittingFOr) {
		// Health and Family are recognized by their short labels; Appearance and Finances are
		// recognized by the sentence forms listed below.
		final String[] iamquittingForEnglish = { "My Health",
				"My Appearance", "My Family", "My Finances", "Other" };
		final String[] iamquittingForFrench = { "Ma santé",
				"Mon apparence", "Ma famille", "Mon budget", "Autre" };
		final String apprEng = "I am quitting to improve the way I look";
		final String apprFr = "J'arrête pour améliorer mon apparence";
		final String finEng = "I am quitting to save money";
		final String finFr = "J'arrête pour économiser de l'argent";

		int indx;
		if (iamQuittingFOr.contains(iamquittingForEnglish[0])
				|| iamQuittingFOr.contains(iamquittingForFrench[0])) {
			indx = 0;//My Health
		} else if (iamQuittingFOr.contains(apprEng)
				|| iamQuittingFOr.contains(apprFr)) {
			indx = 1;//My Appearnce
		} else if (iamQuittingFOr.contains(iamquittingForEnglish[2])
				|| iamQuittingFOr.contains(iamquittingForFrench[2])) {
			indx = 2;//My Family
		} else if (iamQuittingFOr.contains(finEng)
				|| iamQuittingFOr.contains(finFr)) {
			indx = 3;//My Finance
		} else {
			indx = 4;//Other
		}
		return indx;

	}

	/**
	 * Initializes the quit plan screen.
	 */
	private void initQuitPlan(boolean showQhelpbtn) {
		mLayoutQuitDate = (RelativeLayout) findViewById(R.id.preference_quit_plan_screen_quitDate_RelativeLayout);
		mTextViewQuitDate = (TextView) findViewById(R.id.preference_quit_plan_screen_quitDate_text_value);
		mTextViewQuitDateHeader = (TextView) findViewById(R.id.preference_quit_plan_date_header);
		mLayoutIamQuitting = (RelativeLayout) findViewById(R.id.preference_quit_plan_screen_iamquitting_RelativeLayout);
		// Hidden by default; customizeSetMyQuitPlanView shows the strategy row only for plan type
		// 2.
		mLayoutIamQuitting.setVisibility(View.GONE);
		mTextViewIamQuitting = (TextView) findViewById(R.id.preference_quit_plan_screen_iamquitting_text_value);
		mLayoutQuittingFor = (RelativeLayout) findViewById(R.id.preference_quit_plan_screen_quittingFor_RelativeLayout);
		mTextViewQuitingFor = (TextView) findViewById(R.id.preference_quit_plan_screen_quittingFor_text_value);
		mEdTextQuitBuddyName = (EditText) findViewById(R.id.preference_quit_plan_screen_buddy_name);
		mEdTextQuitBuddyNumber = (EditText) findViewById(R.id.preference_quit_plan_screen_buddy_number);
		mBtnAddressBook = findViewById(R.id.preference_quit_plan_screen_addressBookImage);
		mBtnSave = (Button) findViewById(R.id.preference_screen_quit_plan_button_Save);
		mBtnBack = (Button) findViewById(R.id.preference_screen_quit_plan_button_cancel);

		final String[] iamQuittingArray = mResources
				.getStringArray(R.array.iAm_quittingArray);
		// These defaults are overwritten below when preferences hold stored values.
		mTextViewIamQuitting.setText(iamQuittingArray[1]);

		final String[] iamquittingForArray = mResources
				.getStringArray(R.array.iAm_quittingForArray);
		mTextViewQuitingFor.setText(iamquittingForArray[2]);

		mBtnBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnAddressBook.setOnClickListener(this);
		mLayoutQuitDate.setOnClickListener(this);
		mLayoutIamQuitting.setOnClickListener(this);
		mLayoutQuittingFor.setOnClickListener(this);

		// Besides building the default text, this call moves year/month/day to one month from
		// today, even when a stored quit date text is used instead.
		final String newdate = getNextMonthDate(1);
		// The stored value is display text such as the picker produces, not a numeric date.
		final String quitDate = mPrefsSmokeStatus.getString("quitDate", newdate);
		final String iamQuitting = mPrefsSmokeStatus.getString("iamQuitting",
				iamQuittingArray[1]);
		final String iamQuittingFOr = mPrefsSmokeStatus.getString(
				"iamQuittingFOr", iamquittingForArray[2]);
		final String buddyName = mPrefsSmokeStatus.getString("buddyName", "");
		final String buddyNumber = mPrefsSmokeStatus.getString("buddyNumber",
				"");

		mTextViewIamQuitting.setText(iamQuitting);
		mTextViewQuitDate.setText(quitDate);
		mTextViewQuitingFor.setText(iamQuittingFOr);
		mEdTextQuitBuddyName.setText(buddyName);
		mEdTextQuitBuddyNumber.setText(buddyNumber);

	}

	/**
	 * Sets year/month/day to today plus the given number of months.
	 * 
	 * @return the formatted date
	 */
	private String getNextMonthDate(int i) {
		// Overwrites the shared date fields with today plus i months.
		final Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		month = month + i;
		day = cal.get(Calendar.DAY_OF_MONTH);
		// The deprecated Date constructor normalizes overflow, so month 11 plus 1 formats as
		// January of the next year and day 31 in a 30-day month rolls over to the 1st.
		final Date date = new Date((year - 1900), month, day);
		// Formats with the default locale, giving the weekday and full month name.
		final Format formatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
		final String newdate = formatter.format(date);
		Log.e("date:", newdate);
		// Null until the date dialog has been shown once; afterwards this keeps the reused picker
		// in step with the new date.
		if (mDatePickerDialog != null)
			mDatePickerDialog.updateDate(year, month, day);

		return newdate;
	}

	private void updateDate(TextView dateDisplay, String newdate) {
		// Black text replaces the red that the validators set on a rejected date.
		dateDisplay.setText(newdate);
		dateDisplay.setTextColor(Color.rgb(0, 0, 0));

	}

	/**
	 * This method creates and initializes SmokingStatus Screen
	 */
	private void initSmokingStatus() {

		// Retrieve data from Sharedpreference
		final int iwantToQuit = mPrefsSmokeStatus.getInt("iwantToQuit", 2);
		// Numeric fields default to "0" when nothing was stored.
		final String noOFCiggratesPerday = mPrefsSmokeStatus.getString(
				"noOFCiggratesPerday", "0");
		final String noOfYearsSmoking = mPrefsSmokeStatus.getString(
				"noOfYearsSmoking", "0");
		final String costOf25Pack = mPrefsSmokeStatus.getString("costOf25Pack",
				"0");
		// Stored as English aid names joined by commas; the default "" splits into one empty
		// entry, so no box matches.
		final String[] quitAidsArr1 = mPrefsSmokeStatus.getString(
				"quitAidsUsed", "").split(",");

		// Customizing UI
		final LinearLayout.LayoutParams params = (LayoutParams) mSubHeaderTv
				.getLayoutParams();
		params.setMargins(0, 10, 0, 0);
		mSubHeaderTv.setLayoutParams(params);
		mSubHeaderTv.setTextColor(Color.rgb(255, 156, 0));
		mMainHeaderTv.setText(mResources.getString(R.string.my_smoking_status));
		mSubHeaderTv.setText(mResources
				.getString(R.string.my_smoking_status_subheader));
		// Customizing UI ends here

		mLayoutiWantToQuitRel = (RelativeLayout) findViewById(R.id.preference_smoking_status_screen_iWantToQuit_RelativeLayout);
		mLayoutNoOfCiggaretsRel = (RelativeLayout) findViewById(R.id.preference_smoking_status_screen_no_of_ciggaretsPerDay_RelativeLayout);
		mLayoutNoOfYearsRel = (RelativeLayout) findViewById(R.id.preference_smoking_status_screen_no_ofYearsSmoking_RelativeLayout);
		mLayoutCostof25PackRel = (RelativeLayout) findViewById(R.id.preference_smoking_status_screen_costOf25Pack_RelativeLayout);
		mLayoutQuitAidsCeckBoxes = (LinearLayout) findViewById(R.id.preference_smoking_status_screen_quit_aidsLayout);

		// Dynamically creating check boxes(Quit Smoking Aids Layout) and
		// setting prefrenceValues
		final String[] quitAidsArr = mResources
				.getStringArray(R.array.quitSmokingAidsArr);
		// Display labels come from the localized array, while matching uses this English list, so
		// both must keep the same order.
		final String[] quitAidsArrEnglish = getQuitAidsArryEnglish();
		mQuitAidsChekBoxesArray = new MarigoldFontCheckBox[quitAidsArr.length];

		for (int i = 0; i < quitAidsArr.length; i++) {
			mQuitAidsChekBoxesArray[i] = new MarigoldFontCheckBox(this);
			mQuitAidsChekBoxesArray[i]
					.setButtonDrawable(R.drawable.checkbox_bigger_drawable);
			mQuitAidsChekBoxesArray[i].setText(quitAidsArr[i]);
			mQuitAidsChekBoxesArray[i].setTextColor(Color.rgb(0, 0, 0));
			final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Every box except the first gets a 12-pixel left margin.
			if (i >= 1) {
				params1.setMargins(12, 0, 0, 0);
			}
			mQuitAidsChekBoxesArray[i].setLayoutParams(params1);
			// setting prefrences values to checked boxes
			try {
				// A box is checked when its English name is among the stored entries.
				if (java.util.Arrays.asList(quitAidsArr1).contains(quitAidsArrEnglish[i])) {
					mQuitAidsChekBoxesArray[i].setChecked(true);
				}
			} catch (final ArrayIndexOutOfBoundsException e) {
				// Reached when the localized array has more entries than the English list; that
				// box stays unchecked and the loop goes on.
				Log.w("w", e.getCause());
			}
			// The listener is attached after the initial setChecked, so restoring stored values
			// does not write back to preferences.
			mQuitAidsChekBoxesArray[i]
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Only a check rewrites quitAidsUsed here; an uncheck leaves the
							// stored value, and Save rebuilds the list from the boxes.
							if (isChecked) {
								// The value keeps its trailing comma here; only Save strips it.
								final String quitAidsUse = getQuitAids();
								final Editor ed = mPrefsSmokeStatus.edit();
								ed.putString("quitAidsUsed", quitAidsUse);
								ed.commit();
							}
						}
					});
			mLayoutQuitAidsCeckBoxes.addView(mQuitAidsChekBoxesArray[i]);
		}
		// End

		mTextViewiWantToQuitValue = (TextView) findViewById(R.id.preference_smoking_status_screen_iWantToQuit_value);
		mEdtextNoOfCigaretsSmokedPerDay = (EditText) findViewById(R.id.preference_smoking_status_screen_no_of_ciggaretsPerDay_value_edText);
		mEdtextNoOfYearsSmoking = (EditText) findViewById(R.id.preference_smoking_status_screen_no_of_YearsSmoking_value_edText);
		mEdtextCostOf25Pack = (EditText) findViewById(R.id.preference_smoking_status_screen_costOf25Pack_value_edText);

		// Placeholders that the stored values replace at the end of this method.
		mEdtextNoOfCigaretsSmokedPerDay.setText("0");
		mEdtextNoOfYearsSmoking.setText("0");
		mEdtextCostOf25Pack.setText("0");
		mBtnNext = (Button) findViewById(R.id.preference_smoking_status_screen_button_save);//Next
		mBtnCancel = (Button) findViewById(R.id.preference_screen_smoking_status_button_cancel);

		iWantToQuitTodayArr = mResources
				.getStringArray(R.array.iWantToQuitArr);
		mTextViewiWantToQuitValue.setText(iWantToQuitTodayArr[1]);

		mBtnNext.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mLayoutiWantToQuitRel.setOnClickListener(this);
		mLayoutNoOfCiggaretsRel.setOnClickListener(this);
		mLayoutNoOfYearsRel.setOnClickListener(this);
		mLayoutCostof25PackRel.setOnClickListener(this);
		// Must run after the EditText fields above are looked up.
		setKeypadConfigurations();

		// Stored plan types 1 to 3 select the matching label; any other value keeps the label at
		// index 1 set earlier.
		if (iwantToQuit == 1) {
			mTextViewiWantToQuitValue.setText(iWantToQuitTodayArr[0]);
		} else if (iwantToQuit == 2) {
			mTextViewiWantToQuitValue.setText(iWantToQuitTodayArr[1]);
		} else if (iwantToQuit == 3) {
			mTextViewiWantToQuitValue.setText(iWantToQuitTodayArr[2]);
		}
		mEdtextCostOf25Pack.setText(costOf25Pack);
		mEdtextNoOfCigaretsSmokedPerDay.setText(noOFCiggratesPerday);
		mEdtextNoOfYearsSmoking.setText(noOfYearsSmoking);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker is started from the quit plan panel, so that panel is shown again whatever
		// the result.
		if (requestCode == PICK_CONTACT) {
			mLayoutSmokingStatus.setVisibility(View.GONE);
			mLayoutQuitPlan.setVisibility(View.VISIBLE);
			// Only RESULT_OK carries a contact URI to read.
			if (resultCode == Activity.RESULT_OK) {
				// call method which retrieves data
				getContactInfo(data);
			}
		}
	}

	/**
	 * Switches to the quit plan screen and adapts it to the plan type.
	 */
	private void customizeSetMyQuitPlanView() {
		mLayoutSmokingStatus.setVisibility(View.GONE);
		mLayoutQuitPlan.setVisibility(View.VISIBLE);
		mMainHeaderTv.setText(mResources.getString(R.string.set_my_quit_plan));
		mSubHeaderTv.setText(mResources.getString(R.string.quit_plan_subHeader));
		mTextViewQuitDate.setTextColor(Color.rgb(0, 0, 0));

		// Plan type 2 (near future) enables the date row and shows the strategy row, 1 (today)
		// locks the date, and 3 (already quit) lets the date change but hides the strategy row.
		final int pType = getPlanType();
		if (pType == 2) {
			mLayoutIamQuitting.setVisibility(View.VISIBLE);
			mLayoutQuitDate.setEnabled(true);
			mLayoutIamQuitting.setVisibility(View.VISIBLE);
			mTextViewQuitDateHeader.setText(mResources
					.getString(R.string.quit_date_subHeader));
		}
		if (pType == 1) {
			mLayoutQuitDate.setEnabled(false);
			mLayoutIamQuitting.setVisibility(View.GONE);
			mTextViewQuitDateHeader.setText(mResources
					.getString(R.string.quit_date_subHeader_today));
		} else if (pType == 3) {
			mLayoutQuitDate.setEnabled(true);
			mLayoutIamQuitting.setVisibility(View.GONE);
			mTextViewQuitDateHeader.setText(mResources
					.getString(R.string.quit_date_subHeader_alradyQuit));
		}

	}

	/**
	 * Tells whether the quit date has to be validated again on save.
	 */
	private boolean isQuitDateChanged() {
		// With non-short-circuit | this is false only when both flags are set; for example, opened
		// from settings (isFromQuitPlan true, reset false) gives true, and the inner check then
		// makes it false unless a date was picked.
		boolean b = !isFromQuitPlan | !isResetSmokingStatus;
		if (b) {
			if (isFromQuitPlan | isResetSmokingStatus) {
				if (!isQdUpdated) {
					b = false;
				}
			}
			// A picked date equal to the intent's end date counts as unchanged.
			if (isQdUpdated && (mQuitEnddate != null)) {
				final String[] da = mQuitEnddate.split("-");
				int y, m, d;
				y = Integer.parseInt(da[0]);
				m = Integer.parseInt(da[1]);
				d = Integer.parseInt(da[2]);

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd");
				try {
					// isQdUpdated means dateListener set month from the zero-based picker, so 1 is
					// added to line up with the one-based month in mQuitEnddate; for example
					// picker month 2 day 5 becomes month 3, and a one-digit month still parses
					// with this pattern.
					Date date = sdf.parse(year + "-" + (month + 1) + "-" + day);
					Date date1 = sdf.parse(y + "-" + m + "-" + d);
					System.out.println(date);
					System.out.println(date1);
					System.out.println("date.compareTo(date1)"
							+ date.compareTo(date1));
					if (date.compareTo(date1) == 0) {
						b = false;
						Log.e("Dates:", "dates are same");
					}
				} catch (final ParseException e) {
					// A parse failure leaves the result as computed above.
					e.printStackTrace();
				}
			}

		}
		return b;
	}

	/**
	 * Handles Click events
	 */
	@Override
	public void onClick(View v) {

		// Next requires the cigarettes field to hold an integer above zero; a blank or
		// non-positive value shows a prompt and keeps the first panel.
		if (v.equals(mBtnNext)) {
			final String dialogTitle = "Required";//required
			// first save values to sharedInfo (prefrence)
			if (mEdtextNoOfCigaretsSmokedPerDay.getText().toString().trim()
					.equals("")
					|| Integer.parseInt(mEdtextNoOfCigaretsSmokedPerDay
							.getText().toString().trim()) <= 0) {
				ValidationsCtc.showPromptDialog(this, dialogTitle,
						mResources.getString(R.string.quit_date_noCigsnotEntered_prompt),
						mEdtextNoOfCigaretsSmokedPerDay, false);
			} else {
				final Editor ed = mPrefsSmokeStatus.edit();
				// Stores the panel flag and the current plan type so a later visit opens on the
				// quit plan panel with the same plan.
				ed.putBoolean("nextScreen", true);
				ed.putInt("iwantToQuit", getPlanType());
				ed.commit();

				customizeSetMyQuitPlanView();
				final String buddyName = mPrefsSmokeStatus.getString(
						"buddyName", "");
				final String buddyNumber = mPrefsSmokeStatus.getString(
						"buddyNumber", "");
				// Stored buddy values only fill empty fields, so text the user already typed is
				// kept.
				if (mEdTextQuitBuddyName.getText().toString().trim().length() < 1) {
					mEdTextQuitBuddyName.setText(buddyName);
				}
				if (mEdTextQuitBuddyNumber.getText().toString().trim().length() < 1) {
					mEdTextQuitBuddyNumber.setText(buddyNumber);
				}
			}
		} else if (v.equals(mBtnCancel)) {
			// Leaves without saving anything beyond what the checkbox listeners and Next already
			// wrote.
			finish();
		} else if (v.equals(mBtnBack)) {
			// Returns to the first panel and clears nextScreen so the next visit starts there too.
			mLayoutSmokingStatus.setVisibility(View.VISIBLE);
			mLayoutQuitPlan.setVisibility(View.GONE);
			mMainHeaderTv.setText(mResources
					.getString(R.string.my_smoking_status));
			mSubHeaderTv.setText(mResources
					.getString(R.string.my_smoking_status_subheader));
			final Editor ed = mPrefsSmokeStatus.edit();
			ed.putBoolean("nextScreen", false);
			ed.commit();
		} else if (v.equals(mBtnSave)) {
			//Validations

			int pType = getPlanType();
			//QUIT_TYPE_TODAY=1,QUIT_TYPE_INNEAR_FUTURE=2,QUIT_TYPE_ALREADY_QUIT=3;
			boolean valid = true;
			// Plan type 1 has no date check; types 2 and 3 are checked only when isQuitDateChanged
			// reports a change.
			if (isQuitDateChanged()) {
				if (pType == 2) {
					valid = validateInNearFutureQuitDate();
				} else if (pType == 3) {
					valid = validateAlreadyQuitQuitDate();
				}
			}
			// End

			if (valid) {
				String iwantToQuit;
				// The quit start date defaults to today in yyyy-MM-dd form.
				final Calendar cal = Calendar.getInstance();
				final Time time = new Time(Time.getCurrentTimezone());
				time.setToNow();
				final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String formattedDate = df.format(cal.getTime());
				iwantToQuit = formattedDate;
				final String noOFCiggratesPerday = mEdtextNoOfCigaretsSmokedPerDay
						.getText().toString().trim();
				String noOfYearsSmoking = mEdtextNoOfYearsSmoking.getText()
						.toString();
				String costOf25Pack = mEdtextCostOf25Pack.getText().toString()
						.trim();
				// Blank years and cost are sent as "0"; only the cigarette count was validated by
				// Next.
				if (noOfYearsSmoking.trim().equals("")) {
					noOfYearsSmoking = "0";
				}

				if (costOf25Pack.trim().equals("")) {
					costOf25Pack = "0";
				}
				String quitAidsUsed = getQuitAids();

				// Remove last Comma[,]
				if (quitAidsUsed.contains(",")) {
					quitAidsUsed = quitAidsUsed.substring(0,
							quitAidsUsed.lastIndexOf(","));
				}
				final SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
				// The selected quit date in yyyy-MM-dd form; for plan type 3 it also becomes the
				// start date.
				formattedDate = df1.format(new Date(year - 1900, month, day));
				String quitDate;
				quitDate = formattedDate;
				if (pType == 3) {
					iwantToQuit = formattedDate;
				}

				// When the date was not changed and the intent supplied a plan type, the intent's
				// plan type and both of its dates are sent instead of the values computed here.
				if (!isQuitDateChanged() && mPlanType != -1) {
					pType = mPlanType;
					iwantToQuit = mQuitStartdate;
					quitDate = mQuitEnddate;
				}

				// iamQuitting
				String quitStrategy = mTextViewIamQuitting.getText().toString()
						.trim();
				// Strategy code is 1 or 2 by label, 1 when neither label matches, and 0 for any
				// plan type other than 2.
				int qStrategy = 1;
				final String[] iamQuittingArray = mResources
						.getStringArray(R.array.iAm_quittingArray);

				if (quitStrategy.equalsIgnoreCase(iamQuittingArray[0])) {
					qStrategy = 1;
				} else if (quitStrategy.equalsIgnoreCase(iamQuittingArray[1])) {
					qStrategy = 2;
				}
				if (pType != 2) {
					qStrategy = 0;
				}

				// end

				String iamQuittingFOr = mTextViewQuitingFor.getText()
						.toString().trim();

				// The reason is sent as the heading without its colon plus the label, except
				// Appearance (index 1) and Finances (index 3), which use their own sentences;
				// translateToIndex reads these forms back.
				String heading = mResources
						.getString(R.string.i_am_quittin_for_text);
				heading = heading.replace(":", "");
				String iamquittingForCustomize = heading.concat(" ").concat(iamQuittingFOr);

				final String[] iamquittingForArray = mResources
						.getStringArray(R.array.iAm_quittingForArray);
				if (iamQuittingFOr.equalsIgnoreCase(iamquittingForArray[1])) {
					iamquittingForCustomize = mResources
							.getString(R.string.i_am_quittin_for_appreance);
				} else if (iamQuittingFOr.equalsIgnoreCase(iamquittingForArray[3])) {
					iamquittingForCustomize = mResources
							.getString(R.string.i_am_quittin_for_to_save_money);
				}
				final String buddyName = mEdTextQuitBuddyName.getText()
						.toString().trim();
				final String buddyNumber = mEdTextQuitBuddyNumber.getText()
						.toString().trim();

				// Offline, only an alert appears; the message goes through the static
				// ConstantsCtc.DIALOG_MSG that onCreateDialog reads.
				if (!UtilsCtc.isNetworkAvailable(this)) {
					ConstantsCtc.DIALOG_MSG = getResources().getString(
							R.string.NETWORK_FAILED_MESSAGE);
					showDialog(ConstantsCtc.DIALOG_ALERT);
				} else {

					final SmokingPreferences preferences = new SmokingPreferences();
					preferences.setIwantToQuit(iwantToQuit);
					preferences
							.setNoOFCiggratesPerday(noOFCiggratesPerday);
					preferences.setNoOfYearsSmoking(noOfYearsSmoking);
					preferences.setCostOf25Pack(costOf25Pack);
					preferences.setQuitAidsUsed(quitAidsUsed);
					preferences.setQuitDate(quitDate);
					preferences.setIamQuitting(qStrategy + "");
					preferences.setIamQuittingFOr(iamquittingForCustomize);
					preferences.setBuddyName(buddyName);
					preferences.setBuddyNumber(buddyNumber);
					preferences.setUser_id(mUserId);
					preferences.setPlanType(pType);

					// Preferences keep the display texts (quit date text, strategy label, plain
					// reason label), which initQuitPlan shows directly, not the forms sent to the
					// server.
					final SharedPreferences.Editor ed = mPrefsSmokeStatus.edit();
					ed.putString("quitStartDate", iwantToQuit);
					ed.putInt("iwantToQuit", pType);
					ed.putString("noOFCiggratesPerday", noOFCiggratesPerday);
					ed.putString("noOfYearsSmoking", noOfYearsSmoking);
					ed.putString("costOf25Pack", costOf25Pack);
					ed.putString("quitAidsUsed", quitAidsUsed);
					ed.putString("quitDate", mTextViewQuitDate.getText()
							.toString().trim());
					ed.putString("iamQuitting", quitStrategy);
					ed.putString("iamQuittingFOr",
							iamQuittingFOr);
					ed.putString("buddyName", buddyName);
					ed.putString("buddyNumber", buddyNumber);
					ed.putString("mUserId", mUserId);
					// a saved form opens on its first page again
					ed.putBoolean("nextScreen", false);
					ed.commit();

					// The network call runs in the background; navigation happens only after a
					// successful response.
					new SavePreferencesAsync().execute(preferences);
				}
			}
		} else if (v.equals(mLayoutiWantToQuitRel)) {
			final String[] mNameArray = mResources
					.getStringArray(R.array.iWantToQuitArr);

			showDropDownDialog(mNameArray,
					mResources.getString(R.string.i_want_to_quit),
					mTextViewiWantToQuitValue, true);
		} else if (v.equals(mLayoutNoOfCiggaretsRel)) {

			// Tapping the row only installs a focus listener that opens the keyboard when the
			// field gains focus; each tap replaces the listener.
			mEdtextNoOfCigaretsSmokedPerDay
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(final View v,
								final boolean hasFocus) {
							if (hasFocus) {
								getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							}
						}
					});

		} else if (v.equals(mLayoutNoOfYearsRel)) {

			mEdtextNoOfYearsSmoking
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(final View v,
								final boolean hasFocus) {
							if (hasFocus) {
								getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							}
						}
					});

		} else if (v.equals(mLayoutCostof25PackRel)) {

			mEdtextCostOf25Pack
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(final View v,
								final boolean hasFocus) {
							if (hasFocus) {
								getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							}
						}
					});

		} else if (v.equals(mLayoutQuitDate)) {
			// onCreateDialog builds the picker on the first call only; later calls reuse it, which
			// is why getNextMonthDate updates mDatePickerDialog.
			showDialog(DATE_DIALOG_ID);

			// When Clicked on IamQuittingRelLayout
		} else if (v.equals(mLayoutIamQuitting)) {
			final String[] mNameArray = mResources
					.getStringArray(R.array.iAm_quittingArray);

			String heading = mResources
					.getString(R.string.i_am_quitting_text);
			heading = heading.replace(":", "");

			// The heading is the resource text without its colon.
			showDropDownDialog(mNameArray, heading, mTextViewIamQuitting, true);

			// When Clicked on IQuittingForRelLayout
		} else if (v.equals(mLayoutQuittingFor)) {
			final String[] mNameArray = mResources
					.getStringArray(R.array.iAm_quittingForArray);

			String heading = mResources
					.getString(R.string.i_am_quittin_for_text);
			// The "quitting for" list uses its own dialog, because its last entry asks for free
			// text.
			heading = heading.replace(":", "");
			// calling show drop down when clicked on iQuittingForRelLayout
			showDropDownDialogQuitFor(mNameArray, heading, mTextViewQuitingFor,
					true);
		} else if (v.equals(mBtnAddressBook)) {
			// The chosen contact returns to onActivityResult under PICK_CONTACT.
			final Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, PICK_CONTACT);
		}
	}

	/**
	 * Rejects a quit date in the future for the "already quit" plan.
	 */
	private boolean validateAlreadyQuitQuitDate() {
		// Returns true only when the selected date is not after the current moment.
		boolean z = false;
		
		final Calendar endCal = Calendar.getInstance();
		final Date startDate = endCal.getTime();
		final Date endDate = new Date((year - 1900), month, day);
		// The picked date is at midnight and the start is the current moment, so today passes and
		// any later day, tomorrow included, is rejected.
		final long mDiff = (endDate.getTime() - startDate.getTime())
				/ 86400000L;
		if (endDate.after(startDate)) {//Not Allowed future date
			ValidationsCtc.showPromptDialog(this,
					mResources.getString(R.string.message_text),
					mResources.getString(R.string.quit_date_alreadyQuit_prompt),
					mTextViewQuitDate, false);
			// Red marks the rejected date until updateDate sets black again.
			mTextViewQuitDate.setTextColor(Color.rgb(200, 20, 20));
		} else {
			z = true;
		}
		return z;
	}

	/**
	 * Accepts a quit date between 14 and 42 days from today.
	 */
	private boolean validateInNearFutureQuitDate() {
		boolean z = false;

		// endDate is midnight of the selected day, while the start is the current moment from
		// getQuitStartDate.
		final Date endDate = new Date((year - 1900), month, day);
		Calendar.getInstance();
		final Date startDate = getQuitStartDate();
		// Whole days truncate, then 1 is added; at noon, a date 14 days ahead gives 13.5 to 13 to
		// 14 and passes, 13 days ahead gives 13 and fails, and 43 days ahead gives 43 and fails.
		final long diff = (endDate.getTime() - startDate.getTime())
				/ 86400000L + 1;

		Log.e("validateInNearFutureQuitDate->diff", diff + "");
		if (diff >= 14
				&& diff <= 42) {
			Log.e("true", "");
			z = true;
		} else {
			Log.e("false", "");
			ValidationsCtc.showPromptDialog(this,
					mResources.getString(R.string.message_text),
					mResources.getString(R.string.quit_date_nearFuture_prompt),
					mTextViewQuitDate, false);
			mTextViewQuitDate.setTextColor(Color.rgb(200, 20, 20));
		}
		return z;
	}

	/**
	 * 
	 * @return Current System time
	 */
	private Date getQuitStartDate() {
		// Used as the start point of the near-future window.
		final Calendar cal = Calendar.getInstance();
		final Date d = cal.getTime();
		return d;
	}

	/**
	 * @return the plan type chosen in the "I want to quit" field
	 */
	private int getPlanType() {
		// Defaults to 1 when the label matches none of the three entries; the comparison ignores
		// case and surrounding spaces.
		int pType = 1;
		final String planTypeString = mTextViewiWantToQuitValue
				.getText().toString().trim();
		if (planTypeString.equalsIgnoreCase(iWantToQuitTodayArr[0])) {
			pType = 1;
		} else if (planTypeString.equalsIgnoreCase(iWantToQuitTodayArr[1])) {
			pType = 2;
		} else if (planTypeString.equalsIgnoreCase(iWantToQuitTodayArr[2])) {
			pType = 3;
		}
		return pType;
	}

	/**
	 * @return the checked quit aids in English, each followed by a comma
	 */
	private String getQuitAids() {
		String quitAidsUsed = "";
		// Walks the boxes in display order, so the result keeps array order; an empty string means
		// no box is checked, and initSmokingStatus must have built the array.
		for (final MarigoldFontCheckBox chk : mQuitAidsChekBoxesArray) {
			if (chk.isChecked()) {
				String s = chk.getText().toString().trim();
				s = translateQuitAid(s);
				quitAidsUsed += s;
				quitAidsUsed += ",";
			}
		}
		return quitAidsUsed;
	}

	private String[] getQuitAidsArryEnglish() {
		// Positions must match R.array.quitSmokingAidsArr, since initSmokingStatus compares by
		// index.
		final String[] quitAidsArrEnglish = { "Nicotine gum", "Nicotine patch",
				"Nicotine inhaler", "Nicotine lozenges", "Bupropion",
				"Varenicline", "Other self-help programs", "Telephone quitline",
				"Online counseling", "In-person counseling", "None" };
		return quitAidsArrEnglish;
	}

	/**
	 * Translates a French quit aid name to English; other names are returned unchanged.
	 */
	private String translateQuitAid(String s) {
		//Quit Smoking Aids French
		final String quitAidsFrench[] = { "Gomme à la nicotine",
				"Timbre à la nicotine", "Inhalateur de nicotine",
				"Pastilles à la nicotine", "Bupropion (Zyban ou Wellbutrin)",
				"Varénicline (Champix)", "Autres types d’aide au sevrage tabagique",
				"Un service d’assistance téléphonique",
				"Un service de consultation en ligne",
				"Un service de consultation en personne", "Aucune" };
		//Quit Smoking Aids English
		final String quitAidsEnglish[] = { "Nicotine gum", "Nicotine patch",
				"Nicotine inhaler", "Nicotine lozenges", "Bupropion",
				"Varenicline", "Other self-help programs", "Telephone quitline",
				"Online counseling", "In-person counseling", "None" };
		// Only an exact, case-insensitive French match is replaced by the English name at the same
		// position, for example "Aucune" becomes "None"; English or unknown text comes back
		// unchanged.
		for (int i = 0; i < quitAidsFrench.length; i++) {
			if (s.equalsIgnoreCase(quitAidsFrench[i])) {
				s = quitAidsEnglish[i];
			}
		}
		return s;
	}

	// --------------------------------------------------------------------------------------
	/**
	 * Drop down for "quitting for"; the last entry opens a free text dialog.
	 * 
	 * @param mNameArray
	 * @param title
	 * @param mEditView
	 * @param textViewFlag
	 */
	public void showDropDownDialogQuitFor(final String[] mNameArray,
			final String title, final View mEditView,
			final boolean textViewFlag) {
		final Dialog customizeDialog = new Dialog
		(this);
		customizeDialog.setContentView(R.layout.dropdownlist_layout);
		customizeDialog.setTitle(title);
		customizeDialog.setCancelable(true);
		final WindowManager.LayoutParams params = customizeDialog.getWindow()
				.getAttributes();
		customizeDialog.getWindow().setAttributes(params);

		final ListView mDropDownListView = (ListView

				) customizeDialog
				.findViewById(R.id.dilog_data_listview);
		final SimpleListAdapter myadapter = new SimpleListAdapter
		(this, mNameArray);
		mDropDownListView.setAdapter(myadapter);

		mDropDownListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> arg0,
					final View arg1, final int position, final long arg3) {
				// The last entry opens a TextPickerDialogPlain bound to the target view instead of
				// setting a label.
				if (position == (mNameArray.length - 1)) { // Open Dialog
															// Plain EditText
					final TextPickerDialogPlain mLocDialog = new TextPickerDialogPlain(
							PreferanceSmokingStatus.this, title, "", "",
							(TextView) mEditView);
					mLocDialog.show();
				} else {
					// textViewFlag chooses which cast is applied to the target view.
					if (textViewFlag) {
						((TextView) mEditView)
								.setText(mNameArray[position]);
					} else {
						((EditText) mEditView)
								.setText(mNameArray[position]);
					}
				}
				// The list closes in both branches; the free text dialog opened above stays on
				// screen.
				customizeDialog.cancel();

			}
		});
		customizeDialog.show();
	}

	// --------------------------------------------------------------------------------------
	/**
	 * ShowDropDownBoxes on Edittext.
	 * 
	 * @param mNameArray
	 *            String[] containing values
	 * @param title
	 *            (String) Title display on dialogBox
	 * @param mEditView
	 *            (EditText))
	 * @param textViewFlag
	 *            (boolean)) If "true" then UpdateTextview otherwise EditText.
	 */
	public void showDropDownDialog(final String[] mNameArray,
			final String title, final View mEditView,
			final boolean textViewFlag) {
		final Dialog customizeDialog = new Dialog
		(this);
		customizeDialog.setContentView(R.layout.dropdownlist_layout);
		customizeDialog.setTitle(title);
		customizeDialog.setCancelable(true);
		final WindowManager.LayoutParams params = customizeDialog.getWindow()
				.getAttributes();
		customizeDialog.getWindow().setAttributes(params);
		final ListView mDropDownListView = (ListView

				) customizeDialog
				.findViewById(R.id.dilog_data_listview);
		final SimpleListAdapter myadapter = new SimpleListAdapter
		(this, mNameArray);
		mDropDownListView.setAdapter(myadapter);

		// Tapping the dialog's root layout closes it without a choice.
		final LinearLayout ll = (LinearLayout) customizeDialog
				.findViewById(R.id.dropdown_list_layoutRootLayout);
		ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				customizeDialog.cancel();
			}
		});

		mDropDownListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> arg0,
					final View arg1, final int position, final long arg3) {
				if (textViewFlag) {
					((TextView) mEditView)
							.setText(mNameArray[position]);
					// Changing the plan type resets the quit date: plans 1 and 3 to today and plan
					// 2 to one month ahead, which also moves year/month/day and the picker.
					if (mTextViewiWantToQuitValue.equals(mEditView)) {
						String newdate = "";
						final int pType = getPlanType();
						if ((pType == 1)
								|| (pType == 3)) {
							newdate = getNextMonthDate(0);
						} else if (pType == 2) {
							newdate = getNextMonthDate(1);
						}
						// Also turns the date text black.
						updateDate(mTextViewQuitDate, newdate);
					}
				} else {
					((EditText) mEditView)
					.setText(mNameArray[position]);
				}
				customizeDialog.cancel();

			}
		});
		customizeDialog.show();
	}

	/**
	 * Responsible for placing background process task to AsyncTask.
	 */
	private class SavePreferencesAsync extends
			AsyncTask<SmokingPreferences, Void, String> {
		private WebSync websync = new WebSync();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// showDialog creates the progress dialog through onCreateDialog, which stores it in
			// mDialog for dismissal below.
			showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(SmokingPreferences... params) {
			// Runs off the main thread; the response text goes to onPostExecute.
			return websync.savePreferances(params[0],
					"userPrefrences.php");
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// Dismiss IndeterminateProgressBar
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// An invalid response stops here; no extra message is shown in this method.
			final boolean isValidResponse = ValidationsCtc
					.checkValidResponse(
							PreferanceSmokingStatus.this, response);
			if (isValidResponse) {
				final LoginUser result = reader
						.parseSmokedPreferences(response);
				// A parsed result that reports success moves on to the quit plan screen; anything
				// else shows a connection error toast and keeps the user here.
				if (result != null && result.isSuccess()) {
					final String quitDate = mTextViewQuitDate.getText()
							.toString().trim();

					final Intent intent = new Intent(
							PreferanceSmokingStatus.this,
							MyQuitPlanCtc.class);
					intent.putExtra(mResources.getString(R.string.USER_ID_KEY),
							mUserId);
					intent.putExtra("quitPlan", result.getQuitPlan());
					// The quit date is passed as its display text.
					intent.putExtra("quitDateKey", quitDate);
					intent.putExtra("extraDays", result.getQuitPlanExtraDays());
					intent.putExtra("PlanType", result.getPlanType());
					intent.putExtra("quitStratagy", result.getQuitStratagy());
					startActivity(intent);

					// Marks the first award as unlocked and flags a new award in the user
					// preferences.
					final Editor ed = mPrefs.edit();
					ed.putString("unlockedAwardIds", "*1*");
					ed.putBoolean("isNewAwardAchieved", true);
					ed.commit();

					// Clears other activities before this one finishes, leaving the new quit plan
					// screen.
					UtilsCtc.destryAllActivities();
					finish();
					// GoogleAnalytics start
					GoogleAnalyticsUtils.googleAnalyticsTrackPageView(
							"/resetCounters",
							getGoogleAnalyticsTracker());
					// Ends 
				} else {
					final String msg = mResources
							.getString(R.string.CONNECTION_ERROR);
					Toast.makeText(PreferanceSmokingStatus.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		private GoogleAnalyticsTracker getGoogleAnalyticsTracker() {
			return tracker;
		}
	}

	/**
	 * Create Dialog Box
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		switch (id) {
		// showDialog calls this once per id; later calls reuse the dialog until removeDialog is
		// called.
		case DATE_DIALOG_ID:
			// set date picker as current date
			mDatePickerDialog = new DatePickerDialog(this, dateListener, year, month, day);
			dialog = mDatePickerDialog;
			return dialog;
		// Message Dialog
		case ConstantsCtc.DIALOG_ALERT:
			// Shows ConstantsCtc.DIALOG_MSG; OK removes the dialog so the next message builds it again.
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(mResources.getString(R.string.message_text))
					.setMessage(ConstantsCtc.DIALOG_MSG).setCancelable(false)
					.setPositiveButton(mResources.getString(R.string.OK_TEXT),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									removeDialog(ConstantsCtc.DIALOG_ALERT);
								}
							}).create();
			return dialog;

		case ConstantsCtc.DIALOG_PROGRESS:
			// Translucent and full screen; it is cancelable, so Back can dismiss it while the save
			// task keeps running.
			mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			mDialog.setContentView(R.layout.progress_dialog);
			mDialog.setCancelable(true);
			dialog = mDialog;
			return dialog;

		default:
			// Unknown ids get no dialog.
			dialog = null;
			break;
		}
		return dialog;
	}
	private DatePickerDialog.OnDateSetListener dateListener =

		new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int yr, int monthOfYear,
					int dayOfMonth) {
				year = yr;
				// The picker's month equals monthOfYear and is zero-based, as isQuitDateChanged
				// expects.
				month = datePicker.getMonth();
				day = dayOfMonth;
				Date date = new Date((datePicker.getYear() - 1900), datePicker
						.getMonth(), datePicker.getDayOfMonth());
				Format formatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
				String newdate = formatter.format(date);
				Log.e("date:", newdate);
				updateDate(mTextViewQuitDate, newdate);
				// Marks the date as changed, so Save runs the plan-type date check.
				isQdUpdated = true;
			}
	};

	/**
	 * Fills the buddy name and number from the picked contact.
	 */
	protected void getContactInfo(Intent intent) {
		String phoneNumber = null;
		// Queries the picked contact's URI; the loop keeps the last row's name.
		Cursor cursor = getContentResolver().query(intent.getData(), null, null,
				null, null);
		Cursor phones = null;
		String name="";
		while (cursor.moveToNext()) {

			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			 name = cursor
					.getString(cursor
							.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));
			String hasPhone = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			// The column holds "1" when the contact has numbers; this turns that into a boolean.
			if (hasPhone.equalsIgnoreCase("1"))
				hasPhone = "true";
			else
				hasPhone = "false";
			if (Boolean.parseBoolean(hasPhone)) {
				// The phone rows are selected by the contact id.
				phones = getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = " + contactId, null, null);
				while (phones.moveToNext()) {
					phoneNumber = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Each row replaces the number and adds a comma, so only the last number
					// remains.
					phoneNumber = phoneNumber + ",";
				}
			}
		}
		cursor.close();
		if (phones != null) {
			phones.close();
			// Removes the trailing comma added above.
			if (phoneNumber.contains(",")) {
				phoneNumber = phoneNumber.substring(0,
						phoneNumber.lastIndexOf(","));
			}
		}

		// Without a number, neither buddy field changes.
		if (phoneNumber == null)
			Toast.makeText(this, "Number not found.",

			Toast.LENGTH_SHORT).show();
		else {
			mEdTextQuitBuddyNumber.setText(phoneNumber);
			mEdTextQuitBuddyName.setText(name);
		}

	}

	private void setKeypadConfigurations() {

		// Touching the years field sets select-all-on-focus on the cigarettes field; returning
		// false lets the touch go on to normal handling.
		mEdtextNoOfYearsSmoking.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEdtextNoOfCigaretsSmokedPerDay.setSelectAllOnFocus(true);
				return false;
			}
		});

	}
}
