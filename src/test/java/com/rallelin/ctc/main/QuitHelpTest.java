/*
 * Walks the Quit Help tab, tab 3, of a user built by Steps.userWithPlan. It covers the expandable
 * sections, the topic screens and their way back, the crave crusher screens and the
 * country-dependent quit line number. It also checks the intents sent outside the app for web
 * pages, the store, dialling and SMS. The helpers share the help field, which holds the tab's
 * activity from openQuitHelp onward, so back and header must only be called after openQuitHelp.
 * Outside intents are read from the end of host.outsideIntents, where the newest request sits.
 */
package com.rallelin.ctc.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallelin.ctc.host.AppHost;
import com.rallelin.ctc.host.HostShadows;
import com.rallelin.ctc.main.more.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class QuitHelpTest {
	private AppHost host;
	private Activity help;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	private void openQuitHelp() {
		Steps.userWithPlan(host);
		help = Steps.tab(host, 3);
	}

	private void back() {
		// Presses back on the tab's activity itself, then settles so the screen it returns to is
		// drawn before header reads it.
		help.onBackPressed();
		host.settle();
	}

	private String header() {
		return ((TextView) help.findViewById(R.id.navbar_mainheader_TView)).getText().toString();
	}

	@Test
	public void everySectionAndTopicOpensAndBackReturnsToQuitHelp() throws Exception {
		openQuitHelp();
		// Each pair is the heading that is tapped and the layout that heading shows and hides.
		int[][] toggles = { { R.id.quit_help_text_cravecontrol, R.id.quit_help_liner_cravecontrol },
				{ R.id.quit_help_text_craveexpectation, R.id.quit_help_liner_craveexceptions },
				{ R.id.quit_help_text_online, R.id.quit_help_online_resources_Togglelayout },
				{ R.id.quit_help_text_distractthecrave, R.id.quit_help_liner_distractTheCrave_popup },
				{ R.id.quit_help_text_crave_community, R.id.quit_help_crave_community_Togglelayout } };
		for (int[] t : toggles) {
			host.click(help.findViewById(t[0]));
			assertEquals(View.VISIBLE, help.findViewById(t[1]).getVisibility());
			// A second tap closes the section again, so every section ends hidden before the next
			// one is tried.
			host.click(help.findViewById(t[0]));
			assertEquals(View.GONE, help.findViewById(t[1]).getVisibility());
		}
		String title = host.app.getString(R.string.quit_help_title);
		int[] topics = { R.id.quit_help_text_handlingtriggers, R.id.quit_help_text_withdrawal,
				R.id.quit_help_text_handlingslip, R.id.quit_help_text_weightgain, R.id.quit_help_text_tobacooalcolol,
				R.id.quit_help_text_othertobacoo, R.id.quit_help_text_marijuana };
		for (int topic : topics) {
			host.click(help.findViewById(topic));
			// Every topic opens in the same crave_control_parentLayout, and back must return to
			// the Quit Help title.
			assertEquals(View.VISIBLE, help.findViewById(R.id.crave_control_parentLayout).getVisibility());
			back();
			assertEquals(title, header());
		}
		// These two screens are only checked for their way back.
		for (int screen : new int[] { R.id.quit_help_text_quitaids, R.id.quit_help_text_quitline }) {
			host.click(help.findViewById(screen));
			back();
			assertEquals(title, header());
		}
		host.click(help.findViewById(R.id.quit_help_text_cravecrusher));
		host.click(help.findViewById(R.id.crave_crusher_text_crush_it_title));
		assertEquals(host.app.getString(R.string.crush_it_title), header());
		// Back from Crush it returns to the crave crusher list, whose Crush it entry must be
		// visible again.
		back();
		assertEquals(View.VISIBLE, help.findViewById(R.id.crave_crusher_text_crush_it_title).getVisibility());
		host.click(help.findViewById(R.id.crave_crusher_text_crush_it_title));
		// The navbar back button is tried as well, and Crush it must open again after it.
		host.click(help.findViewById(R.id.navbar_back_button));
		host.click(help.findViewById(R.id.crave_crusher_text_crush_it_title));
		assertEquals(host.app.getString(R.string.crush_it_title), header());
		back();
		// Two backs are needed: one leaves Crush it, the next leaves the crave crusher list.
		back();
		assertEquals(title, header());
	}

	@Test
	public void quitLineGivesTheNumberForTheCountryOfTheFix() throws Exception {
		openQuitHelp();
		// The location fix and the address list are both set before the quit line opens, so its
		// lookup sees them.
		host.setLocation(43.65, -79.38);
		Address toronto = new Address(Locale.CANADA);
		toronto.setAddressLine(0, "100 Queen St W");
		toronto.setLocality("Toronto");
		toronto.setCountryName("Canada");
		HostShadows.Places.places.add(toronto);
		host.click(help.findViewById(R.id.quit_help_text_quitline));
		assertEquals(host.app.getString(R.string.quitLine_number_canada),
				((TextView) help.findViewById(R.id.quit_line_number)).getText().toString());
		back();

		host.setLocation(40.71, -74.0);
		Address newYork = new Address(Locale.US);
		newYork.setAddressLine(0, "20 W 34th St");
		newYork.setLocality("New York");
		newYork.setCountryName("United States");
		// set(0, ...) replaces Toronto instead of adding, so the list still holds a single
		// address, New York.
		HostShadows.Places.places.set(0, newYork);
		host.click(help.findViewById(R.id.quit_help_text_quitline));
		String number = host.app.getString(R.string.quitLine_number_american);
		assertEquals(number, ((TextView) help.findViewById(R.id.quit_line_number)).getText().toString());
		host.click(help.findViewById(R.id.quit_line_bannerLayout));
		// The newest outside intent is the dial request from tapping the banner.
		Intent dial = host.outsideIntents.get(host.outsideIntents.size() - 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
	}

	@Test
	public void outsideLinksOpenTheWebViewOnHttpAndTheMarketForGames() throws Exception {
		openQuitHelp();
		host.click(help.findViewById(R.id.quit_help_text_online));
		host.click(help.findViewById(R.id.quit_help_online_resources_leaveThePack));
		WebViewActivity web = host.top(WebViewActivity.class);
		assertEquals("http://www.leavethepackbehind.org/",
				shadowOf((WebView) web.findViewById(R.id.webview_local_webView1)).getLastLoadedUrl());
		assertEquals(host.app.getString(R.string.quit_help_leavepack),
				((TextView) web.findViewById(R.id.navbar_mainheader_TView)).getText().toString());
		// turned, the page is loaded again
		WebViewActivity turned = Robolectric.buildActivity(WebViewActivity.class, web.getIntent()).setup().recreate().get();
		// A separate activity built from the same intent is set up and recreated, and its WebView
		// must hold the same URL after recreation.
		assertEquals("http://www.leavethepackbehind.org/",
				shadowOf((WebView) turned.findViewById(R.id.webview_local_webView1)).getLastLoadedUrl());
		// Finishing the web view and settling puts Quit Help back on top for the next clicks.
		web.finish();
		host.settle();

		host.click(help.findViewById(R.id.quit_help_text_distractthecrave));
		host.click(help.findViewById(R.id.distract_me_btn_games));
		assertEquals("market://search?q=top+free+games&c=apps",
				host.outsideIntents.get(host.outsideIntents.size() - 1).getDataString());
		// on a device without a store app, Games opens nothing and the screen stays
		shadowOf(host.app).checkActivities(true);
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
		// activity resolves. No store app is registered, so this tap cannot open the market, and
		// the popup must stay visible.
		host.click(help.findViewById(R.id.distract_me_btn_games));
		assertEquals(View.VISIBLE, help.findViewById(R.id.quit_help_liner_distractTheCrave_popup).getVisibility());
	}

	@Test
	public void textMyQuitBuddyOpensAnSmsToTheBuddy() throws Exception {
		openQuitHelp();
		host.click(help.findViewById(R.id.quit_help_text_distractthecrave));
		host.click(help.findViewById(R.id.distract_me_btn_textquitbuddy));
		Intent sms = host.outsideIntents.get(host.outsideIntents.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The number is the buddy number that Steps.userWithPlan typed.
		assertEquals("sms:5551234", sms.getDataString());
	}

	@Test
	public void withoutABuddyTextMyQuitBuddySaysSo() throws Exception {
		// Takes the same path as Steps.userWithPlan, but types no buddy name or number and checks
		// no aids.
		Steps.newUser(host);
		Steps.fillStatus(host, "20");
		host.click(R.id.preference_smoking_status_screen_button_save);
		Steps.pickQuitDate(host, 20);
		host.click(R.id.preference_screen_quit_plan_button_Save);
		host.click(R.id.myquitplan_screen_button_save);
		help = Steps.tab(host, 3);
		host.click(help.findViewById(R.id.quit_help_text_distractthecrave));
		host.click(help.findViewById(R.id.distract_me_btn_textquitbuddy));
		assertEquals(host.app.getString(R.string.no_quit_buddy_specified), host.toast());
	}

	@Test
	public void myQuitPlanShowsThePlan() throws Exception {
		openQuitHelp();
		host.click(help.findViewById(R.id.quit_help_text_quitPlan));
		MyQuitPlanCtc plan = host.top(MyQuitPlanCtc.class);
		// The 20-day cutting-down plan of Steps.userWithPlan gives three schedule lines.
		assertEquals(3, ((android.view.ViewGroup) plan.findViewById(R.id.my_quitPlan_LinearLayout)).getChildCount());
		assertEquals(View.VISIBLE, plan.findViewById(R.id.myquitplan_screen_button_quitHelp).getVisibility());
	}

	@Test
	public void craveControlsResetOpensThePlanFormWithTheSavedPlan() throws Exception {
		openQuitHelp();
		host.click(help.findViewById(R.id.quit_help_text_handlingslip));
		// Reset opens the form at its plan section, filled from the saved plan; saving then
		// returns to the plan screen.
		host.click(help.findViewById(R.id.cravecontrol_button_reset));
		PreferanceSmokingStatus form = host.top(PreferanceSmokingStatus.class);
		assertEquals(View.VISIBLE, form.findViewById(R.id.preference_quit_plan_container_layout).getVisibility());
		assertEquals("5551234", ((TextView) form.findViewById(R.id.preference_quit_plan_screen_buddy_number)).getText().toString());
		host.click(R.id.preference_screen_quit_plan_button_Save);
		host.top(MyQuitPlanCtc.class);
	}
}
