/*
 * Runs the Home tab through AppHost. The tests cover the five tabs and closing the app, the plan's
 * figures, smoked and craving reports with their trigger form, personalising Home with a picked
 * photo and message, resetting the plan after a smoke, and switching language. The smoked, craving
 * and distraction views are all found in HomeCtc's window through HomeCtc.getInstance, and the
 * server's state is read back through WebSync.
 */
package com.rallelin.ctc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rallelin.ctc.host.AppHost;
import com.rallelin.ctc.main.more.MoreCtc;
import com.rallelin.ctc.net.controller.WebSync;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	private String text(int id) {
		return ((TextView) HomeCtc.getInstance().findViewById(id)).getText().toString();
	}

	/** Motivational image 1 to 4, which lies over its border in the frame. */
	private View image(int slot) {
		return ((ViewGroup) HomeCtc.getInstance().findViewById(slot).getParent()).getChildAt(1);
	}

	private void skipPersonalising() {
		// Dismisses the personalisation panel, which is still showing right after setup.
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_btn_cancelImgUpdate));
	}

	@Test
	public void theFiveTabsRunTheirActivitiesAndBackFromHomeCloses() throws Exception {
		Steps.userWithPlan(host);
		Class<?>[] tabs = { HomeCtc.class, AwardsCtc.class, ProgressCtc.class, QuitHelpCtcActivity.class, MoreCtc.class };
		// Tabs are selected from last to first, so the loop ends on Home, the tab whose back press
		// the test then makes; with no activity left, top is null.
		for (int i = tabs.length - 1; i >= 0; i--) {
			assertEquals(tabs[i], Steps.tab(host, i).getClass());
		}
		HomeCtc.getInstance().onBackPressed();
		host.settle();
		assertNull(host.top());
	}

	@Test
	public void homeShowsThePlansFigures() throws Exception {
		Steps.userWithPlan(host);
		assertEquals(View.VISIBLE, HomeCtc.getInstance().findViewById(R.id.home_screen_personalization_layout).getVisibility());
		skipPersonalising();
		assertEquals("Smoked (0)", text(R.id.home_screen_smoked_Textview));
		assertEquals("Craving (0)", text(R.id.home_screen_cravings_Textview));
		assertEquals("Days to quit day\n(20)", text(R.id.home_screen_countdown_value));
		assertEquals("Allowance left\n(15)", text(R.id.home_screen_allowance_value));
		assertEquals("You can do it", text(R.id.navbar_mainheader_TView));
		// With nothing personalised, the first image's tag is the first default image URL.
		String tag = (String) image(1).getTag();
		assertEquals("http://quitapp.example/services/images/default1.png", tag);
	}

	@Test
	public void smokedAndCravingCountAndTheTriggerFormSaves() throws Exception {
		Steps.userWithPlan(host);
		skipPersonalising();
		// With the network off, a craving tap shows the network-failure dialog and counts nothing;
		// the view stays clickable afterwards.
		host.setNetwork(false);
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_cravings_Textview));
		assertEquals(host.app.getString(R.string.NETWORK_FAILED_MESSAGE), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		host.setNetwork(true);
		assertTrue(HomeCtc.getInstance().findViewById(R.id.home_screen_cravings_Textview).isClickable());
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_smoked_Textview));
		host.click(HomeCtc.getInstance().findViewById(R.id.smoked_report_button_Save));
		assertEquals(host.app.getString(R.string.select_triggers_prompt), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		host.click(HomeCtc.getInstance().findViewById(R.id.smoked_report_screen_i_am_RelativeLayout));
		host.pickFromList(R.id.dilog_data_listview, 1);
		host.click(HomeCtc.getInstance().findViewById(R.id.smoked_report_button_Save));
		assertEquals(host.app.getString(R.string.feedback_saved_msg), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		host.click(HomeCtc.getInstance().findViewById(R.id.navbar_back_button));

		// The second smoked visit is left without saving, yet Smoked ends at 2, while Craving is 1
		// from the single online visit.
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_smoked_Textview));
		host.click(HomeCtc.getInstance().findViewById(R.id.navbar_back_button));
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_cravings_Textview));
		assertEquals("20 days until your quit day", text(R.id.smoked_report_days_smokefree1));
		assertEquals(View.VISIBLE, HomeCtc.getInstance().findViewById(R.id.smoked_report_screen_button_DistractMe).getVisibility());
		host.click(HomeCtc.getInstance().findViewById(R.id.smoked_report_screen_button_DistractMe));
		host.click(HomeCtc.getInstance().findViewById(R.id.distract_me_btn_twitter));
		Activity page = host.top();
		// The Twitter button starts one of the app's own activities, since it lands on the host's
		// stack, with the page's address as its data.
		assertEquals("myscheme://twitter.com/ExamplePage", page.getIntent().getDataString());
		// Finishing it and settling removes it from the stack and resumes Home.
		page.finish();
		host.settle();
		host.click(HomeCtc.getInstance().findViewById(R.id.navbar_back_button));
		host.click(HomeCtc.getInstance().findViewById(R.id.navbar_back_button));
		assertEquals("Smoked (2)", text(R.id.home_screen_smoked_Textview));
		assertEquals("Craving (1)", text(R.id.home_screen_cravings_Textview));

		String userId = host.app.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", 0).getString("user_id", "0");
		JSONObject figures = new JSONObject(new WebSync().getHealthCalculators(userId, "healtcalc.php")).getJSONObject("data");
		// The server keeps a single smoking trigger, whose who field is 1.
		assertEquals(1, figures.getJSONArray("smokingTriggers").length());
		assertEquals("1", figures.getJSONArray("smokingTriggers").getJSONObject(0).getString("who"));
	}

	@Test
	public void aPickedPhotoAndMessagePersonaliseHome() throws Exception {
		// The gallery is set up before the user is made, ahead of the photo pick later in this
		// test.
		Steps.gallery();
		Steps.userWithPlan(host);
		host.click(image(1));
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio1)).setChecked(true);
		// Choosing radio1 and pressing Done, followed by the gallery pick, replaces image 1.
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.options_popup_button_done));
		Steps.pickFromGallery(host, HomeCtc.getInstance());
		((TextView) HomeCtc.getInstance().findViewById(R.id.navbar_subheader_personaliseMsg_edit_text)).setText("Stay strong");
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_button_updateImges));

		assertEquals("Stay strong", text(R.id.navbar_mainheader_TView));
		// After the update, image 1 is tagged with an uploads URL while image 2 keeps its default,
		// so only the picked slot changed.
		String first = (String) image(1).getTag();
		assertTrue(first, first.startsWith("http://quitapp.example/services/uploads/"));
		assertEquals("http://quitapp.example/services/images/default2.png", image(2).getTag());
	}

	@Test
	public void aSmokeAfterTheQuitDayLeadsToResettingThePlan() throws Exception {
		Steps.newUser(host);
		// The plan is made through the status, quit plan and my-plan forms here, with entry 0
		// picked from the quit list.
		Steps.fillStatus(host, "10");
		host.click(R.id.preference_smoking_status_screen_iWantToQuit_RelativeLayout);
		host.pickFromList(R.id.dilog_data_listview, 0);
		host.click(R.id.preference_smoking_status_screen_button_save);
		host.click(R.id.preference_screen_quit_plan_button_Save);
		host.click(R.id.myquitplan_screen_button_save);
		skipPersonalising();

		// A smoked report asks twice, first with the reset prompt and then with the warning;
		// agreeing to both opens the smoking status form with its quit plan part shown.
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_smoked_Textview));
		assertEquals(host.app.getString(R.string.quit_date_reset_prompt), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(host.app.getString(R.string.quit_date_reset_warning), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		PreferanceSmokingStatus form = host.top(PreferanceSmokingStatus.class);
		assertEquals(View.VISIBLE, form.findViewById(R.id.preference_quit_plan_container_layout).getVisibility());
	}

	@Test
	public void aFrenchMessageShowsInEnglishOnceTheLanguageIsEnglish() throws Exception {
		// French is stored before setup, so the app starts in French.
		host.app.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", 0).edit().putString("selectedLanguage", "fr").commit();
		Steps.userWithPlan(host);
		((TextView) HomeCtc.getInstance().findViewById(R.id.navbar_subheader_personaliseMsg_edit_text)).setText("Mon apparence");
		// Once the panel is skipped, the typed message shows in the header as a full French
		// sentence.
		skipPersonalising();
		assertEquals("J'arrête pour améliorer mon apparence", text(R.id.navbar_mainheader_TView));

		// The stored choice, updateLanguage and a redraw through showHomeCtc together switch Home
		// to English, where the same message becomes the English sentence.
		host.app.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", 0).edit().putString("selectedLanguage", "en").commit();
		ApplicationCtc.updateLanguage(HomeCtc.getInstance(), "en");
		HomeCtc.getInstance().showHomeCtc(false, false);
		host.settle();
		assertEquals("I am quitting to improve the way I look", text(R.id.navbar_mainheader_TView));
	}
}
