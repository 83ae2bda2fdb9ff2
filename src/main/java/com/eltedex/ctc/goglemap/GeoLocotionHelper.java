/*
 * Wraps the Android LocationManager to track the device position from the GPS and network
 * providers and report it through LocationResponseListener callbacks that a concrete subclass
 * supplies. The constructor gets the location service and immediately calls the subclass's
 * start(), which runs before the subclass's own field initialisers. startLocationListening
 * registers one shared listener on both providers and seeds the coordinates from the last known
 * fix. Every later fix goes through updateLocation, which caches latitude and longitude and then
 * calls onLocationUpdated or onLocationError. stopLocationListening unregisters that listener.
 */
package com.eltedex.ctc.goglemap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.rallelin.ctc.main.R;

/**
 * This class is intended to obtain geographic locations from GPS and Network
 * location providers. The implementing class has to implement
 * LocationResponseListener which will provide the callback for this helper
 * class.
 * 
 */
public abstract class GeoLocotionHelper implements LocationResponseListener {

	private double mLatitude;
	private double mLongitude;
	private Context mContext;
	private LocationManager mLocationManager;
	private Location mLastKnownLocation;
	private LocationListener mLocationListener;
	/**
	 * Set to 1 after the first GPS-disabled callback and never reset here, so onDisabledProvider
	 * fires at most once per helper instance.
	 */
	private int onDisableCount;
	private final String ERROR = "Oops! unable to retrieve location";

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public GeoLocotionHelper(Context ctx) {

		mContext = ctx;
		mLocationManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);

		// start() runs during construction, so subclass fields assigned in the subclass
		// constructor are still unset when it is called.
		start();

	}

	/**
	 * Starts GPS and Network location listening.
	 */
	public void startLocationListening() {
		if (mLocationManager == null) {
			if (null == mLocationManager) {
				mLocationManager = (LocationManager) mContext
						.getSystemService(Context.LOCATION_SERVICE);
			}
		}
		// Created once and reused, so repeated starts register the same object and one
		// removeUpdates call detaches it from both providers.
		if (mLocationListener == null) {

			mLocationListener = new TaGeoLocationListener();
		}
		// request updates at most every 5 seconds or 100 meters
		mLocationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 5000, 100,
				mLocationListener);
		// Both providers feed the same listener, so whichever reports first updates the cached
		// coordinates.
		mLocationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 5000, 100,
				mLocationListener);

		Location loc = mLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// If neither provider has a cached fix, loc stays null and updateLocation reports an error
		// and zeroes the coordinates.
		if (loc == null) { // fall back to the network provider

			loc = mLocationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		}
		updateLocation(loc);

	}

	public void searchNetworkProvider() {
	}

	/**
	 * Stops GPS and Network location listening.
	 */
	public void stopLocationListening() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
	}

	/**
	 * Updates / fetches current location
	 * 
	 * @param loc
	 */
	public void updateLocation(Location loc) {
		mLastKnownLocation = loc;
		if (mLastKnownLocation != null) {
			mLatitude = mLastKnownLocation.getLatitude();
			mLongitude = mLastKnownLocation.getLongitude();
			Log.e("Lat  &  Lon", mLatitude + "  :  " + mLongitude
					+ "  in updateLocation  ");
			onLocationUpdated(mLastKnownLocation);

		} else {
			Log.e("Sorry", "LOC not found");
			// The error callback runs before the reset below, so getLatitude and getLongitude
			// still return the previous values inside it.
			onLocationError(ERROR);
			// Setting default location
			mLatitude = 0.0;
			mLongitude = 0.0;
		}
	}

	/**
	 * LocationListener for fetching location from network or gps.
	 * 
	 */
	private class TaGeoLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			Location curLoc = location;
			// Fixes without an accuracy value are ignored, and a fix equal to the cached one is
			// skipped so callbacks are not repeated.
			if (curLoc.hasAccuracy()) {
				if (!curLoc.equals(mLastKnownLocation)) {
					updateLocation(curLoc);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.e("ProviderDisable", provider + "   *?*");
			// Only a disabled GPS provider is reported, compared case-insensitively; a disabled
			// network provider is just logged.
			if (provider.equalsIgnoreCase("gps")) {
				if (onDisableCount == 0) {
					onDisabledProvider(provider + " disabled.");
					onDisableCount = 1;
				}
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.e("ProviderEnable", provider + "   *?*");
			// Unlike the disabled case, this fires for every provider and every time it is
			// enabled.
			onEnabledProvider(provider + " enabled.");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.e("StatusChange", provider + " : " + status + " : "
					+ extras.toString());
			// An AVAILABLE status produces no callback, only the log line above.
			if (status == LocationProvider.OUT_OF_SERVICE) {
				onLocationError(provider + " Out of service.");
			} else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
				onLocationError(provider + " temporarily unavailable.");
			}
		}

	}

	/**
	 * Shows message / dialog when location is not found.
	 * 
	 * @param context
	 */
	public void showLocationErrorDialog(final Activity context) {
		// The dialog is shown only for a live activity, not a null or finishing one.
		if(null != context && !context.isFinishing()) {
			String title = "Turn on Location";
			String message = context.getString(R.string.text_location_not_found);
			// Showing Alert Message
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(title)
					.setCancelable(false)
					.setMessage(message)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setCancelable(false)
					.setNegativeButton(context.getResources().getString(R.string.label_settings),
							new DialogInterface.OnClickListener() {
								// The settings button opens the system location source settings
								// screen.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									Intent myIntent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									context.startActivity(myIntent);
								}
							}).setPositiveButton(
							context.getResources().getString(R.string.label_skip),
							new DialogInterface.OnClickListener() {
								// The skip button hands control back to the subclass through
								// onSettingSkipped.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									onSettingSkipped();
								}
							}).create();
			dialog.show();
		}
	}
}
