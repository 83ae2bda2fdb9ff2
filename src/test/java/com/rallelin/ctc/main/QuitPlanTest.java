/*
 * Checks the smoking status and quit plan forms. It covers the schedule a cutting-down plan
 * produces, the values and aids the settings screen reloads into the form, and French choices
 * saved and shown again. It also covers the checks the form makes before it saves. The tests go
 * through the log-in, status page, plan page and plan screen in the order the app shows them,
 * using the Steps helpers, and each starts from a new AppHost.
 */
package com.rallelin.ctc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallelin.ctc.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuitPlanTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@Test
	public void aCuttingDownPlanShowsItsScheduleAndFinishesIntoTheTabs() throws Exception {
		Steps.newUser(host);
		// 20 cigarettes a day, with the aids at positions 0 and 4 checked.
		Steps.fillStatus(host, "20", 0, 4);
		host.click(R.id.preference_smoking_status_screen_button_save);
		Steps.pickQuitDate(host, 20);
		host.click(R.id.preference_screen_quit_plan_button_Save);

		MyQuitPlanCtc plan = host.top(MyQuitPlanCtc.class);
		ViewGroup lines = (ViewGroup) plan.findViewById(R.id.my_quitPlan_LinearLayout);
		// 20 days: 6 days, then weeks 2 and 3, cutting 20 a day down to 15, 10 and 5
		assertEquals(3, lines.getChildCount());
		// The exact strings are compared, spacing included, so any change to the schedule text
		// breaks these checks.
		assertEquals("For 6  days only smoke 15 cigarettes a day.", ((TextView) lines.getChildAt(0)).getText().toString());
		assertEquals("For week 3, only smoke 5 cigarettes a day.", ((TextView) lines.getChildAt(2)).getText().toString());
		host.click(R.id.myquitplan_screen_button_save);
		host.top(TabClassCtc.class);
	}

	@Test
	public void settingsReopensTheFormWithTheSavedValuesAndAids() throws Exception {
		Steps.userWithPlan(host);
		Activity more = Steps.tab(host, 4);
		host.click(more.findViewById(R.id.more_text_mysettings));
		host.click(more.findViewById(R.id.my_settings_btn_reset_smoking_status));

		PreferanceSmokingStatus form = host.top(PreferanceSmokingStatus.class);
		assertEquals(View.VISIBLE, form.findViewById(R.id.preference_smoking_status_container_layout).getVisibility());
		assertEquals("20", ((TextView) form.findViewById(R.id.preference_smoking_status_screen_no_of_ciggaretsPerDay_value_edText)).getText().toString());
		ViewGroup boxes = (ViewGroup) form.findViewById(R.id.preference_smoking_status_screen_quit_aidsLayout);
		// Only positions 0 and 4, the aids Steps.userWithPlan checks, may be ticked; the message
		// names the index that fails.
		for (int i = 0; i < boxes.getChildCount(); i++) {
			assertEquals("aid " + i, i == 0 || i == 4, ((CheckBox) boxes.getChildAt(i)).isChecked());
		}
		// The form is closed so the settings screen is back on top for the quit plan reset.
		form.finish();
		host.settle();

		host.click(more.findViewById(R.id.my_settings_btn_reset_quit_plan));
		form = host.top(PreferanceSmokingStatus.class);
		assertEquals(View.VISIBLE, form.findViewById(R.id.preference_quit_plan_container_layout).getVisibility());
		assertEquals("Bob", ((TextView) form.findViewById(R.id.preference_quit_plan_screen_buddy_name)).getText().toString());
		assertEquals(host.app.getResources().getStringArray(R.array.iAm_quittingArray)[1],
				((TextView) form.findViewById(R.id.preference_quit_plan_screen_iamquitting_text_value)).getText().toString());
	}

	@Test
	public void frenchChoicesComeBackInFrench() throws Exception {
		// The language is written to the shared preferences before the user is made, so the labels
		// read later must come back in French.
		host.app.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", 0).edit().putString("selectedLanguage", "fr").commit();
		Steps.newUser(host);
		Steps.fillStatus(host, "20", 0);
		host.click(R.id.preference_smoking_status_screen_button_save);
		host.click(R.id.preference_quit_plan_screen_quittingFor_RelativeLayout);
		// Entry 0 of the quitting-for list is chosen, and no quit date is picked.
		host.pickFromList(R.id.dilog_data_listview, 0);
		host.click(R.id.preference_screen_quit_plan_button_Save);
		host.click(R.id.myquitplan_screen_button_save);

		Activity more = Steps.tab(host, 4);
		host.click(more.findViewById(R.id.more_text_mysettings));
		host.click(more.findViewById(R.id.my_settings_btn_reset_smoking_status));
		PreferanceSmokingStatus form = host.top(PreferanceSmokingStatus.class);
		CheckBox gum = (CheckBox) ((ViewGroup) form.findViewById(R.id.preference_smoking_status_screen_quit_aidsLayout)).getChildAt(0);
		assertEquals("Gomme à la nicotine", gum.getText().toString());
		assertTrue(gum.isChecked());
		assertEquals("Ma santé", ((TextView) form.findViewById(R.id.preference_quit_plan_screen_quittingFor_text_value)).getText().toString());
	}

	@Test
	public void theFormChecksCigarettesDatesAndTheNetwork() throws Exception {
		Steps.newUser(host);
		// Saving with nothing typed must stop at the prompt about cigarettes.
		host.click(R.id.preference_smoking_status_screen_button_save);
		assertEquals(host.app.getString(R.string.quit_date_noCigsnotEntered_prompt), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);

		Steps.fillStatus(host, "20");
		host.click(R.id.preference_smoking_status_screen_button_save);
		// A quit date 60 days away is refused with the near-future prompt.
		Steps.pickQuitDate(host, 60);
		host.click(R.id.preference_screen_quit_plan_button_Save);
		assertEquals(host.app.getString(R.string.quit_date_nearFuture_prompt), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);

		host.click(R.id.preference_screen_quit_plan_button_cancel);
		host.click(R.id.preference_smoking_status_screen_iWantToQuit_RelativeLayout);
		// "I have already quit", then a date in the future
		host.pickFromList(R.id.dilog_data_listview, 2);
		// Once the user says they already quit, a date 3 days ahead is refused with the
		// already-quit prompt.
		host.click(R.id.preference_smoking_status_screen_button_save);
		Steps.pickQuitDate(host, 3);
		host.click(R.id.preference_screen_quit_plan_button_Save);
		assertEquals(host.app.getString(R.string.quit_date_alreadyQuit_prompt), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);

		Steps.pickQuitDate(host, -3);
		// A past date now passes the date checks, so with the network off the save stops at the
		// network failure and the form stays on top.
		host.setNetwork(false);
		host.click(R.id.preference_screen_quit_plan_button_Save);
		assertEquals(host.app.getString(R.string.NETWORK_FAILED_MESSAGE), host.dialogMessage());
		host.top(PreferanceSmokingStatus.class);
	}
}
