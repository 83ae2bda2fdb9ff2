package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter, which is not served here. It reports nothing
 * anywhere; it only notes that crash reporting was started.
 */
public class Crashlytics {

	/**
	 * Only writes a log line in this stub, unlike Crashlytics, whose start sets up crash
	 * reporting.
	 */
	public static void start(Context context) {
		Log.i("Crashlytics", "crash reporting stand-in started for " + context.getPackageName());
	}
}
