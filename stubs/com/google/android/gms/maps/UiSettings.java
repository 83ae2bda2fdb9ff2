package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps UI settings (Google Maps is not served here); the placeholder map
 * draws no zoom controls either way.
 */
public final class UiSettings {
	boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
