package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * The stand-in map's placeholder view: a plain background with each marker's image placed around
 * the camera's target (a Mercator-free projection: 256 * 2^zoom pixels span 360 degrees). A tap
 * on a marker reaches the marker listener, any other tap the map listener.
 */
final class MapView extends FrameLayout {
	final GoogleMap map = new GoogleMap(this);

	MapView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(170, 211, 223));
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (map.onMapClickListener != null) {
					// Reports the camera target in this stub, unlike Google Maps, which gives the
					// tapped point.
					map.onMapClickListener.onMapClick(map.camera.target);
				}
			}
		});
	}

	void refresh() {
		removeAllViews();
		for (final Marker marker : map.markers) {
			ImageView pin = new ImageView(getContext());
			if (marker.getIcon() != null) {
				pin.setImageResource(marker.getIcon().resourceId);
			}
			pin.setContentDescription(marker.getTitle());
			pin.setTag(marker);
			pin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (map.onMarkerClickListener != null) {
						// The listener's result is ignored in this stub, unlike Google Maps, which
						// on false centres the marker and opens its info window.
						map.onMarkerClickListener.onMarkerClick(marker);
					}
				}
			});
			addView(pin, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		double pixelsPerDegree = 256 * Math.pow(2, map.camera.zoom) / 360;
		LatLng centre = map.camera.target;
		for (int i = 0; i < getChildCount(); i++) {
			View pin = getChildAt(i);
			LatLng at = ((Marker) pin.getTag()).getPosition();
			int x = (int) ((right - left) / 2 + (at.longitude - centre.longitude) * pixelsPerDegree);
			int y = (int) ((bottom - top) / 2 - (at.latitude - centre.latitude) * pixelsPerDegree);
			int w = pin.getMeasuredWidth();
			int h = pin.getMeasuredHeight();
			pin.layout(x - w / 2, y - h, x - w / 2 + w, y);
		}
	}
}
