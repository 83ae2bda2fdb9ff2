package com.facebook;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's activity lifecycle helper (the sign-in service is not served
 * here): on create it makes sure there is an active, not yet opened, session.
 */
public class UiLifecycleHelper {

	/**
	 * Both arguments are ignored in this stub, unlike the SDK, which passes session changes to the
	 * callback.
	 */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session());
		}
	}
}
