/*
 * Shadow classes that Robolectric is set to use. The tab shadows replace Robolectric's own so that
 * the framework's tab code runs. Places answers every Geocoder from one static list, and
 * NoSdkSandbox answers a check that would otherwise throw.
 */
package com.rallelin.ctc.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Host set-up for Robolectric (see robolectric.properties): Robolectric's own shadows of the tab
 * classes are fakes that start no tab activity, so these give the real framework code back.
 */
public class HostShadows {

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivityGroup {
		@RealObject
		ActivityGroup realGroup;

		@Implementation
		@Override
		protected Activity getCurrentActivity() {
			// The real group's LocalActivityManager knows which tab activity is current, so
			// callers see the activity that was actually started.
			return realGroup.getLocalActivityManager().getCurrentActivity();
		}
	}

	/**
	 * Inherits the real getCurrentActivity, since TabActivity is an ActivityGroup.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Likewise, TabSpec calls run unchanged.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The places the geocoder answers with, whichever Geocoder the app makes; set by a test. */
	@Implements(Geocoder.class)
	public static class Places {
		public static final List<Address> places = new ArrayList<Address>();

		@Implementation
		protected static boolean isPresent() {
			// Always reports a geocoder, so code that checks for one before geocoding goes on to
			// ask.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Returns a copy of at most maxResults entries. With three places and maxResults 1,
			// only the first comes back, and a caller that changes the result leaves places as it
			// was.
			return new ArrayList<Address>(places.subList(0, Math.min(maxResults, places.size())));
		}
	}

	/** Robolectric's package manager throws on this question, which startActivityNow asks. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Returns false for every intent, so startActivityNow treats each tab intent as an
			// ordinary activity.
			return false;
		}
	}
}
