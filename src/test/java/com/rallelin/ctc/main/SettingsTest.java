/*
 * Checks the My Settings screen reached from tab 4: switching language, notifications, log-out,
 * resetting all data, editing my information, the Facebook case and personalisation. openSettings
 * stores the tab's activity in more, and press clicks views inside it, so press only works after
 * openSettings. The tab bar helpers read whichever tab screen is on top. assertTabBarReads needs
 * real text measurement, which is why the language test runs with native graphics.
 */
package com.rallelin.ctc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.facebook.Session;
import com.rallelin.ctc.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private AppHost host;
	private Activity more;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		Session.setActiveSession(null);
	}

	private void openSettings() {
		more = Steps.tab(host, 4);
		host.click(more.findViewById(R.id.more_text_mysettings));
	}

	private void press(int button) {
		host.click(more.findViewById(button));
	}

	private String tabName(int index) {
		TabClassCtc tabs = host.top(TabClassCtc.class);
		// Each tab indicator holds its text in a tab_label view.
		ViewGroup indicator = (ViewGroup) tabs.getTabWidget().getChildAt(index);
		return ((TextView) indicator.findViewById(R.id.tab_label)).getText().toString();
	}

	/** Only the open tab shows as selected, in a colour of its own, and no label cuts a word. */
	private void assertTabBarReads(int open) {
		TabWidget bar = host.top(TabClassCtc.class).getTabWidget();
		// getCurrent picks the drawable that the background shows for the view's present state,
		// and the open tab's colour is the one the others are compared against.
		int openColour = ((ColorDrawable) ((ViewGroup) bar.getChildAt(open)).getChildAt(0).getBackground().getCurrent()).getColor();
		// The tab bar has five tabs, indices 0 to 4.
		for (int i = 0; i < 5; i++) {
			View indicator = ((ViewGroup) bar.getChildAt(i)).getChildAt(0);
			assertEquals(i == open, indicator.isSelected());
			// The colours may only match on the open tab, so every other tab must differ from it.
			assertEquals(i == open, openColour == ((ColorDrawable) indicator.getBackground().getCurrent()).getColor());
			TextView label = (TextView) indicator.findViewById(R.id.tab_label);
			for (String word : label.getText().toString().split(" ")) {
				// Each space-separated word must fit the label's width less its padding; a wider
				// word would be split across lines.
				assertTrue(word, label.getPaint().measureText(word) <= label.getWidth() - label.getTotalPaddingLeft()
						- label.getTotalPaddingRight());
			}
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void languageRestartsTheTabsInFrenchAndBack() throws Exception {
		Steps.userWithPlan(host);
		openSettings();
		// The language switch restarts the tabs, so the tab names and the home label are read
		// afresh from the new tab screen.
		press(R.id.my_settings_btn_language_change);
		assertEquals("Plus", tabName(4));
		assertTabBarReads(4);
		// The activity held in more belongs to the old tab screen, so the current one is fetched
		// again before its header is read.
		more = host.top(TabClassCtc.class).getLocalActivityManager().getCurrentActivity();
		assertEquals("Réglages", ((TextView) more.findViewById(R.id.navbar_mainheader_TView)).getText().toString());
		assertEquals("Cigarette (0)",
				((TextView) HomeCtc.getInstance().findViewById(R.id.home_screen_smoked_Textview)).getText().toString());
		press(R.id.my_settings_btn_language_change);
		assertEquals("More", tabName(4));
		assertTabBarReads(4);
	}

	@Test
	public void notificationsTurnOffAndOn() throws Exception {
		Steps.userWithPlan(host);
		openSettings();
		press(R.id.my_settings_btn_notification);
		// The button's own text shows the state: OFF after one press and ON after the next.
		assertEquals("Notifications (OFF)", ((TextView) more.findViewById(R.id.my_settings_btn_notification)).getText());
		press(R.id.my_settings_btn_notification);
		assertEquals("Notifications (ON)", ((TextView) more.findViewById(R.id.my_settings_btn_notification)).getText());
	}

	@Test
	public void logOutForgetsTheUserAndShowsTheLogIn() throws Exception {
		Steps.userWithPlan(host);
		openSettings();
		press(R.id.my_settings_btn_logout);
		host.top(LoginCtc.class);
		assertFalse(host.app.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", 0).contains("user_id"));
	}

	@Test
	public void resetAllDataStartsTheUserAgain() throws Exception {
		String name = Steps.userWithPlan(host);
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_btn_cancelImgUpdate));
		// Tapping the smoked text logs one cigarette, so the count of 0 at the end shows that the
		// reset removed it.
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_smoked_Textview));
		openSettings();
		press(R.id.my_settings_btn_reset);
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		host.top(LoginCtc.class);

		// The same name and password still log in after the reset, and the user must go through
		// the status and plan pages again as new.
		host.type(R.id.login_screen_username, name);
		host.type(R.id.login_screen_password, "secret");
		host.click(R.id.login_screen_button_login);
		Steps.fillStatus(host, "20");
		host.click(R.id.preference_smoking_status_screen_button_save);
		Steps.pickQuitDate(host, 20);
		host.click(R.id.preference_screen_quit_plan_button_Save);
		host.click(R.id.myquitplan_screen_button_save);
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_btn_cancelImgUpdate));
		assertEquals("Smoked (0)", ((TextView) HomeCtc.getInstance().findViewById(R.id.home_screen_smoked_Textview)).getText());
	}

	@Test
	public void myInformationUpdatesAndTheNextStartStillLogsIn() throws Exception {
		String name = Steps.userWithPlan(host);
		openSettings();
		press(R.id.my_settings_btn_my_information);
		RegistrationCTC form = host.top(RegistrationCTC.class);
		assertEquals(name, ((TextView) form.findViewById(R.id.register_screen_username)).getText().toString());
		assertEquals(View.GONE, form.findViewById(R.id.register_screen_password).getVisibility());
		// Registering with the prefilled values only updates the user and shows the update
		// message.
		host.click(R.id.register_screen_button_register);
		assertEquals(host.app.getString(R.string.update_my_info_msg), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);

		host.top(TabClassCtc.class).finish();
		host.settle();
		// Relaunches from the splash; after the 2.5 s real wait and a settle, the saved user must
		// go straight to the tabs.
		host.launch();
		Thread.sleep(2500);
		host.settle();
		host.top(TabClassCtc.class);
	}

	@Test
	public void myInformationIsNotForAFacebookUser() throws Exception {
		host.start(new android.content.Intent(host.app, LoginCtc.class));
		// The Facebook button logs in without registering and leads to the status page.
		host.click(R.id.login_screen_button_facebook);
		Steps.fillStatus(host, "20");
		host.click(R.id.preference_smoking_status_screen_button_save);
		Steps.pickQuitDate(host, 20);
		host.click(R.id.preference_screen_quit_plan_button_Save);
		host.click(R.id.myquitplan_screen_button_save);
		openSettings();
		press(R.id.my_settings_btn_my_information);
		assertEquals(host.app.getString(R.string.my_info_btn_fb_logged_msg), host.dialogMessage());
	}

	@Test
	public void myPersonalisationOpensHomeInPersonalisationMode() throws Exception {
		Steps.userWithPlan(host);
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_btn_cancelImgUpdate));
		openSettings();
		press(R.id.my_settings_btn_my_personalization);
		assertEquals(0, host.top(TabClassCtc.class).getTabHost().getCurrentTab());
		assertEquals(View.VISIBLE, HomeCtc.getInstance().findViewById(R.id.home_screen_personalization_layout).getVisibility());
	}
}
