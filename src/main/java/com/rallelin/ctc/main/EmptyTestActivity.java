package com.rallelin.ctc.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows a fixed layout; its only behavior is sending back presses to tab 0.
 */
public class EmptyTestActivity extends Activity  {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_test_creen);

	}
	
	@Override
    public void onBackPressed() {
    	TabClassCtc main = TabClassCtc.getInstance();
    	main.setCurrentTab(0);
        // Don't call super: back switches to the first tab instead of
        // leaving this activity.
    }


}
