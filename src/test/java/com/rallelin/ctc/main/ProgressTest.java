/*
 * Checks the Progress tab's charts and calculators against events logged at chosen times. The at
 * helper sets the service clock through the quitserver.time system property, which tearDown
 * clears. The log helper taps a home button and comes back, and field reads a chart view's private
 * int arrays by reflection. logTwoDays builds the shared history of two smokes and three cravings
 * over the plan's first two days.
 */
package com.rallelin.ctc.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallelin.ctc.host.AppHost;
import com.rallelin.ctc.main.graph.ByHourGraph;
import com.rallelin.ctc.main.graph.Drawing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressTest {
	private AppHost host;
	/**
	 * JUnit 4 creates a new instance per test, so day 0 is the date the test runs.
	 */
	private final LocalDate start = LocalDate.now();

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		System.clearProperty("quitserver.time");
	}

	/** Sets the service's clock to a day of the plan (0 is its first) at an hour and minute. */
	private void at(int day, int hour, int minute) {
		// LocalDateTime.toString gives ISO-8601 and drops zero seconds, so at(1, 14, 40) yields
		// the next day's date followed by "T14:40".
		System.setProperty("quitserver.time", LocalDateTime.of(start.plusDays(day), LocalTime.of(hour, minute)).toString());
	}

	private void log(int button) {
		host.click(HomeCtc.getInstance().findViewById(button));
		// Back returns to the home screen so the next logging button can be reached.
		host.click(HomeCtc.getInstance().findViewById(R.id.navbar_back_button));
	}

	private static int[] field(Object chart, String name) throws Exception {
		Field f = chart.getClass().getDeclaredField(name);
		f.setAccessible(true);
		// Throws if the chart class declares no such field or if the field is not an int array.
		return (int[]) f.get(chart);
	}

	/** Smokes at 10:00 and cravings at 14:00 on the plan's first two days, looked at on day 2 at 15:30. */
	private Activity logTwoDays() {
		Steps.userWithPlan(host);
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_btn_cancelImgUpdate));
		// In order: day 0 has a smoke at 10:15 and a craving at 14:20; day 1 has a smoke at 10:05
		// and cravings at 14:40 and 14:50. That makes one smoke and one craving on day 0, and one
		// smoke and two cravings on day 1.
		at(0, 10, 15);
		log(R.id.home_screen_smoked_Textview);
		at(0, 14, 20);
		log(R.id.home_screen_cravings_Textview);
		at(1, 10, 5);
		log(R.id.home_screen_smoked_Textview);
		at(1, 14, 40);
		log(R.id.home_screen_cravings_Textview);
		at(1, 14, 50);
		log(R.id.home_screen_cravings_Textview);
		// The clock stays at day 1, 15:30 while the tab opens, which sets the newest day and hour
		// the charts show.
		at(1, 15, 30);
		return Steps.tab(host, 2);
	}

	@Test
	public void theChartsShowEachSmokeAndCravingOnItsDayAndHour() throws Exception {
		Activity progress = logTwoDays();
		ViewPager pager = (ViewPager) progress.findViewById(R.id.progress_screen_barChart_horizontal_pager);
		Drawing week = (Drawing) pager.getChildAt(0);
		// newest first: today, then the plan's first day
		assertArrayEquals(new int[] { 1, 1, 0, 0, 0, 0, 0 }, field(week, "smokingVal"));
		assertArrayEquals(new int[] { 2, 1, 0, 0, 0, 0, 0 }, field(week, "cravingsVal"));
		host.screenshot("progress-by-day");

		// Cancel switches the pager to the hourly pages.
		host.click(progress.findViewById(R.id.locpicker_buttonCancel));
		ByHourGraph lastHours = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof ByHourGraph && pager.getCurrentItem() == 1) {
				lastHours = (ByHourGraph) pager.getChildAt(i);
			}
		}
		// the newest page holds 15:00 back to 10:00, newest first
		assertEquals(2, pager.getAdapter().getCount());
		int[] smokes = null, cravings = null;
		// The page is picked by its content rather than its child position: it is the page whose
		// slot 5 holds a smoke.
		for (int i = 0; i < pager.getChildCount(); i++) {
			int[] s = field(pager.getChildAt(i), "smokingVal");
			if (s[5] == 1) {
				smokes = s;
				cravings = field(pager.getChildAt(i), "cravingsVal");
			}
		}
		// Slots run from 15:00 at slot 0 back to 10:00 at slot 5. The 10:05 smoke falls in slot 5,
		// and both the 14:40 and the 14:50 craving fall in slot 1; day 0's events are not on this
		// page.
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 1 }, smokes);
		assertArrayEquals(new int[] { 0, 2, 0, 0, 0, 0 }, cravings);
		host.screenshot("progress-by-hour");
	}

	@Test
	public void theCalculatorsCountWhatWasLogged() throws Exception {
		Activity progress = logTwoDays();
		assertEquals("Progress", ((TextView) progress.findViewById(R.id.navbar_mainheader_TView)).getText().toString());
		host.click(progress.findViewById(R.id.progress_screen_mysokingTriggers_button));
		assertEquals("Health calculators", ((TextView) progress.findViewById(R.id.navbar_mainheader_TView)).getText().toString());
		// Both smokes count as slips and all three cravings as crushes.
		assertEquals("2", ((TextView) progress.findViewById(R.id.health_calculators_no_ofSlips_value)).getText().toString());
		assertEquals("3", ((TextView) progress.findViewById(R.id.health_calculators_no_ofCravingsCrushes_value)).getText().toString());
	}

	@Test
	public void theTriggerFormLeadsToTheListOfSavedTriggers() throws Exception {
		Steps.userWithPlan(host);
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_btn_cancelImgUpdate));
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_smoked_Textview));
		host.click(HomeCtc.getInstance().findViewById(R.id.smoked_report_screen_i_am_RelativeLayout));
		// List positions 3, 4 and 2 pick who, where and feeling; positions 3 and 4 give the
		// "Family" and "The wheel" texts asserted below.
		host.pickFromList(R.id.dilog_data_listview, 3);
		host.click(HomeCtc.getInstance().findViewById(R.id.smoked_report_screen_i_am_at_RelativeLayout));
		host.pickFromList(R.id.dilog_data_listview, 4);
		host.click(HomeCtc.getInstance().findViewById(R.id.smoked_report_screen_i_am_feeling_RelativeLayout));
		host.pickFromList(R.id.dilog_data_listview, 2);
		host.click(HomeCtc.getInstance().findViewById(R.id.smoked_report_button_Save));
		host.pressDialogButton(android.app.AlertDialog.BUTTON_POSITIVE);

		host.click(HomeCtc.getInstance().findViewById(R.id.smoked_report_button_MySmokingTriggers));
		// The triggers button switches tabs; the screen is then the tab host's current activity.
		Activity progress = host.top(TabClassCtc.class).getLocalActivityManager().getCurrentActivity();
		ListView triggers = (ListView) progress.findViewById(R.id.my_smoking_triggers_listView);
		assertEquals(1, triggers.getAdapter().getCount());
		View row = triggers.getAdapter().getView(0, null, triggers);
		assertEquals("Family", ((TextView) row.findViewById(R.id.item_who_TView)).getText().toString());
		assertEquals("The wheel", ((TextView) row.findViewById(R.id.item_where_TView)).getText().toString());
		String sentence = ((TextView) progress.findViewById(R.id.most_common_triggers_TView)).getText().toString();
		// This test sets no clock with at, so the time of day follows the real clock, and the
		// pattern accepts any of the four periods.
		assertTrue(sentence, sentence.matches(
				"Your most common triggers: in the (morning|afternoon|evening|night), with family, at the wheel, feeling bored"));
	}
}
