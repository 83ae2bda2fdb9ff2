package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's receiver: it hands each push-service broadcast on to the
 * application's GCMIntentService (package name + ".GCMIntentService").
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// Starts the service without the wake lock the library holds while the service runs.
		context.startService(service);
		setResult(-1, null, null);
	}
}
