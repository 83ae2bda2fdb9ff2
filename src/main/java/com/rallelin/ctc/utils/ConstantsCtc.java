/*
 * Holds app-wide constants: timeouts, request and dialog codes, preference names, web-service
 * script names, notification IDs and tags, and language codes; three fields are non-final static
 * values that any class can reassign.
 */
package com.rallelin.ctc.utils;

public class ConstantsCtc {

	/**
	 * ServerInteractor's connection timeout is a separate field of 90000, so changing this value
	 * does not affect those requests.
	 */
	public static final int CONNECTION_TIME_OUT = 6000;

	/**
	 * Request code that must differ from the REQUEST_CODE values below so a single result handler
	 * can tell the results apart.
	 */
	public static final int PICK_CONTACT_EMAIL = 1;

	public static final String GOOGLE_ANALAYTIC_ID = "UA-XXXXXXXX-X";

	public static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";

	public static final String TWITTER_URL_CTC = "myscheme://twitter.com/QuitAppExample";
	public static final String FACEBOOK_CTC_URL = "myscheme://www.facebook.com/QuitAppExample";
	
	public static final String FACEBOOK_CTC_URL_original = "https://www.facebook.com/QuitAppExample";

	public static final String CANCERSOCIETY_URL = "myscheme://www.cancer.ca/";

	public static final String SMOKERSHELPLINE_URL = "myscheme://www.smokershelpline.ca/";

	public static final String QUIT_RUN_CHILL_URL = "myscheme://quitrunchill.org/";

	public static final String LEAVETHEPACK_URL = "myscheme://www.leavethepackbehind.org/";

	/**
	 * Comma-separated list of permission names held in one string.
	 */
	public static final String FACEBOOK_PERMISSION = "publish_stream,email,user_birthday,read_friendlists";
														
	public static final String SMOKING_STATUS_SHARED_PREF = "smoking_status_pref";

	public static final String USER_INFO_SHARED_PREF = "USER_INFO_SHAREDPREFERENCE";

	public static final String MY_FB_ID_PREF_KEY = "my_fb_userId";

	public static final String HOWTOUSE_YOUTUBE_URL = "http://www.youtube.com/watch?v=A_2zbr2fsJk";

	public static final String YOUTUBE_MUSIC_URL = "http://www.youtube.com/playlist?list=PL5C7E3B93B65A1633&feature=plcp";

	public static final String YOUTUBE_VIDEO_URL = "http://www.youtube.com/playlist?list=PLCAFDDCD4A5CE6E67&feature=plcp";
	
	/**
	 * Not final, so DIALOG_MSG and PROGRESS_MSG are process-wide mutable state: a value assigned
	 * anywhere stays until reassigned.
	 */
	public static String DIALOG_MSG = "";
	public static CharSequence PROGRESS_MSG = "please wait..";

	/**
	 * Dialog identifiers; the two must differ so code switching on the id can build the right
	 * dialog.
	 */
	public static final int DIALOG_ALERT = 101;
	public static final int DIALOG_PROGRESS = 102;

	/**
	 * Ends with a slash, so appending one of the relative script names below by plain
	 * concatenation, such as LOGIN_URL, gives the services path followed by login.php.
	 */
	public static final String BASE_URL = "http://quitapp.example/services/";

