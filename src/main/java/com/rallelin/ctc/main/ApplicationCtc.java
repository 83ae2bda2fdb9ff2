package com.rallelin.ctc.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language the user picked ("en" or "fr", kept as selectedLanguage) to the
 * application's resources, at start and again after each configuration change.
 */
public class ApplicationCtc extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		applySavedLanguage();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applySavedLanguage();
	}

	private void applySavedLanguage() {
		String language = getSharedPreferences("USER_INFO_SHAREDPREFERENCE",
				MODE_PRIVATE).getString("selectedLanguage", "");
		if (!language.equals("")) {
			updateLanguage(this, language);
		}
	}

	public static void updateLanguage(Context context, String language) {
		Resources resources = context.getResources();
		Configuration conf = resources.getConfiguration();
		conf.locale = new Locale(language.toLowerCase());
		Locale.setDefault(conf.locale);
		resources.updateConfiguration(conf, resources.getDisplayMetrics());
	}
}
