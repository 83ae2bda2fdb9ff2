/*
 * One static call that passes a page name to the tracker's trackPageView, so a caller can hand
 * over its tracker, null or not, without checking first.
 */
package com.eltedex.ctc.analytics;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Page views for the analytics tracker that each screen starts. A screen without a tracker
 * records nothing.
 */
public class GoogleAnalyticsUtils {

	public static void googleAnalyticsTrackPageView(String page,
			GoogleAnalyticsTracker tracker) {
		if (tracker != null) {
			tracker.trackPageView(page);
		}
	}
}
