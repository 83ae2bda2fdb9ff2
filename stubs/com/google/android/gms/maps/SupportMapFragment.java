package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Google Maps fragment (Google Maps is not served here): it shows the stand-in
 * map's placeholder view.
 */
public class SupportMapFragment extends Fragment {
	private MapView view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = new MapView(inflater.getContext());
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	public GoogleMap getMap() {
		return view == null ? null : view.map;
	}
}
