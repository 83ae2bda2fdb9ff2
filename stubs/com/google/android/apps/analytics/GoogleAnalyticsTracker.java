package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the old Google Analytics tracker, which is not served here. It sends nothing; it
 * writes the page views of an open session to the log.
 */
public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	public void trackPageView(String page) {
		if (accountId != null) {
			Log.i("GoogleAnalytics", accountId + " " + page);
		}
	}

	public void stopSession() {
		accountId = null;
	}
}
