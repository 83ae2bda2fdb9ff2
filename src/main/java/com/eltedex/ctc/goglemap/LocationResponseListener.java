package com.eltedex.ctc.goglemap;

import android.location.Location;

/**
 * This interface class is to provide callback along with response data for
 * Location related issue.
 *
 */
public interface LocationResponseListener {
	
	/**
	 * After location get updated this callback method will get called
	 * @param location
	 */
	public void onLocationUpdated(Location location);

	/**
	 * If GPS/Location provider not enabled this callback method will get called.
	 * @param provider_message
	 */
	public void onDisabledProvider(String provider_message);
	
	/**
	 * After location provider get enable this callback method will get called.
	 * @param provider_message
	 */
	public void onEnabledProvider(String provider_message);
	
	/**
	 * This callback method will get called, if any error occur.
	 * @param message
	 */
	public void onLocationError(String message);
	
	/**
	 * Called from the GeoLocotionHelper constructor once the location manager is obtained.
	 */
	public void start();
	
	/**
	 * Called when the user picks Skip in the location error dialog.
	 */
	public void onSettingSkipped();

}
