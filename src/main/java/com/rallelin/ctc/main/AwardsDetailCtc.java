package com.rallelin.ctc.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class AwardsDetailCtc {
	private static AwardsDetailCtc screen;
	private LinearLayout mParentLayout;

	public static AwardsDetailCtc getScreen() {
		if (screen == null) {
			screen = new AwardsDetailCtc();
		}
		return screen;
	}

	public LinearLayout setInflater(LayoutInflater inflater) {
		mParentLayout = (LinearLayout) inflater.inflate(R.layout.awards_detail_screen, null);
		return mParentLayout;
	}

	public void onCreate(Intent intent, Bundle savedInstanceState) {
	}
}
