/*
 * Drives the home tab of a smoking-tracking app. One shared instance inflates the home layout, and
 * onCreateHomeScreen binds its views and fetches the user's motivational images and counters
 * through ImagesSync. setHomeValues then fills the counters, countdown and allowance from the
 * returned JSON. Tapping the smoked or craving text stores a SmokedOrCraving in mSmokeOrcrave and
 * starts the location helper, whose callback posts the event through SmokedCravingsAsync; that
 * task refreshes the count and opens a feedback form. In personalization mode the four image views
 * become clickable, camera or gallery picks are recorded in mImagePathList, and ImagesUpdateAsync
 * uploads them. setInflater must run before onCreateHomeScreen, because every view lookup goes
 * through mParentLayout.
 */
package com.rallelin.ctc.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eltedex.ctc.analytics.GoogleAnalyticsUtils;
import com.eltedex.ctc.goglemap.GeoLocotionHelper;
import com.rallelin.ctc.beans.SmokedOrCraving;
import com.rallelin.ctc.beans.SmokingPreferences;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.ImageLoaderHomeImages;
import com.rallelin.ctc.utils.UtilImageRotationAndBorder;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class HomeScreenCtc {

	/**
	 * Created lazily by getScreen, so every caller works on the same views, chosen paths and
	 * pending event.
	 */
	private static HomeScreenCtc screen;
	private Resources mResources;
	private SharedPreferences mPrefs;
	private SharedPreferences mPrefsDefault;
	private Context mContext;
	/**
	 * Zero-based slot of the image view tapped last. It is derived from the view id (1 to 4) in
	 * ImgviewListener, and camera or gallery results are written to this slot.
	 */
	private int mImgIndx = 0;
	private TextView mTextViewMainHeader;
	private LayoutInflater mInflater;
	private LinearLayout mParentLayout;
	private ImageView mFirstImage, mSecondImage, mThirdImage, mFourthImage;
	private ImageView mFirstImageBorder, mSecondImageBorder, mThirdImageBorder, mFourthImageBorder;
	/**
	 * Holds the four image views in id order, so index i belongs to the view with id i + 1.
	 */
	private ImageView[] mImageViewRefArray;
	/**
	 * Local file paths picked for each slot. Null means the slot was not changed.
	 * ImagesUpdateAsync uploads every non-null entry and replaces the array after a valid
	 * response.
	 */
	private String[] mImagePathList;
	private TextView mTextViewSmoked, mTextViewCravings;
	private TextView mTextViewDaysCountdown;
	private TextView mTextViewAllowance;
	private EditText mEditTextPersonalizeMsg;
	private LinearLayout mPersonalisationLayout;
	private Button mBtnUpdateImages;
	private Button mBtnSkipUpdateImages;
	private String mUserId;
	private WebSync websync;
	private TextView mTextViewPersonalizeMsg;
	private ImageLoaderHomeImages imageLoader;
	private Handler handler = new Handler();
	/**
	 * True while the pending event is a smoke and false for a craving. SmokedCravingsAsync reads
	 * it to decide which counter and which feedback bundle to build.
	 */
	private boolean mSmokedFlag;
	private WebReader reader = new WebReader();
	/**
	 * Output URI inserted into MediaStore before the camera is launched. onPhotoTaken queries it
	 * for the saved file's path and orientation.
	 */
	private Uri capturedImageURI;
	private LinearLayout mLayoutCravingsSmokeButtons;
	private GeoLocotionHelper mLocationHelper;
	/**
	 * Last coordinates reported by the location helper. They stay 0.0 until a first fix arrives.
	 * On a location error they keep their previous values, yet the event is still sent with them.
	 */
	private double mCurrentLatitude;
	private double mCurrentLongitude;
	/**
	 * Event waiting for a location callback. It is set just before mLocationHelper.start() and
	 * cleared by callSmokeOrCrave, so a later callback finds nothing to resend.
	 */
	SmokedOrCraving mSmokeOrcrave;

	/**
	 * Creates the instance only on the first call; every later call returns that same object.
	 */
	public static HomeScreenCtc getScreen() {
		if (null == screen) {
			screen = new HomeScreenCtc();
		}
		return screen;
	}

	/**
	 * Inflates home_screen without a parent and keeps it as mParentLayout. The caller attaches the
	 * returned layout, and onCreateHomeScreen later looks up all views inside it.
	 */
	public LinearLayout setInflater(LayoutInflater inflater) {
		this.mInflater = inflater;

		mParentLayout = (LinearLayout) mInflater.inflate(R.layout.home_screen, null);
		return mParentLayout;
	}

	/**
	 * Takes the context from HomeCtc, loads preferences and the user id, then binds and styles the
	 * views. Personalization and the smoke/crave buttons stay hidden until the server response
	 * decides which to show. It then starts the image fetch and handles a pending widget tap.
	 */
	public void onCreateHomeScreen(boolean reload) {

		mContext = HomeCtc.getInstance();
		mResources = mContext.getResources();
		websync = new WebSync();
		mPrefs = mContext.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);
		mPrefsDefault = PreferenceManager.getDefaultSharedPreferences(mContext);
		// A user with no stored id is sent to the server as "0".
		mUserId = mPrefs.getString(mResources.getString(R.string.USER_ID_KEY), "0");

		mTextViewMainHeader = (TextView) mParentLayout.findViewById(R.id.navbar_mainheader_TView);

		String font = "BREESERIF_REG.OTF";
		Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + font);

		mTextViewMainHeader.setTypeface(face);
		mTextViewMainHeader.setTextSize(20.0F);
		mTextViewMainHeader.setTextColor(Color.rgb(255, 255, 255));

		mFirstImage = (ImageView) mParentLayout.findViewById(R.id.home_screen_firstImage);
		mSecondImage = (ImageView) mParentLayout.findViewById(R.id.home_screen_secondImage);
		mThirdImage = (ImageView) mParentLayout.findViewById(R.id.home_screen_thirdImage);
		mFourthImage = (ImageView) mParentLayout.findViewById(R.id.home_screen_fourthImage);
		// These ids replace the layout ids so ImgviewListener can turn a tapped view into an array
		// index by subtracting one; for example, the third image gets id 3 and maps to index 2.
		mFirstImage.setId(1);
		mSecondImage.setId(2);
		mThirdImage.setId(3);
		mFourthImage.setId(4);

		mFirstImageBorder = (ImageView) mParentLayout.findViewById(R.id.home_screen_firstImage_Border);
		mSecondImageBorder = (ImageView) mParentLayout.findViewById(R.id.home_screen_secondImage_Border);
		mThirdImageBorder = (ImageView) mParentLayout.findViewById(R.id.home_screen_thirdImage_Border);
		mFourthImageBorder = (ImageView) mParentLayout.findViewById(R.id.home_screen_fourthImage_Border);

		mImageViewRefArray = new ImageView[] { mFirstImage, mSecondImage, mThirdImage, mFourthImage };

		// Same length as the view array, so each picked path lines up with the view it was shown
		// in.
		mImagePathList = new String[mImageViewRefArray.length];

		mTextViewSmoked = (TextView) mParentLayout.findViewById(R.id.home_screen_smoked_Textview);
		mTextViewCravings = (TextView) mParentLayout.findViewById(R.id.home_screen_cravings_Textview);
		mTextViewDaysCountdown = (TextView) mParentLayout.findViewById(R.id.home_screen_countdown_value);
		mTextViewAllowance = (TextView) mParentLayout.findViewById(R.id.home_screen_allowance_value);
		mLayoutCravingsSmokeButtons = (LinearLayout) mParentLayout.findViewById(R.id.home_screen_cravings_buttonLayoutRoot);

		mTextViewDaysCountdown.setTextColor(Color.rgb(255, 255, 255));
		mTextViewAllowance.setTextColor(Color.rgb(255, 255, 255));

		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewDaysCountdown, mContext, 16, Color.rgb(255, 255, 255));
		ValidationsCtc.setTextFontsOpenSansRegular(mTextViewAllowance, mContext, 16, Color.rgb(255, 255, 255));
		ValidationsCtc.setTextFontsBreSerif(mTextViewSmoked, mContext, 20, Color.rgb(168, 78, 1));
		ValidationsCtc.setTextFontsBreSerif(mTextViewCravings, mContext, 20, Color.rgb(168, 78, 1));

		// Left blank until setHomeValues writes the server counts, for example "(4)", after the
		// labels.
		mTextViewSmoked.setText("");
		mTextViewCravings.setText("");

		HomeEventsListener homeListener = new HomeEventsListener();

		mTextViewSmoked.setOnClickListener(homeListener);
		mTextViewCravings.setOnClickListener(homeListener);

		mTextViewPersonalizeMsg = (TextView) mParentLayout.findViewById(R.id.navbar_subheader_personaliseMsg_TView);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTextViewPersonalizeMsg.getLayoutParams();
		params.setMargins(8, 0, 0, 0);
		mTextViewPersonalizeMsg.setLayoutParams(params);
		mEditTextPersonalizeMsg = (EditText) mParentLayout.findViewById(R.id.navbar_subheader_personaliseMsg_edit_text);

		mPersonalisationLayout = (LinearLayout) mParentLayout.findViewById(R.id.home_screen_personalization_layout);
		mBtnUpdateImages = (Button) mParentLayout.findViewById(R.id.home_screen_button_updateImges);
		mBtnSkipUpdateImages = (Button) mParentLayout.findViewById(R.id.home_screen_btn_cancelImgUpdate);

		mTextViewPersonalizeMsg.setText(mResources.getString(R.string.personalization_prompt_msg_default));
		// Both panels start hidden; setHomeValues later shows exactly one of them, chosen by the
		// server's "updated" flag.
		mPersonalisationLayout.setVisibility(View.GONE);
		mLayoutCravingsSmokeButtons.setVisibility(View.GONE);

		// Setting OnClick Listeners.
		mBtnSkipUpdateImages.setOnClickListener(homeListener);
		mTextViewMainHeader.setOnClickListener(homeListener);
		mBtnUpdateImages.setOnClickListener(homeListener);

		ImgviewListener imgListener = new ImgviewListener();

		for (int i = 0; i < mImageViewRefArray.length; i++) {
			mImageViewRefArray[i].setOnClickListener(imgListener);
		}

		// Images are not clickable outside personalization mode, so a tap opens the picture
		// options only while the user is personalizing.
		for (ImageView imageView : mImageViewRefArray) {
			imageView.setClickable(false);
		}

		// Runs in the background; the views are filled later in ImagesSync.onPostExecute.
		loadImagesFromServer();

		// Must come before the widget branch, because both call*Service methods start
		// mLocationHelper.
		initLocHandler();

		// A crave flag wins over a smoke flag when both are set. With neither flag set nothing is
		// sent, but both flags are still cleared below.
		boolean[] widgetParams = getWidgetParams();
		if (widgetParams != null) {
			boolean smoked = widgetParams[0];
			boolean crave = widgetParams[1];
			if (crave) {
				callCraveService();
			} else if (smoked) {
				callSmokedService();
			}

			//Reset status for widget
			mPrefs.edit().putBoolean("SmokedFromWidget", false).commit();
			mPrefs.edit().putBoolean("CraveFromWidget", false).commit();
		}
	}

	/**
	 * Both the success and the error callback stop listening and then send the pending event, so
	 * an event is posted whether or not a new fix arrived.
	 */
	private void initLocHandler() {
		mLocationHelper = new GeoLocotionHelper(HomeCtc.getInstance()) {

			@Override
			public void onLocationUpdated(Location location) {
				// Kept in fields because SmokedCravingsAsync reads them on its background thread
				// when it builds the request.
				mCurrentLatitude= location.getLatitude();
				mCurrentLongitude = location.getLongitude();
				stopLocationListening();
				callSmokeOrCrave();
			}

			@Override
			public void onLocationError(String error) {
				Toast.makeText(HomeCtc.getInstance(), error, Toast.LENGTH_SHORT).show();
				stopLocationListening();
				callSmokeOrCrave();
			}

			@Override
			public void onEnabledProvider(String error) {

			}

			@Override
			public void onDisabledProvider(String error) {
				// When the provider is disabled, a dialog is shown instead of sending. The pending
				// event stays in mSmokeOrcrave until a later location or error callback.
				showLocationErrorDialog(HomeCtc.getInstance());
			}

			@Override
			public void start() {
				startLocationListening();
			}

			@Override
			public void onSettingSkipped() {
				// When the user skips the location settings, the helper falls back to searching
				// for a network provider.
				searchNetworkProvider();
			}
		};
	}

	/**
	 * Reads the two flags stored under SmokedFromWidget and CraveFromWidget; a missing flag counts
	 * as false.
	 */
	private boolean[] getWidgetParams() {
		boolean smoked = mPrefs.getBoolean("SmokedFromWidget", false);
		boolean crave = mPrefs.getBoolean("CraveFromWidget", false);
		boolean[] widgetParams = new boolean[]{ smoked, crave };
		return widgetParams;
	}

	/**
	 * Acts only when show is true; false leaves the current view as it is. It prefills the editor
	 * with the stored motivational message, or the default sentence, and records in
	 * "personalizationViewHome" that this view is showing.
	 */
	public void setMyPersonalizationView(boolean show) {
		if (show) {

			mLayoutCravingsSmokeButtons.setVisibility(View.GONE);
			mPersonalisationLayout.setVisibility(View.VISIBLE);
			mTextViewPersonalizeMsg.setText(mResources.getString(R.string.personalization_prompt_msg_settings));
			for (ImageView imageView : mImageViewRefArray) {
				imageView.setClickable(true);
			}
			String msg = mPrefsDefault.getString("motivationalMessage", mResources.getString(R.string.i_am_quittin_for_you_can_do_it));

			mTextViewMainHeader.setText(mResources.getString(R.string.my_personalization_text).toUpperCase());
			mEditTextPersonalizeMsg.setText(msg);

			// Remember that the personalization view is shown
			mPrefs.edit().putBoolean("personalizationViewHome", true).commit();
		}
	}

	/**
	 * Builds one white 220 by 160 bitmap and uses it as the frame for all four border views, whose
	 * ids are set to 1 through 4 like the images.
	 */
	public void loadImageBorder() {
		Bitmap bmp = UtilImageRotationAndBorder.getBackgroundBitmap(Color.rgb(255, 255, 255), 220, 160);

		mFirstImageBorder.setId(1);
		mSecondImageBorder.setId(2);
		mThirdImageBorder.setId(3);
		mFourthImageBorder.setId(4);

		UtilImageRotationAndBorder.setPersonalisedImageBorder(mFirstImageBorder, bmp, 1);
		UtilImageRotationAndBorder.setPersonalisedImageBorder(mSecondImageBorder, bmp, 1);
		UtilImageRotationAndBorder.setPersonalisedImageBorder(mThirdImageBorder, bmp, 1);
		UtilImageRotationAndBorder.setPersonalisedImageBorder(mFourthImageBorder, bmp, 1);
	}

	/**
	 * When offline, sets the shared dialog message to the network failure text and asks HomeCtc
	 * for the alert dialog; no request is made.
	 */
	private void loadImagesFromServer() {

		if (!UtilsCtc.isNetworkAvailable(mContext)) {
			ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
			HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
		} else {
			String[] params = {};
			new ImagesSync().execute(params);
		}
	}

	/**
	 * Parses the image URLs from the response and shows them. setHomeValues runs even when no
	 * image list could be parsed, so the counters still update.
	 */
	private void loadAllViews(String response) {

		List<String> imgPathList = reader.parseMotivationalImages(response);
		if (imgPathList != null) {
			loadImageBorder();
			// Caps the loop at four slots; for example, six paths fill views 0 to 3, while two
			// paths leave the third and fourth views with whatever they showed before. Each path
			// is also stored as the view's tag.
			for (int i = 0; i < imgPathList.size() && i <= 3; i++) {
				imageLoader = new ImageLoaderHomeImages(mContext);
				mImageViewRefArray[i].setTag(imgPathList.get(i));
				imageLoader.DisplayImage(imgPathList.get(i), HomeCtc.getInstance(), mImageViewRefArray[i]);
			}
		}

		setHomeValues(response);
	}

	/**
	 * Every key read with getString or getBoolean must be present. A missing key or non-JSON text
	 * throws JSONException, which ends up in the server-error alert at the bottom.
	 */
	private void setHomeValues(String response) {
		JSONObject obj;
		try {
			obj = new JSONObject(response);
			String planType = obj.getString("PlanType");
			String quitStratagy = obj.getString("quitStrategy");
			boolean isQuitDateReached = obj.getBoolean("isQuitDateReached");
			String smokedCounter = obj.getString("smokedCounter");
			String cravingCounter = obj.getString("cravingCounter");
			// Money saved falls back to 0 when it is not a number and is clamped at 0 when
			// negative; for example, "12.5" is shown as 12.50 by the "0.00" format.
			double money = 0;
			try {
				money = Double.parseDouble(obj.getString("moneySaved"));
				if (money < 0) {
					money = 0;
				}
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
			DecimalFormat df = new DecimalFormat("0.00");
			String daysCountd = obj.getString("daysCountDown");

			// A negative countdown is shown as 0 days.
			if (Integer.parseInt(daysCountd) < 0) {
				daysCountd = "0";
			}
			String allowance = obj.getString("weekAllowance");

			// A negative weekly allowance becomes "0". Non-numeric text is caught and kept as it
			// came.
			try {
				if (allowance == null) {
					allowance = "0";
				} else {
					if (Integer.parseInt(allowance) < 0) {
						allowance = "0";
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Chooses what the two info views show. If the quit date is reached or the plan type
			// is "1" or "3", they show smoke-free days and money saved; the allowance view holds
			// the days and the countdown view holds the money. Plan "2" with strategy "2" shows
			// the countdown and remaining allowance, plan "2" with strategy "1" shows the
			// countdown and a zero allowance, and any other combination hides both.
			if (isQuitDateReached || planType.equals("1") || planType.equals("3")) {
				mTextViewDaysCountdown.setVisibility(View.VISIBLE);
				mTextViewAllowance.setVisibility(View.VISIBLE);

				mTextViewAllowance.setText(mResources.getString(R.string.days_smoke_free_text_home) + "\n" + "(" + obj.getString("smokeFreeDays") + ")");
				mTextViewDaysCountdown.setText(mResources.getString(R.string.money_saved_title) + "\n" + "(" + "$ " + df.format(money) + ")");

			} else {
				if (planType.equals("2") && quitStratagy.equals("2")) {
					mTextViewDaysCountdown.setVisibility(View.VISIBLE);
					mTextViewAllowance.setVisibility(View.VISIBLE);

					mTextViewDaysCountdown.setText(mResources.getString(R.string.days_countdown_header_text) + "\n" + "(" + daysCountd + ")");

					try {
						// Remaining allowance is the weekly allowance minus cigarettes smoked,
						// floored at zero; for example, 10 minus 3 gives 7, while 10 minus 12
						// gives 0.
						int allowanceLeft = Integer.parseInt(allowance) - Integer.parseInt(smokedCounter);
						if (allowanceLeft >= 0) {
							allowance = allowanceLeft + "";
						} else {
							allowance = "0";
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					mTextViewAllowance.setText(mResources.getString(R.string.allowance_header_text) + "\n" + "(" + allowance + ")");

				} else if (planType.equals("2") && quitStratagy.equals("1")) {
					mTextViewDaysCountdown.setVisibility(View.VISIBLE);
					mTextViewAllowance.setVisibility(View.VISIBLE);

					mTextViewDaysCountdown.setText(mResources.getString(R.string.days_countdown_header_text) + "\n" + "(" + daysCountd + ")");
					allowance = "0";
					mTextViewAllowance.setText(mResources.getString(R.string.allowance_header_text) + "\n" + "(" + allowance + ")");

				} else {
					mTextViewDaysCountdown.setVisibility(View.GONE);
					mTextViewAllowance.setVisibility(View.GONE);
				}
			}

			mTextViewSmoked.setText(mResources.getString(R.string.smoked_btn_text) + " (" + smokedCounter + ")");
			mTextViewCravings.setText(mResources.getString(R.string.craving_btn_text) + " (" + cravingCounter + ")");

			// A blank message is replaced by the default sentence and then translated. It is
			// stored under "motivationalMessage", where setMyPersonalizationView reads it back.
			String msg = obj.getString("motivationalMsg");
			if (msg.trim().equals("")) {
				msg = mResources.getString(R.string.i_am_quittin_for_you_can_do_it);
			}
			msg = translateToSelectedLanguge(msg);
			SharedPreferences.Editor edit = mPrefsDefault.edit();
			edit.putString("motivationalMessage", msg);
			edit.commit();

			SharedPreferences.Editor editor = mPrefs.edit();
			// The server's "updated" flag is saved under FIRST_TIME_LOAD_PREFKEY and also picks
			// the panel. True shows the smoke/crave buttons with the message as header. False puts
			// the user into personalization with clickable images.
			editor.putBoolean(mResources.getString(R.string.FIRST_TIME_LOAD_PREFKEY), obj.getBoolean("updated"));
			editor.commit();
			if (obj.getBoolean("updated")) {
				mPersonalisationLayout.setVisibility(View.GONE);
				mLayoutCravingsSmokeButtons.setVisibility(View.VISIBLE);
				// The message is rendered as HTML, so markup in it is formatted rather than shown
				// literally.
				mTextViewMainHeader.setText(Html.fromHtml(msg));

				for (ImageView imageView : mImageViewRefArray) {
					imageView.setClickable(false);
				}
			} else {
				mPersonalisationLayout.setVisibility(View.VISIBLE);
				mLayoutCravingsSmokeButtons.setVisibility(View.GONE);

				for (ImageView imageView : mImageViewRefArray) {

					imageView.setClickable(true);
				}
				mEditTextPersonalizeMsg.setText(msg);
				mTextViewMainHeader.setText(mResources.getString(R.string.my_personalization_text).toUpperCase());
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.SERVER_ERROR);
			HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);

		}
	}

	/**
	 * Rewrites known English and French phrases into the current locale's resource strings. Each
	 * pattern is a regex prefixed with (?i), so case does not matter. "My Health" maps to entry 0
	 * of the quitting-for array and "My Family" to entry 2.
	 */
	private String translateToSelectedLanguge(String msg) {
		String caseInsensitiveSwitch = "(?i)";

		String[] iamquittingForArray = mResources.getStringArray(R.array.iAm_quittingForArray);

		msg = msg.replaceAll(caseInsensitiveSwitch + "My Health", iamquittingForArray[0]).replaceAll(caseInsensitiveSwitch + "My Family",
				iamquittingForArray[2]);

		msg = msg.replaceAll(caseInsensitiveSwitch + "J'arrête pour améliorer mon apparence", mResources.getString(R.string.i_am_quittin_for_appreance))
				.replaceAll(caseInsensitiveSwitch + "I am quitting to improve the way I look", mResources.getString(R.string.i_am_quittin_for_appreance));

		msg = msg.replaceAll(caseInsensitiveSwitch + "J'arrête pour économiser de l'argent", mResources.getString(R.string.i_am_quittin_for_to_save_money))
				.replaceAll(caseInsensitiveSwitch + "I am quitting to save money", mResources.getString(R.string.i_am_quittin_for_to_save_money));
		// The generic heading goes after the whole sentences that begin with it.
		String heading = mResources.getString(R.string.i_am_quittin_for_text).replaceAll(":", "");
		msg = msg.replaceAll(caseInsensitiveSwitch + "I am Quitting For", heading).replaceAll(caseInsensitiveSwitch + "J'arrête pour", heading);
		msg = msg.replaceAll(caseInsensitiveSwitch + "Tu peux le faire", mResources.getString(R.string.i_am_quittin_for_you_can_do_it)).replaceAll(
				caseInsensitiveSwitch + "You can do it", mResources.getString(R.string.i_am_quittin_for_you_can_do_it));

		return msg;
	}

	/**
	 * Builds a craving event with smoked set to "false". Offline, it shows the network alert and
	 * leaves nothing pending. Online, it disables the craving text until SmokedCravingsAsync
	 * finishes and waits for a location before sending. The analytics page view is tracked in both
	 * cases.
	 */
	private void callCraveService() {
		mSmokedFlag = false;
		SmokedOrCraving smoked = new SmokedOrCraving();
		smoked.setUserId(mUserId);
		smoked.setSmoked("false");
		if (!UtilsCtc.isNetworkAvailable(mContext)) {
			ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
			HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
		} else {
			mTextViewCravings.setClickable(false);
			mSmokeOrcrave = smoked;
			mLocationHelper.start();
		}
		GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/craved", HomeCtc.getInstance().getGoogleAnalyticsTracker());

	}

	/**
	 * Same flow as callCraveService for a smoke event. It also creates the location helper when
	 * none exists yet, before starting it.
	 */
	private void callSmokedService() {
		mSmokedFlag = true;
		SmokedOrCraving smoked = new SmokedOrCraving();
		smoked.setUserId(mUserId);
		smoked.setSmoked("true");

		if (!UtilsCtc.isNetworkAvailable(mContext)) {
			ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
			HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
		} else {
			mTextViewSmoked.setClickable(false);
			mSmokeOrcrave = smoked;
			if(mLocationHelper == null) {
				initLocHandler();
			}
			mLocationHelper.start();
		}
		GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/smoked", HomeCtc.getInstance().getGoogleAnalyticsTracker());
	}

	/**
	 * Sends the pending event at most once. Clearing the field after execute means a second
	 * location callback finds null and posts nothing.
	 */
	private void callSmokeOrCrave() {
		if(mSmokeOrcrave != null) {
			new SmokedCravingsAsync().execute(mSmokeOrcrave);
		}
		mSmokeOrcrave = null;
	}

	/**
	 * Dispatches taps by comparing the clicked view with each stored view in turn.
	 */
	class HomeEventsListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.equals(mTextViewSmoked)) {
				callSmokedService();

			} else if (v.equals(mTextViewCravings)) {

				callCraveService();

			} else if (v.equals(mBtnSkipUpdateImages)) {
				// Skipping leaves personalization at once and disables image taps, before the
				// server call, even when the device turns out to be offline.
				mPersonalisationLayout.setVisibility(View.GONE);
				mLayoutCravingsSmokeButtons.setVisibility(View.VISIBLE);
				for (ImageView imageView : mImageViewRefArray) {
					imageView.setClickable(false);
				}
				String messg = mEditTextPersonalizeMsg.getText().toString().trim();
				String iamquittingForCustomize = messg;
				String[] iamquittingForArray = mResources.getStringArray(R.array.iAm_quittingForArray);
				// Typed text that equals entry 1, 3 or 4 of the array, ignoring case, is expanded
				// to the matching full sentence; blank text becomes the default sentence. Any
				// other text is sent as typed.
				if (messg.equalsIgnoreCase(iamquittingForArray[1])) {
					iamquittingForCustomize = mResources.getString(R.string.i_am_quittin_for_appreance);
				} else if (messg.equalsIgnoreCase(iamquittingForArray[3])) {
					iamquittingForCustomize = mResources.getString(R.string.i_am_quittin_for_to_save_money);
				} else if (messg.equalsIgnoreCase(iamquittingForArray[4])) {
					iamquittingForCustomize = mResources.getString(R.string.i_am_quittin_for_you_can_do_it);
				} else if (messg.trim().equals("")) {
					iamquittingForCustomize = mResources.getString(R.string.i_am_quittin_for_you_can_do_it);
				}

				// Call Update Api.
				// To skip updation of Images.
				if (!UtilsCtc.isNetworkAvailable(mContext)) {
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
					HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);

				} else {
					// "SKIP" makes ImagesUpdateAsync send only the message, without any image.
					new ImagesUpdateAsync().execute(iamquittingForCustomize, "SKIP");
				}
			} else if (v.equals(mBtnUpdateImages)) {
				// Updating sends the trimmed message as typed, without the expansion the skip
				// branch applies.
				String messg = mEditTextPersonalizeMsg.getText().toString().trim();
				if (!UtilsCtc.isNetworkAvailable(mContext)) {
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
					HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);

				} else {
					// Call sync update api
					new ImagesUpdateAsync().execute(messg, "UPDATE");
				}
			}

		}

	}

	/**
	 * Shows the progress dialog, fetches the home data off the UI thread, then validates and
	 * applies it on the UI thread. The dialog is dismissed whether or not the response was valid.
	 */
	private class ImagesSync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {

			String response = websync.getMotivationalImages(mUserId, "motivationImages.php");
			Log.e("response", response);
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			boolean isValidResponse = ValidationsCtc.checkValidResponse(HomeCtc.getInstance(), response);

			if (isValidResponse) {
				loadAllViews(response);

			}
			if (HomeCtc.getInstance().mDialog != null && HomeCtc.getInstance().mDialog.isShowing()) {
				HomeCtc.getInstance().mDialog.dismiss();
			}

		}
	}

	/**
	 * Turns the view id back into a slot index and opens the picture options. The equality check
	 * confirms the tapped view really sits in that slot.
	 */
	class ImgviewListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			mImgIndx = v.getId() - 1;

			Log.d("ImageView Index:", String.valueOf(mImgIndx));

			if (v.equals(mImageViewRefArray[mImgIndx])) {
				String[] values = mResources.getStringArray(R.array.image_options_array);
				showPickOptionsDialog("Picture Options", mUserId, values);

			}

		}

	}

	/**
	 * Shows two radio choices taken from values[0] and values[1]. Done launches the camera for the
	 * first choice and the gallery for the second; if neither is checked, the dialog just closes.
	 * Results go to HomeCtc with the capture or gallery request code.
	 */
	private void showPickOptionsDialog(String what, String message, final String[] values) {

		final Dialog customizeDialog = new Dialog(mContext, android.R.style.Theme_Dialog);

		customizeDialog.setContentView(R.layout.options_popup);
		customizeDialog.setTitle(what);
		customizeDialog.setCancelable(true);

		WindowManager.LayoutParams params = customizeDialog.getWindow().getAttributes();

		customizeDialog.getWindow().setAttributes(params);

		final RadioButton rd1 = (RadioButton) customizeDialog.findViewById(R.id.radio0);
		final RadioButton rd2 = (RadioButton) customizeDialog.findViewById(R.id.radio1);
		final RadioGroup rdGroup = (RadioGroup) customizeDialog.findViewById(R.id.options_popup_selecteor_radioGroup1);
		Button cancelButton = (Button) customizeDialog.findViewById(R.id.options_popup_button_cancel);
		Button doneButton = (Button) customizeDialog.findViewById(R.id.options_popup_button_done);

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
				int id = rdGroup.getCheckedRadioButtonId();
				if (rd1.getId() == id) {
					// Inserts a MediaStore row titled with the current time in milliseconds plus
					// ".png" to get an output URI for the camera. If the insert or launch fails,
					// the SD-card toast is shown.
					ContentValues values = new ContentValues();
					String fileName = System.currentTimeMillis() + ".png";
					values.put(MediaStore.Images.Media.TITLE, fileName);
					try {
						capturedImageURI = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI);
						HomeCtc.getInstance().startActivityForResult(intent, ConstantsCtc.REQUEST_CODE_IMAGE_CAPTURED);
					} catch (Exception e) {
						Toast.makeText(mContext, mResources.getString(R.string.SD_CARD_NOT_AVAILABLE), Toast.LENGTH_LONG).show();
						e.printStackTrace();
						Log.w("in", "capture");
					}
				} else if (rd2.getId() == id) {
					try {
						Intent picImage = new Intent();
						picImage.setAction(Intent.ACTION_PICK);
						picImage.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						HomeCtc.getInstance().startActivityForResult(picImage, ConstantsCtc.REQUEST_CODE_IMAGE_GALLERY);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, mResources.getString(R.string.SD_CARD_NOT_AVAILABLE), Toast.LENGTH_LONG).show();
					}
					Log.w("in", "gallery");
				}

			}
		});

		customizeDialog.show();
	}

	/**
	 * Reads the saved file's path and orientation from capturedImageURI, decodes the file and
	 * shows it rotated in the current slot, then records the path for upload. Any failure is
	 * logged and leaves that slot unchanged.
	 */
	protected void onPhotoTaken() {
		try {
			String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };

			Cursor cursor = HomeCtc.getInstance().managedQuery(capturedImageURI, projection, null, null, null);

			HomeCtc.getInstance().startManagingCursor(cursor);
			int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			int orientationIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
			HomeCtc.getInstance().startManagingCursor(cursor);
			cursor.moveToFirst();

			String imagePath = cursor.getString(column_index_data);

			Bitmap image = UtilsCtc.decodeFile(new File(imagePath));
			String degreesOrientation = cursor.getString(orientationIndex);

			// -1 is passed when the media row has no stored orientation.
			int nDegrees = -1;
			if (degreesOrientation != null) {
				nDegrees = Integer.parseInt(degreesOrientation);
			}

			UtilImageRotationAndBorder.setPersonalisedImage(mImageViewRefArray[mImgIndx], image, nDegrees);

			// The path is recorded only after the image was shown, so a failed decode is never
			// uploaded.
			mImagePathList[mImgIndx] = imagePath;
			Log.w("imagePath", imagePath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("imagePath", "onactivity result");
		}
	}

	/**
	 * Looks up the picked image's path and orientation. A null data URI does nothing.
	 */
	protected void onPhotoTakenFromgallery(Intent data) {
		try {

			Uri _uri = data.getData();

			if (_uri != null) {
				// User had pick an image.
				Cursor cursor = mContext.getContentResolver().query(_uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA, android.provider.MediaStore.Images.Media.ORIENTATION },
						null, null, null);
				HomeCtc.getInstance().startManagingCursor(cursor);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				int orientationIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
				HomeCtc.getInstance().startManagingCursor(cursor);
				cursor.moveToFirst();

				final String imagePath = cursor.getString(column_index);
				String degreesOrientation = cursor.getString(orientationIndex);

				int degrees = -1;
				if (degreesOrientation != null) {
					degrees = Integer.parseInt(degreesOrientation);
				}
				final int nDegrees = degrees;

				// The path is recorded on a worker thread, while decoding and display are posted
				// back to the UI handler. A decode failure is swallowed silently, yet the path
				// stays recorded for upload.
				new Thread() {

					@Override
					public void run() {

						mImagePathList[mImgIndx] = imagePath;

						handler.post(new Runnable() {

							@Override
							public void run() {

								try {
									Bitmap image = UtilsCtc.decodeFile(new File(imagePath));
									UtilImageRotationAndBorder.setPersonalisedImage(mImageViewRefArray[mImgIndx], image, nDegrees);
								} catch (Exception e) {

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
	 * params[0] is the message, and params[1] is "SKIP" or any other value, which means upload the
	 * picked images. Network calls run on the background thread and refreshing runs in
	 * onPostExecute.
	 */
	private class ImagesUpdateAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {

			String response = "";
			String mssage = params[0];

			// if not Skip update them.
			if (params[1].equalsIgnoreCase("SKIP")) {
				// A skip sends the message with an empty image and an empty image id.
				response = websync.updateMotivationalImages(mUserId, "", "", mssage, "updateMotivationImage.php");
			} else if (mImagePathList != null && mImagePathList.length > 0) {
				// Each picked slot is uploaded as Base64 with image id i + 1, so slot 0 goes as
				// "1". The first response whose result is false becomes "false" and stops the
				// loop. A response that is not JSON also becomes "false", but the loop goes on. A
				// missing file is sent as an empty image.
				for (int i = 0; i < mImagePathList.length; i++) {

					String imagePath = mImagePathList[i];
					if (imagePath != null) {
						String imageBase64 = "";
						try {
							imageBase64 = Base64.encode(UtilsCtc.bitmapOption(imagePath));
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
						int imgUpdateId = i + 1;

						response = websync.updateMotivationalImages(mUserId, imageBase64, imgUpdateId + "", mssage, "updateMotivationImage.php");

						try {
							JSONObject jsonObject = new JSONObject(response);
							if (!jsonObject.getBoolean("result")) {
								response = "false";
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							response = "false";
						}
					}
				}
			}

			// When nothing was picked and no request was made, the message alone is sent, so the
			// text is saved even without images.
			if (response == "") {
				response = websync.updateMotivationalImages(mUserId, "", "", mssage, "updateMotivationImage.php");

			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (HomeCtc.getInstance().mDialog != null && HomeCtc.getInstance().mDialog.isShowing()) {
				HomeCtc.getInstance().mDialog.dismiss();
			}
			boolean isValidResponse = ValidationsCtc.checkValidResponse(HomeCtc.getInstance(), response);
			if (isValidResponse) {
				// After success, clears the picked paths and the first-load flag, then reloads
				// from the server so setHomeValues applies the new state.
				mImagePathList = new String[mImageViewRefArray.length];

				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putBoolean(mResources.getString(R.string.FIRST_TIME_LOAD_PREFKEY), false);
				editor.commit();

				if (!UtilsCtc.isNetworkAvailable(mContext)) {
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
					HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				} else {
					String[] params = {};
					new ImagesSync().execute(params);
				}
			}
		}
	}

	/**
	 * The coordinates are attached on the background thread just before sending, so the request
	 * carries whatever the latest location callback stored.
	 */
	private class SmokedCravingsAsync extends AsyncTask<SmokedOrCraving, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(SmokedOrCraving... params) {
			String response;
			params[0].setLatitude(mCurrentLatitude+"");
			params[0].setLongitude(mCurrentLongitude+"");
			response = websync.saveSmokedOrCravings(params[0], "smokeOrCrave.php");
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (HomeCtc.getInstance().mDialog != null && HomeCtc.getInstance().mDialog.isShowing()) {
				HomeCtc.getInstance().mDialog.dismiss();
			}
			// Resets the widget state on TabClassCtc and re-enables both texts before the response
			// is checked, so a failure still lets the user tap again.
			TabClassCtc.getInstance().setmIsFromWidget(false);
			mTextViewSmoked.setClickable(true);
			mTextViewCravings.setClickable(true);

			Log.e("response", response);
			boolean isValidResponse = ValidationsCtc.checkValidResponse(HomeCtc.getInstance(), response);
			if (isValidResponse) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only a true result updates the screen; a false result ends silently.
					if (jsonObject.getBoolean("result")) {
						double money = 0;
						try {
							money = Double.parseDouble(jsonObject.getString("moneySaved"));
							if (money < 0) {
								money = 0;
							}
						} catch (NumberFormatException e1) {
							e1.printStackTrace();
						}

						DecimalFormat df = new DecimalFormat("0.00");
						// The smoke branch needs a non-null smokeId. A smoke event whose response
						// has no smokeId updates nothing.
						if (!jsonObject.isNull("smokeId") && mSmokedFlag) {
							String count = jsonObject.getInt("count") + "";
							boolean resetQdate = jsonObject.getBoolean("shouldResetQuitDate");

							mTextViewSmoked.setText(mResources.getString(R.string.smoked_btn_text) + " (" + count + ")");
							Bundle feedbackBundle = new Bundle();

							feedbackBundle.putString("smoked_id", jsonObject.getString("smokeId"));
							feedbackBundle.putString(mResources.getString(R.string.USER_ID_KEY), mUserId);
							feedbackBundle.putString("image", jsonObject.getString("image"));
							feedbackBundle.putString("message", jsonObject.getString("message"));
							feedbackBundle.putString("daysCountDown", jsonObject.getString("daysCountDown"));
							feedbackBundle.putString("smokeFreeDays", jsonObject.getString("smokeFreeDays"));

							feedbackBundle.putString("moneySaved", df.format(money) + "");
							feedbackBundle.putBoolean("isQuitDateReached", jsonObject.getBoolean("isQuitDateReached"));
							feedbackBundle.putString("isSmoked", "true");// pass true for smoked in bundle
							// When the server asks for a quit-date reset, the confirmation dialogs
							// come first and the allowance is not updated on this path.
							if (resetQdate) {
								setResetQDateMessage(mResources.getString(R.string.quit_date_reset_prompt), feedbackBundle);
							} else {

								String allowance = jsonObject.getString("weekAllowance");

								try {
									if (allowance == null) {
										allowance = "0";
									} else {
										if (Integer.parseInt(allowance) < 0) {
											allowance = "0";
										}
									}

									// For example, weekAllowance "5" with count "2" shows 3 left;
									// a count of 7 shows 0.
									int allowanceLeft = Integer.parseInt(allowance) - Integer.parseInt(count);
									if (allowanceLeft >= 0) {
										allowance = allowanceLeft + "";
									} else {
										allowance = "0";
									}
								} catch (NumberFormatException e1) {
									e1.printStackTrace();
								}

								mTextViewAllowance.setText(mResources.getString(R.string.allowance_header_text) + "\n" + "(" + allowance + ")");
								HomeCtc.getInstance().showSmokedFeedbackForm(feedbackBundle);
							}
						} else if (!mSmokedFlag) {
							String count = jsonObject.getInt("count") + "";
							mTextViewCravings.setText(mResources.getString(R.string.craving_btn_text) + " (" + count + ")");
							Bundle feedbackBundle = new Bundle();
							feedbackBundle.putString("smoked_id", jsonObject.getString("smokeId"));
							feedbackBundle.putString(mResources.getString(R.string.USER_ID_KEY), mUserId);
							feedbackBundle.putString("image", jsonObject.getString("image"));
							feedbackBundle.putString("message", jsonObject.getString("message"));
							feedbackBundle.putString("daysCountDown", jsonObject.getString("daysCountDown"));
							feedbackBundle.putString("smokeFreeDays", jsonObject.getString("smokeFreeDays"));
							feedbackBundle.putString("moneySaved", df.format(money) + "");
							feedbackBundle.putBoolean("isQuitDateReached", jsonObject.getBoolean("isQuitDateReached"));
							feedbackBundle.putString("isSmoked", "false");// pass false for crave in bundle
							HomeCtc.getInstance().showSmokedFeedbackForm(feedbackBundle);
						}

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(mContext, mResources.getString(R.string.SERVER_ERROR), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, mResources.getString(R.string.SERVER_ERROR), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Cannot be dismissed, so the user must pick a button. Yes leads to the warning dialog; the
	 * other choice opens the smoked feedback form directly.
	 */
	private void setResetQDateMessage(String messageContent, final Bundle extras) {
		new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_info).setTitle(mResources.getString(R.string.message_text)).setMessage(messageContent).setCancelable(false)
				.setPositiveButton(mResources.getString(R.string.yup_text), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						setResetQDateWarningMessage(mResources.getString(R.string.quit_date_reset_warning), extras);
					}
				}).setNegativeButton(mResources.getString(R.string.iamgood_text), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						HomeCtc.getInstance().showSmokedFeedbackForm(extras);
					}
				}).create().show();
	}

	/**
	 * Continue starts the reset flow and Cancel only closes the dialog; neither path opens the
	 * feedback form.
	 */
	private void setResetQDateWarningMessage(String messageContent, final Bundle extras) {
		new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_info).setTitle(mResources.getString(R.string.message_text)).setMessage(messageContent).setCancelable(false)
				.setPositiveButton(mResources.getString(R.string.continue_text), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						callResetQuiteDate();// call reset quit date
					}
				}).setNegativeButton(mResources.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Offline, it shows the network alert. Otherwise "fromSettingsQuitPlan" is passed as the
	 * origin, which ends up in the "from" extra.
	 */
	private void callResetQuiteDate() {
		if (!UtilsCtc.isNetworkAvailable(mContext)) {
			ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
			HomeCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
		} else {
			new ResetQuitPrefsAsync().execute("fromSettingsQuitPlan");

		}
	}

	/**
	 * Fetches the user's quit plan, copies it into a bundle and opens PreferanceSmokingStatus. The
	 * dialogs and validation go through TabClassCtc instead of HomeCtc.
	 */
	private class ResetQuitPrefsAsync extends AsyncTask<String, Void, String> {
		private String from = "fromSettingsQuitPlan";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TabClassCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {
			from = params[0];
			return (websync.getProgressData(mUserId, "userQuitPlan.php"));

		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (TabClassCtc.getInstance().mDialog != null && TabClassCtc.getInstance().mDialog.isShowing()) {
				TabClassCtc.getInstance().mDialog.dismiss();
			}
			Log.e("Response:", response);
			boolean isValidResponse = ValidationsCtc.checkValidResponse(TabClassCtc.getInstance(), response);

			if (isValidResponse) {
				SmokingPreferences result = reader.parseGetSmokedPreferences(response);
				Intent intent = new Intent(TabClassCtc.getInstance(), PreferanceSmokingStatus.class);
				Bundle bundle = null;
				// When parsing yields nothing, the activity still starts, carrying only the "from"
				// extra.
				if (null != result) {
					// The quit date goes in twice: formatted for display under quitDateKey and as
					// received under quitDateKeyNumeric.
					String quitDate = UtilsCtc.getFormatedDay(result.getQuitDate());
					bundle = new Bundle();
					bundle.putString(mResources.getString(R.string.USER_ID_KEY), mUserId);
					bundle.putString("quitPlan", result.getQuitPlan());
					bundle.putString("quitDateKey", quitDate);
					bundle.putString("quitDateKeyNumeric", result.getQuitDate());
					bundle.putString("quitStartDate", result.getQuitStartDate());
					bundle.putInt("extraDays", result.getQuitPlanExtraDays());
					bundle.putInt("quitStratagy", result.getQuitStratagy());
					bundle.putString("iamQuittingFOr", result.getIamQuittingFOr());
					bundle.putString("buddyName", result.getBuddyName());
					bundle.putString("buddyNumber", result.getBuddyNumber());
					bundle.putInt("PlanType", result.getPlanType());
					bundle.putString("costOf25Pack", result.getCostOf25Pack());
					bundle.putString("noOFCiggratesPerday", result.getNoOFCiggratesPerday());
					bundle.putString("noOfYearsSmoking", result.getNoOfYearsSmoking());
					bundle.putString("quitAidsUsed", result.getQuitAidsUsed());
				}
				intent.putExtra("from", from);
				if (bundle != null)
					intent.putExtras(bundle);
				TabClassCtc.getInstance().startActivity(intent);
			}

		}

	}
}
