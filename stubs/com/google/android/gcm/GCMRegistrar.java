package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's registrar (the push service is not served here). A
 * registration id of its own making is kept in the application's preferences and reported to
 * the application through its GCMBroadcastReceiver, as the push service would.
 */
public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	/**
	 * Empty in this stub, unlike the library, which throws when the device cannot use GCM.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * Throws when the manifest declares no receiver for the push service's broadcasts.
	 */
	public static void checkManifest(Context context) {
		Intent receive = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(receive, 0).isEmpty()) {
			throw new IllegalStateException("No receiver allowed to receive " + ACTION_RECEIVE);
		}
	}

	public static void register(Context context, String... senderIds) {
		// The id is made up and saved at once in this stub, unlike the library, which asks the
		// push service and stores the id it answers.
		String registrationId = "gcm-" + UUID.randomUUID();
		getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
		context.sendBroadcast(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName())
				.putExtra("registration_id", registrationId));
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
