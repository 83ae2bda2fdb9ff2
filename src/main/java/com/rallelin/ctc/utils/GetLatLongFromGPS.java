/*
 * Looks up the device location and reverse-geocodes it into address fields read through the
 * getters. startGPS prefers GPS and falls back to the network provider, using the last known fix
 * immediately and registering a listener for later fixes; updateLocation fills latitude, longitude
 * and address, then unregisters the listener, so the first usable fix ends listening. Fields hold
 * empty strings and zero coordinates until a fix is geocoded.
 */
package com.rallelin.ctc.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class GetLatLongFromGPS {

	private Context myCtx;
	private LocationManager lm;
	private LocationListener locationListener;
	private Location currentLocation = null;
	private double mLatitude = 0;
	private double mLongitude = 0;

	private String cityName = "";
	private String mCountry = "";
	private String mStreetName2 = "";
	private String mStreetName = "";
	private String mCity = "";
	private String mZipCode = "";
	private String mState = "";

	private String mAddress = "";
	private String mStreeNumber = "";

	public GetLatLongFromGPS(Context ctx) {
		this.myCtx = ctx;
		lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

		locationListener = new MyLocationListener();
	}

	public String getmStreetName2() {
		return mStreetName2;
	}

	public String getmCountry() {
		return mCountry;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * Returns the city only if a last known fix was geocoded during this call; otherwise it
	 * returns the previous value, initially empty, and the getters fill in once the listener
	 * delivers a fix.
	 */
	public String startGPS() {

		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			// Zero minimum time and distance ask for every fix the provider produces; the listener
			// is called back on the calling thread's Looper.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f,
					locationListener);

			currentLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			updateLocation(currentLocation);
		}

		// Fall back to the network provider when GPS gave no location
		if (currentLocation == null) {

			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f,
					locationListener);

			currentLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			updateLocation(currentLocation);
		}

		return cityName;
	}

	public void stopLocationListening() {
		if (lm != null)
			lm.removeUpdates(locationListener);
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	private void updateLocation(Location loc) {

		if (loc != null) {

			// Get the current latitude
			mLatitude = loc.getLatitude();

			// Get the current longitude
			mLongitude = loc.getLongitude();

			Log.e("Lat  &  Lon", mLatitude + "  :  " + mLongitude
					+ "  in updateLocation  ");
			int maxResults = 5;
			// Geocoder runs synchronously, and maxResults allows up to five candidates, though
			// only the first is read.
			Geocoder gc = new Geocoder(myCtx, Locale.getDefault());
			try {
				List<Address> addresses = gc.getFromLocation(mLatitude,
						mLongitude, maxResults);
				// An empty result makes get(0) throw; the catch below then leaves the earlier
				// address fields unchanged, though coordinates were already updated.
				Address addr = addresses.get(0);
				addr.getAddressLine(0);
				mZipCode = addr.getPostalCode();
				mStreetName = addr.getFeatureName();

				Log.d("Address Line  GPS", addr.getAddressLine(0).toString());
				addr = addresses.get(0);
				mAddress = String.valueOf(addr);
				Log.d("Address in GPS", addr.toString());
				mStreetName2 = addr.getSubAdminArea();
				mCity = addr.getLocality();
				cityName = mCity;
				mState = addr.getAdminArea();
				mStreeNumber = addr.getFeatureName();
				mCountry = addr.getCountryName();

				addresses.size();

			} catch (Exception exception) {

				exception.printStackTrace();
			}
			// Runs even when geocoding failed, so any non-null fix ends listening.
			stopLocationListening();

		} else {

			Log.e("Sorry", "LOC not find");
			// Coordinates reset to zero while address strings keep their last values.
			mLatitude = 0;
			mLongitude = 0;
		}
	}

	public String getStreeNumber() {
		return mStreeNumber;
	}

	public String getAddress() {

		return mAddress;
	}

	public String getStreetName() {

		return mStreetName;
	}

	public String getCity() {
		return mCity;
	}

	public String getZipCode() {
		return mZipCode;
	}

	public String getState() {
		return mState;
	}

	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {

			Location curLoc = loc;
			// Fixes without an accuracy estimate are ignored and do not stop listening.
			if (curLoc.hasAccuracy()) {
				updateLocation(curLoc);
			}

		}

		@Override
		public void onProviderDisabled(String prov) {

			Log.d("ProviderDisable", prov + "   *?*");
		}

		@Override
		public void onProviderEnabled(String prov) {

			Log.d("ProviderEnable", prov + "   *?*");
		}

		@Override
		public void onStatusChanged(String prov, int status, Bundle extras) {

			Log.d("StatusChange", prov + " : " + status + " : "

			+ extras.toString());
		}
	}
}
