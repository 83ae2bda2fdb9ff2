/*
 * Builds and drives the settings screen shown inside the MoreCtc host. One shared instance
 * inflates the layout in setInflater, then onCreate reads the user id and stored preferences,
 * labels the notification button and wires every button to one click listener; setInflater must
 * run first because onCreate looks up views in the inflated layout. Each button either shows the
 * host's network-failure alert or starts background work: AsyncTasks or a plain thread call
 * WebSync endpoints, then on the UI thread update preferences, show a toast or alert, or start
 * another activity. Logout and reset clear all three preference stores and restart at the login
 * screen, while a successful language change restarts the tab screen.
 */
package com.rallelin.ctc.main.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.eltedex.ctc.analytics.GoogleAnalyticsUtils;
import com.rallelin.ctc.beans.SmokingPreferences;
import com.rallelin.ctc.main.ApplicationCtc;
import com.rallelin.ctc.main.GCMIntentService;
import com.rallelin.ctc.main.HomeCtc;
import com.rallelin.ctc.main.LoginCtc;
import com.rallelin.ctc.main.PreferanceSmokingStatus;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.main.RegistrationCTC;
import com.rallelin.ctc.main.TabClassCtc;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings
{

	private LinearLayout					mParentLayout;
	private LayoutInflater					mInflater;
	/**
	 * Holds the instance returned by getScreen; the public constructor can still create other
	 * instances that this field does not track.
	 */
	private static Settings					screen;
	/**
	 * The user-info store, the default preferences and the smoking-status store; logout and reset
	 * clear all three together.
	 */
	private SharedPreferences				mPrefs, mPrefsDefault, mPrefsSmokeStatus;
	private Button							mBtnChangeLangusge, mBtnBack, mBtnSmokingStatus, mBtnQuitPlan, mBtnNotification, mBtnLogout, mBtnReset, mBtnMyPersonalization, mBtnMyInformation;
	private String							mUserId;
	private Resources						mResources;
	/**
	 * Performs the server calls for every action on this screen; reader is only used to parse the
	 * quit-plan response.
	 */
	private WebSync							websync	= new WebSync();
	private WebReader						reader	= new WebReader();
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs Settings, so the
	 * first getScreen call must happen on the main thread for the work that resetApplication posts
	 * here to run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Creates the shared instance lazily on first call and returns the same one afterwards.
	 */
	public static Settings getScreen()
	{
		if (screen == null)
		{
			screen = new Settings();
		}
		return screen;
	}

	public Settings()
	{
	}

	/**
	 * sets layout into the container.
	 * 
	 * @param inflater
	 *            LayoutInflater.
	 */
	public LinearLayout setInflater(LayoutInflater inflater)
	{
		mInflater = inflater;
		// Inflates with a null root, so the caller receives a detached layout that it must add to
		// its own container.
		mParentLayout = (LinearLayout) mInflater.inflate(R.layout.my_settings_screen, null);
		return mParentLayout;
	}

	/**
	 * Not an Activity callback; the host must call it after setInflater, or mParentLayout is null
	 * and every findViewById here fails.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{

		mResources = MoreCtc.getInstance().getResources();
		mPrefs = MoreCtc.getInstance().getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);
		mPrefsDefault = PreferenceManager.getDefaultSharedPreferences(MoreCtc.getInstance());
		mPrefsSmokeStatus = MoreCtc.getInstance().getSharedPreferences("smoking_status_pref", Context.MODE_PRIVATE);
		// Falls back to "0" when no user id is stored, and that value is then sent with every
		// request below.
		mUserId = mPrefs.getString(mResources.getString(R.string.USER_ID_KEY), "0");

		mBtnBack 			= (Button) mParentLayout.findViewById(R.id.navbar_back_button);
		TextView mTxtTitle = (TextView) mParentLayout.findViewById(R.id.navbar_mainheader_TView);
		mTxtTitle.setText(mResources.getString(R.string.more_screen_my_settings));
		mBtnChangeLangusge = (Button) mParentLayout.findViewById(R.id.my_settings_btn_language_change);
		mBtnMyInformation = (Button) mParentLayout.findViewById(R.id.my_settings_btn_my_information);
		mBtnSmokingStatus = (Button) mParentLayout.findViewById(R.id.my_settings_btn_reset_smoking_status);
		mBtnQuitPlan 		= (Button) mParentLayout.findViewById(R.id.my_settings_btn_reset_quit_plan);
		mBtnLogout 			= (Button) mParentLayout.findViewById(R.id.my_settings_btn_logout);
		mBtnReset 			= (Button) mParentLayout.findViewById(R.id.my_settings_btn_reset);
		mBtnMyPersonalization = (Button) mParentLayout.findViewById(R.id.my_settings_btn_my_personalization);
		mBtnNotification = (Button) mParentLayout.findViewById(R.id.my_settings_btn_notification);

		// Treats a missing setting as enabled; the click handler and its result handler use the
		// same true default, so the label and the stored value agree.
		boolean notify = mPrefs.getBoolean("notificationSettings", true);
		String onOff;
		if (notify)
		{
			onOff = mResources.getString(R.string.ON_text);
		}
		else
		{
			onOff = mResources.getString(R.string.off_text);
		}
		// Produces the label as the notification text followed by the on or off text in
		// parentheses, e.g. "<notification> (<on>)".
		mBtnNotification.setText(new StringBuilder(mResources.getString(R.string.notification_text)).append(" (").append(onOff).append(")").toString());
		// One listener serves every button and tells them apart by comparing the clicked view with
		// the stored button fields.
		SettingsEventsListener listener = new SettingsEventsListener();
		mBtnSmokingStatus.setOnClickListener(listener);
		mBtnQuitPlan.setOnClickListener(listener);
		mBtnLogout.setOnClickListener(listener);
		mBtnBack.setOnClickListener(listener);
		mBtnMyInformation.setOnClickListener(listener);
		mBtnReset.setOnClickListener(listener);
		mBtnMyPersonalization.setOnClickListener(listener);
		mBtnChangeLangusge.setOnClickListener(listener);
		mBtnNotification.setOnClickListener(listener);

	}
	
	/**
	 * Only the positive button leads to a reset, and the network is checked after the user
	 * confirms; the negative button just closes the dialog.
	 */
	void showYesNoDialog(String title, String msg, Context c){
		
		new AlertDialog.Builder(c)
		.setIcon(android.R.drawable.ic_dialog_info).setTitle(title)
		.setMessage(msg)
		.setCancelable(true)
		.setPositiveButton(mResources.getString(R.string.OK_TEXT),new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				dialog.dismiss();
				// With no connection the reset is skipped and the host shows its alert dialog
				// using the message placed in the shared DIALOG_MSG.
				if (!UtilsCtc.isNetworkAvailable(MoreCtc.getInstance())) {
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
					MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				} else {
					resetApplication();
				}
			}
		})
		.setNegativeButton(mResources.getString(R.string.cancel_text), new DialogInterface.OnClickListener() 
		{
		   public void onClick(DialogInterface dialog, int whichButton) 
		   {
			   dialog.dismiss();
		   }
		}).create().show();
		
	}

	/**
	 * Reset application
	 */
	private void resetApplication()
	{
		// The host's progress dialog stays up until one of the posted runnables dismisses it; the
		// request runs on a new thread because Android forbids network access on the main thread.
		MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String response = websync.startNightOut(mUserId, "resetalldata.php");
				Log.e("data:", response);

				boolean isValidResponse = ValidationsCtc.checkValidResponse(MoreCtc.getInstance(), response);
				if (isValidResponse)
				{
					// Success is any valid response that contains the substring "true" anywhere,
					// not a parsed JSON field.
					if (response.contains("true"))
					{
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								// All three stores are cleared before the login screen starts, so
								// it sees no saved user id; commit writes each change
								// synchronously.
								mPrefs.edit().clear().commit();
								mPrefsDefault.edit().clear().commit();
								mPrefsSmokeStatus.edit().clear().commit();
								if (MoreCtc.getInstance().mDialog != null && MoreCtc.getInstance().mDialog.isShowing())
								{
									MoreCtc.getInstance().mDialog.dismiss();
								}
								MoreCtc.getInstance().startActivity(new Intent(MoreCtc.getInstance(), LoginCtc.class));
								// Finishing the tab host and the tracked activities leaves only
								// the login screen in the back stack.
								TabClassCtc.getInstance().finish();
								UtilsCtc.destryAllActivities();

							}
						});

					}
					else
					{
						// A valid response without "true" and an invalid response both end with
						// the same server-error toast after the dialog closes.
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{

								if (MoreCtc.getInstance().mDialog != null && MoreCtc.getInstance().mDialog.isShowing())
								{
									MoreCtc.getInstance().mDialog.dismiss();
								}
								Toast.makeText(MoreCtc.getInstance(), MoreCtc.getInstance().getResources().getString(R.string.SERVER_ERROR), Toast.LENGTH_SHORT).show();
							}
						});

					}
				}
				else
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{

							if (MoreCtc.getInstance().mDialog != null && MoreCtc.getInstance().mDialog.isShowing())
							{
								MoreCtc.getInstance().mDialog.dismiss();
							}
							Toast.makeText(MoreCtc.getInstance(), MoreCtc.getInstance().getResources().getString(R.string.SERVER_ERROR), Toast.LENGTH_SHORT).show();
						}
					});

				}
			}
		});
		t.start();
	}

	/**
	 * get push account
	 */
	private String registerPushAccount()
	{
		// Runs the library's device and manifest checks before any registration id is read or
		// requested.
		GCMRegistrar.checkDevice(MoreCtc.getInstance().getApplicationContext());
		GCMRegistrar.checkManifest(MoreCtc.getInstance().getApplicationContext());
		if (GCMRegistrar.isRegistered(MoreCtc.getInstance().getApplicationContext()))
		{
			Log.d("info", GCMRegistrar.getRegistrationId(MoreCtc.getInstance().getApplicationContext()));
		}
		String registrationId = GCMRegistrar.getRegistrationId(MoreCtc.getInstance().getApplicationContext());

		// When no id is stored, registration is only started here, so the method still returns the
		// empty string it read before calling register.
		if (registrationId.equals(""))
		{
			GCMRegistrar.register(MoreCtc.getInstance().getApplicationContext(), GCMIntentService.GCM_APP_ID);
			Log.d("info", GCMRegistrar.getRegistrationId(MoreCtc.getInstance().getApplicationContext()));
		}
		else
		{
			Log.d("info", "already registered as" + registrationId);
		}
		return registrationId;
	}

	/**
	 * Dispatches clicks to the action for each button; most actions first check the network and
	 * show the host's alert instead when it is down.
	 */
	class SettingsEventsListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (v.equals(mBtnSmokingStatus))
			{
				if (!UtilsCtc.isNetworkAvailable(MoreCtc.getInstance()))
                {
                    ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
                    MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
                }
                else
                {
                		// The smoking-status and quit-plan buttons run the same task and differ
                		// only in the tag passed in, which becomes the "from" extra and a boolean
                		// key in the result bundle.
                		new ResetQuitPrefsAsync().execute(new String[] { "fromResetSmokingStatus" });
                	
                }
			}
			else if (v.equals(mBtnChangeLangusge))
			{
				// Defaults to "fr" when unset; the toggle below turns "en" into "fr" and any other
				// value, including the default, into "en".
				String language_code = mPrefs.getString("selectedLanguage", "fr");
				if (!UtilsCtc.isNetworkAvailable(MoreCtc.getInstance()))
                {
                    ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
                    MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
                }
                else
                {
                		if (language_code.equals("en"))
                		{
                			language_code = "fr";
                			GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/setFrench", MoreCtc.getInstance().getGoogleAnalyticsTracker());
                		}
                		else
                		{
                			language_code = "en";
                			GoogleAnalyticsUtils.googleAnalyticsTrackPageView("/setEnglish", MoreCtc.getInstance().getGoogleAnalyticsTracker());
                		}
                		// The new language is saved before the server confirms it;
                		// updateLangConfiguration writes the opposite value back if the request
                		// fails.
                		SharedPreferences.Editor ed = mPrefs.edit();
                		ed.putString("selectedLanguage", language_code);
                		ed.commit();
                		new ChangeAppLanguageAsync().execute(new String[] { language_code });
                	
                }
			}
			else if (v.equals(mBtnQuitPlan))
			{
				if (!UtilsCtc.isNetworkAvailable(MoreCtc.getInstance()))
                {
                    ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
                    MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
                }
                else
                {
                		new ResetQuitPrefsAsync().execute(new String[] { "fromSettingsQuitPlan" });
                }
			}
			else if (v.equals(mBtnNotification))
			{
				// Flips the stored setting before the request and sends the new value as "true" or
				// "false"; e.g. stored true becomes false and "false" is sent.
				boolean last_saved = mPrefs.getBoolean("notificationSettings", true);
				boolean val;
				if (last_saved)
				{
					val = false;
					mPrefs.edit().putBoolean("notificationSettings", val).commit();
				}
				else
				{
					val = true;
					mPrefs.edit().putBoolean("notificationSettings", val).commit();
				}

				new AsyncTask<String, Void, String>()
				{

					protected void onPreExecute()
					{
						MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
					};

					@Override
					protected String doInBackground(String... params)
					{

						String status = params[0];
						String data = websync.changeNotifyStatus(mUserId, status, "notificationStatus.php");
						return data;
					}

					protected void onPostExecute(String response)
					{
						super.onPostExecute(response);
						Log.e("Notify Status:", response);
						// Any response containing "true" counts as success; only then is the
						// button label refreshed from the already-flipped preference.
						if (response.contains("true"))
						{
							String onOff;
							if (mPrefs.getBoolean("notificationSettings", true))
							{
								onOff = mResources.getString(R.string.ON_text);
							}
							else
							{
								onOff = mResources.getString(R.string.off_text);
							}
							mBtnNotification.setText(new StringBuilder(mResources.getString(R.string.notification_text)).append(" (").append(onOff).append(")").toString());

						}
						else
						{
							// Negates the current stored value to undo the earlier flip, e.g.
							// false back to true; the label was never changed, so it still
							// matches.
							mPrefs.edit().putBoolean("notificationSettings", !mPrefs.getBoolean("notificationSettings", true)).commit();
							Toast.makeText(MoreCtc.getInstance(), MoreCtc.getInstance().getResources().getString(R.string.SERVER_ERROR), Toast.LENGTH_SHORT).show();
						}
						if (MoreCtc.getInstance().mDialog != null && MoreCtc.getInstance().mDialog.isShowing())
						{
							MoreCtc.getInstance().mDialog.dismiss();
						}
					}

				}.execute(new String[] { String.valueOf(val) });

			}
			else if (v.equals(mBtnLogout))
			{
				if (!UtilsCtc.isNetworkAvailable(MoreCtc.getInstance()))
				{
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
					MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				}
				else
				{
					new LogoutAsync().execute();
				}
			}
			else if (v.equals(mBtnBack))
			{
				// Returns the host to its main More screen without starting a new activity.
				MoreCtc.getInstance().showMoreScreen(false);
			}
			else if (v.equals(mBtnMyPersonalization))
			{
				// Send data to My Personalization
				if (HomeCtc.getInstance() != null)
				{
					HomeCtc.getInstance().setMyPersonalizationView();
				}
				// Asks the home screen to show the personalization view only if one exists, then
				// switches the tab host to its first tab.
				TabClassCtc.getInstance().setCurrentTab(0);
			}
			else if (v.equals(mBtnReset))
			{
				String msg = mResources.getString(R.string.confirm_reset_message);
				// The dialog title is the literal "Confirm"; only the message comes from
				// resources.
				showYesNoDialog("Confirm",msg,MoreCtc.getInstance());
			}
			else if (v.equals(mBtnMyInformation))
			{
				// Users marked as signed in through Facebook get an explanatory alert instead of
				// the information screen.
				boolean isLoggedFb = mPrefs.getBoolean("logged_in_using_fb", false);
				if (isLoggedFb)
				{
					ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.my_info_btn_fb_logged_msg);
					MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
				}
				else
				{
					if (!UtilsCtc.isNetworkAvailable(MoreCtc.getInstance()))
					{
						ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.NETWORK_FAILED_MESSAGE);
						MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
					}
					else
					{
						// Send data to My Information
						new MyInfoAsync().execute();
					}
				}
			}

		}
	}

	/**
	 * Logs the user out on the server, sending the push registration id, then clears local data
	 * and returns to the login screen.
	 */
	private class LogoutAsync extends AsyncTask<String, Void, String>
	{
		String	registerId;

		protected void onPreExecute()
		{
			super.onPreExecute();
			MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
			// Reads the push id on the UI thread before the background request starts; it may be
			// empty if the device was never registered.
			registerId = registerPushAccount();
		}

		@Override
		protected String doInBackground(String... params)
		{
			String response = websync.logout(mUserId, registerId, "deletevideoOrimage.php");
			try
			{
				System.gc();
				// Holds the result for five extra seconds after the request returns; an interrupt
				// only prints the trace, and the response is still returned.
				Thread.sleep(5000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			return response;
		}

		protected void onPostExecute(String response)
		{
			super.onPostExecute(response);
			Log.e("data:", response);
			boolean isValidResponse = ValidationsCtc.checkValidResponse(MoreCtc.getInstance(), response);
			if (isValidResponse)
			{
				// Any valid response counts as a successful logout; unlike reset, the response
				// text is not checked for "true".
				mPrefs.edit().clear().commit();
				mPrefsDefault.edit().clear().commit();
				mPrefsSmokeStatus.edit().clear().commit();
				TabClassCtc.getInstance().finish();
				MoreCtc.getInstance().startActivity(new Intent(MoreCtc.getInstance(), LoginCtc.class));
				UtilsCtc.destryAllActivities();
			}
			else
			{
				ConstantsCtc.DIALOG_MSG = mResources.getString(R.string.logout_failed_error);
				MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_ALERT);
			}
			// The progress dialog is cancelled last, so it stays up behind the failure alert until
			// this runs.
			if (MoreCtc.getInstance().mDialog != null && MoreCtc.getInstance().mDialog.isShowing())
			{
				MoreCtc.getInstance().mDialog.cancel();
			}
		}
	}

	/**
	 * Sends the chosen language to the server and hands the result to updateLangConfiguration.
	 */
	private class ChangeAppLanguageAsync extends AsyncTask<String, Void, String>
	{
		private String	lang;

		protected void onPreExecute()
		{
			super.onPreExecute();
			MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Stored in a field so that onPostExecute can pass the same language to
			// updateLangConfiguration.
			lang = params[0];
			return websync.changeLanguage(mUserId, lang, "changeLanguage.php");
		}

		protected void onPostExecute(String response)
		{
			super.onPostExecute(response);
			Log.e("change Language:", response);
			updateLangConfiguration(response, lang);

			if (MoreCtc.getInstance().mDialog != null && MoreCtc.getInstance().mDialog.isShowing())
			{
				MoreCtc.getInstance().mDialog.cancel();
			}
		}
	}

	/**
	 * Applies the language only when the response passes validation and its JSON "result" field is
	 * true; a parse failure leaves result false.
	 */
	private void updateLangConfiguration(String response, String lang)
	{
		boolean result = false;
		boolean isValidResponse = ValidationsCtc.checkValidResponse(MoreCtc.getInstance(), response);
		if (isValidResponse)
		{
			try
			{
				JSONObject jObject = new JSONObject(response);
				result = jObject.getBoolean("result");
			}
			catch (Exception e)
			{
			}
			if (result)
			{
				// Applies the new language, sets a flag that the restarted tab screen can read,
				// then starts a new TabClassCtc and closes the tracked activities.
				ApplicationCtc.updateLanguage(MoreCtc.getInstance().getApplicationContext(), lang);
				mPrefs.edit().putBoolean("isFromChangeLanguage", true).commit();
				MoreCtc.getInstance().startActivity(new Intent(MoreCtc.getInstance(), TabClassCtc.class));
				TabClassCtc.getInstance().finish();
				UtilsCtc.destryAllActivities();
			}
			else
			{
				// Restores the previous language by inverting lang, e.g. a failed switch to "en"
				// stores "fr" again; both failure branches do the same.
				mPrefs.edit().putString("selectedLanguage", lang.equals("en") ? "fr" : "en").commit();
				Toast.makeText(MoreCtc.getInstance(), MoreCtc.getInstance().getResources().getString(R.string.SERVER_ERROR), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			mPrefs.edit().putString("selectedLanguage", lang.equals("en") ? "fr" : "en").commit();
			Toast.makeText(MoreCtc.getInstance(), MoreCtc.getInstance().getResources().getString(R.string.SERVER_ERROR), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads the user's details and opens the my information page.
	 */
	private class MyInfoAsync extends AsyncTask<String, Void, String>
	{

		/**
		 * Sent as the "from" extra so that RegistrationCTC can tell this request apart from other
		 * callers.
		 */
		private final String	from	= "MY_INFORMATION";

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			MoreCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params)
		{
			return websync.getProgressData(mUserId, "getUserDetail.php");
		}

		@Override
		protected void onPostExecute(String response)
		{
			super.onPostExecute(response);

			// The dialog closes before validation, so an invalid response ends with no dialog and
			// no screen change.
			if (MoreCtc.getInstance().mDialog != null && MoreCtc.getInstance().mDialog.isShowing())
			{
				MoreCtc.getInstance().mDialog.dismiss();
			}
			Log.e("Response:", response);

			boolean isValidResponse = ValidationsCtc.checkValidResponse(MoreCtc.getInstance(), response);
			if (isValidResponse)
			{
				Intent intent = new Intent(MoreCtc.getInstance(), RegistrationCTC.class);
				Bundle bundle = new Bundle();
				if (response != null)
				{
					String username = "";
					String email = "";
					String gender = "";
					int age = 0;
					boolean getAlerts = false;
					// Fields are read in order and the first missing key aborts the rest; e.g.
					// with no "age", username and email keep parsed values while age stays 0,
					// gender "" and getAlerts false.
					try
					{
						JSONObject resultObj = new JSONObject(response);
						JSONObject dataObj = resultObj.getJSONObject("data");
						username = dataObj.getString("username");
						email = dataObj.getString("email");
						age = dataObj.getInt("age");
						gender = dataObj.getString("gender");
						getAlerts = dataObj.getBoolean("prometionalMessages");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					bundle.putString("username", username);
					// The password is always sent empty, because this response supplies none.
					bundle.putString("password", "");
					bundle.putString("email", email);
					bundle.putString("gender", gender);
					bundle.putInt("age", age);
					bundle.putBoolean("getAlerts", getAlerts);
					bundle.putString("userId", mUserId);
				}

				intent.putExtra("from", from);
				intent.putExtras(bundle);
				MoreCtc.getInstance().startActivity(intent);
			}
		}
	}

	/*
	 * Reset quit plan preferences AsyncTask
	 */
	private class ResetQuitPrefsAsync extends AsyncTask<String, Void, String>
	{

		/**
		 * Replaced by params[0] in doInBackground; the default applies only if the task runs
		 * without parameters.
		 */
		private String	from	= "fromSettingsQuitPlan";

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Uses the tab host's dialog, unlike the other tasks, which use MoreCtc's dialog.
			TabClassCtc.getInstance().showDialog(ConstantsCtc.DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params)
		{
			from = params[0];
			return websync.getProgressData(mUserId, "userQuitPlan.php");
		}

		@Override
		protected void onPostExecute(String response)
		{
			super.onPostExecute(response);

			if (TabClassCtc.getInstance().mDialog != null && TabClassCtc.getInstance().mDialog.isShowing())
			{
				TabClassCtc.getInstance().mDialog.dismiss();
			}

			Log.e("Response:", response);
			boolean isValidResponse = ValidationsCtc.checkValidResponse(TabClassCtc.getInstance(), response);
			if (isValidResponse)
			{
				Intent intent = null;
				// When parsing returns null, the activity still starts, but with only the "from"
				// extra and no plan data.
				SmokingPreferences result = reader.parseGetSmokedPreferences(response);
				intent = new Intent(TabClassCtc.getInstance(), PreferanceSmokingStatus.class);
				Bundle bundle = null;
				if (result != null)
				{
					// The quit date goes into the bundle twice: formatted under quitDateKey and
					// unchanged under quitDateKeyNumeric.
					String quitDate = UtilsCtc.getFormatedDay(result.getQuitDate());
					bundle = new Bundle();
					// The plan type is stored both as a string under "iwantToQuit" and as an int
					// under "PlanType".
					bundle.putString("iwantToQuit", result.getPlanType() + "");
					bundle.putString(mResources.getString(R.string.USER_ID_KEY), mUserId);
					bundle.putString("quitPlan", result.getQuitPlan());
					bundle.putString("quitStartDate", result.getQuitStartDate());
					bundle.putString("quitDateKey", quitDate);
					bundle.putString("quitDateKeyNumeric", result.getQuitDate());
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
					// Keyed by the tag itself, so the target screen can test either
					// "fromSettingsQuitPlan" or "fromResetSmokingStatus" as a boolean.
					bundle.putBoolean(from, true);

				}
				intent.putExtra("from", from);
				if (bundle != null)
					intent.putExtras(bundle);
				TabClassCtc.getInstance().startActivity(intent);
			}
		}
	}
}
