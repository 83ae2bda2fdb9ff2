package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps marker image (Google Maps is not served here): a drawable
 * resource.
 */
public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

}
