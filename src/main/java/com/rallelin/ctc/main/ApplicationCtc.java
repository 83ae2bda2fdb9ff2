/*
 * Reads selectedLanguage from the shared preferences and, when it is set, switches the
 * application's locale. A lifecycle callback repeats this for each new activity, and
 * onConfigurationChanged repeats it because a configuration change brings in the system's locale.
 * updateLanguage is public so LoginCtc can apply the language the service returns.
 */
package com.rallelin.ctc.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

/**
 * Applies the language the user picked ("en" or "fr", kept as selectedLanguage) to the
 * application's resources and to each activity's as it starts, and again after each
 * configuration change.
 */
public class ApplicationCtc extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		applySavedLanguage(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Runs from the activity's super.onCreate, before it sets its views, so its
				// layouts load in the chosen language.
				applySavedLanguage(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applySavedLanguage(this);
	}

	private void applySavedLanguage(Context context) {
		String language = getSharedPreferences("USER_INFO_SHAREDPREFERENCE",
				MODE_PRIVATE).getString("selectedLanguage", "");
		// An empty value, the default before any log-in, leaves the system locale alone.
		if (!language.equals("")) {
			updateLanguage(context, language);
		}
	}

	public static void updateLanguage(Context context, String language) {
		Resources resources = context.getResources();
		Configuration conf = resources.getConfiguration();
		// Lower-cased, so "FR" and "fr" give the same locale. The JVM default locale changes too,
		// which affects locale-aware formatting app-wide.
		conf.locale = new Locale(language.toLowerCase());
		Locale.setDefault(conf.locale);
		resources.updateConfiguration(conf, resources.getDisplayMetrics());
	}
}