	/*
	 * Url's for the Web Service
	 */
	public static final String REGISTRATION_URL = "registation.php";
	public static final String LEADERBOARD_USERS_URL = "getLeaders.php";
	public static final String LOGIN_URL = "login.php";
	public static final String FORGOT_PASSWORD = "forgetPassword.php";
	public static final String NOTIFICATION_STATUS_URL = "notificationStatus.php";
	public static final String QUIT_PLAN_URL = "userQuitPlan.php";
	public static final String MOTIVATIONAL_IMAGES_URL = "motivationImages.php";
	public static final String UPDATE_MOTIVATIONAL_IMAGES_URL = "updateMotivationImage.php";
	public static final String FEEDBACK_URL = "userfeedback.php";
	public static final String SAVE_SMOKING_PREFS_URL = "userPrefrences.php";
	public static final String SMOKED_CRAVINGS_URL = "smokeOrCrave.php";
	public static final String MY_INFO_URL = "getUserDetail.php";
	public static final String TERMS_OF_USE_URL = "termsAndconditions.php";
	/**
	 * Unlike its neighbours this is a complete market URI, so it must not be prefixed with
	 * BASE_URL.
	 */
	public static final String TOP_FREE_APPS_URL = "market://search?q=top+free+games&c=apps";
	public static final String RESET_APP_URL = "resetalldata.php";
	public static final String LOCATIONS_CRAVE_SMOKE_URL = "hotspotLocations.php";
	public static final String REGISTER_BUDDY_URL = "fb.php";
	public static final String QUIT_BUDDY_URL = "quitBuddy.php";
	public static final String FIND_BUDDY_URL = "getFbBuddy.php";
	public static final String BUDDY_MSSGING_URL = "messaging.php";
	public static final String UPLOAD_VIDEO_URL = "uploadvideo.php";
	public static final String UPLOAD_IMAGE_URL = "uploadImage.php";
	public static final String DELETE_MAP_ITEM_URL = "deletevideoOrimage.php";
	public static final String SMOKED_FEEDBACK_URL = "smokeFeedback.php";
	public static final String FB_LOGIN_URL = "FacebookLogin.php";
	public static final String HEALTH_CALCULATORS_URL = "healtcalc.php";
	public static final String AWARDS_URL = "userAward.php";
	public static final String NIGHT_OUT_URL = "nightout.php";
	public static final String CHANGELANGUAGE_URL = "changeLanguage.php";
	public static final String UPLOAD_PHOTO_FOR_FB_WALL_URL = "imagesForfb.php";
	public static final String AWARD_SHARED_URL = "awardshared.php";
	public static final String PROGRESS_BY_DAY_URL = "userprogress.php";
	public static final String PROGRESS_BY_HOUR_URL = "userprogresshours.php";
	public static final String REGISTER_LEADERBOARD_URL = "registerLeaderBoardName.php";

	/**
	 * Activity request codes; each value is unique so camera, gallery and the _FOR_FB variants can
	 * be routed apart when results come back.
	 */
	public static final int REQUEST_CODE_IMAGE_CAPTURED = 201;
	public static final int REQUEST_CODE_IMAGE_GALLERY = 202;
	public static final int REQUEST_CODE_VIDEO_GALLERY = 203;
	public static final int REQUEST_CODE_VIDEO_CAPTURED = 204;
	public static final int REQUEST_CODE_IMAGE_CAPTURED_FOR_FB = 205;
	public static final int REQUEST_CODE_IMAGE_GALLERY_FOR_FB = 206;

	/*
	 * IDs for the different types of Notifications
	 */
	public static final int AWARD_NOTIFICATION_ID = 111;
	/**
	 * Android identifies a posted notification by its tag together with its id, so each id here
	 * pairs with the matching tag below and reusing a pair replaces the earlier notification.
	 */
	public static final int BUDDY_MSSEG_NOTIFICATION_ID = 112;
	public static final int APP_NON_USES_NOTIFICATION_ID = 114;
	public static final int ADMIN_PUSH_NOTIFICATION_ID = 115;

	/*
	 * Tags to be used in the notifications of the respective different
	 * notification types
	 */
	public static final String AWARD_NOTIFICATION_TAG = "award_nootify_tag";
	/**
	 * Not final, unlike the other tags, so it can be reassigned at runtime, and a notification
	 * posted before the change keeps the old tag.
	 */
	public static String BUDDY_MSSEG_NOTIFICATION_TAG = "buddy_msg_notify";
	public static final String APP_NON_USES_NOTIFICATION_TAG = "no_app_uses_notify";
	public static final String ADMIN_PUSH_NOTIFICATION_TAG = "admin_push_notify";

	public static final String LOGGED_FB = "logged_in_using_fb";

	public static final String LOGGED = "logged_in";

	/**
	 * Two-letter ISO 639-1 language codes, the form Android's Locale accepts for English and
	 * French.
	 */
	public static final class LANGUAGESUPPORTED {
		public static final String ENGLISH = "en";
		public static final String FRENCH = "fr";
	}
}
