package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Google Maps map (Google Maps is not served here). It keeps its markers, camera
 * and listeners, and its placeholder view draws the markers around the camera's target.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	final List<Marker> markers = new ArrayList<Marker>();
	CameraPosition camera = new CameraPosition.Builder().build();
	OnMarkerClickListener onMarkerClickListener;
	OnMapClickListener onMapClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private final UiSettings uiSettings = new UiSettings();
	private final MapView view;
	private boolean myLocationEnabled;
	private int mapType = MAP_TYPE_NORMAL;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	GoogleMap(MapView view) {
		this.view = view;
	}

	/**
	 * Only stored in this stub, unlike Google Maps, which shows the device's location.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void animateCamera(CameraUpdate update) {
		// The camera jumps and the listener hears at once in this stub, where Google Maps animates
		// first and reports after.
		camera = update.position;
		view.refresh();
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.refresh();
		return marker;
	}

	public void clear() {
		markers.clear();
		view.refresh();
	}
}
