package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps marker image factory (Google Maps is not served here).
 */
public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
