package com.rallelin.ctc.main;

import android.app.Activity;
import android.os.Bundle;

public class LoginCtc extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
