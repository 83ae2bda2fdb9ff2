/*
 * Checks the splash screen: the terms of use stay hidden until a real 2.5 s wait has passed, the
 * language button switches them between English and French, and cancel leaves no activity on top.
 */
package com.rallelin.ctc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallelin.ctc.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void termsShowAfterTheSplashAndSwitchLanguage() throws Exception {
		AppHost host = new AppHost();
		CrushTheCraveSplash splash = (CrushTheCraveSplash) host.launch();
		View terms = splash.findViewById(R.id.splashscreen_terms_of_use_layout);
		assertEquals(View.GONE, terms.getVisibility());

		// The wait is real time, and the settle afterwards must leave the terms shown.
		Thread.sleep(2500);
		host.settle();
		assertEquals(View.VISIBLE, terms.getVisibility());
		TextView text = (TextView) splash.findViewById(R.id.terms_of_use_textView);
		assertTrue(text.getText().toString().startsWith("Terms of use"));

		host.click(splash.findViewById(R.id.splashscreen_button_language));
		assertTrue(text.getText().toString().startsWith("Conditions d'utilisation"));
		// Upper-casing makes the check hold whatever case the button's text is given in.
		assertEquals("ANNULER", ((Button) splash.findViewById(R.id.splashscreen_button_cancel)).getText().toString().toUpperCase());
		host.click(splash.findViewById(R.id.splashscreen_button_language));
		assertTrue(text.getText().toString().startsWith("Terms of use"));

		host.click(splash.findViewById(R.id.splashscreen_button_cancel));
		assertNull(host.top());
	}
}
