/*
 * Enables or disables the MedAppWidget component each time this receiver fires, according to
 * UtilsCtc.isNetworkAvailable, so the widget is offered to the launcher only while a network is
 * available.
 */
package com.rallelin.ctc.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.eltedex.ctc.widget.MedAppWidget;
import com.rallelin.ctc.utils.UtilsCtc;

public class ConnectivittyReceiver extends BroadcastReceiver {

	public ConnectivittyReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The widget is only enabled while a network connection is available
		boolean isConnected = UtilsCtc.isNetworkAvailable(context);
		if(isConnected){
			Log.i("NET", "connecte" + isConnected);
			ComponentName component = new ComponentName(context,
					MedAppWidget.class);
			PackageManager pm = context.getPackageManager();
			// DONT_KILL_APP changes the component state without stopping the app process; the else
			// branch makes the same call with DISABLED, so every broadcast sets the state
			// outright.
			pm.setComponentEnabledSetting(component,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		}else{
			Log.i("NET", "not connecte" + isConnected);
			ComponentName component = new ComponentName(context,
					MedAppWidget.class);
			PackageManager pm = context.getPackageManager();
			pm.setComponentEnabledSetting(component,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}

		

	}

}
