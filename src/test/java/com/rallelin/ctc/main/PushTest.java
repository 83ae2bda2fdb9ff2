/*
 * Drives the app under Robolectric to check what push messages, notification taps, the
 * notification dialog and the home-screen widget open. Each test gets a new AppHost and, where it
 * matters, a cleared Facebook session. Most tests then build a logged-in user with a plan through
 * Steps.userWithPlan and send the app to the background. They push a Bundle carrying a type code
 * and message text, then tap the notification by tag and id. Assertions read the activity on top,
 * its current tab and dialog text, and the package manager's enabled state for the widget.
 */
package com.rallelin.ctc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltedex.ctc.widget.MedAppWidget;
import com.facebook.Session;
import com.rallelin.ctc.host.AppHost;
import com.rallelin.ctc.main.more.MoreCtc;
import com.rallelin.ctc.main.more.NotificationDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// Session's active session is static, so clearing it stops a Facebook log-in from one test
		// reaching the next.
		Session.setActiveSession(null);
	}

	/**
	 * Every push carries the string keys type and message; tests add extra keys such as awardId or
	 * friendId to the returned Bundle.
	 */
	private static Bundle message(String type, String text) {
		Bundle push = new Bundle();
		push.putString("type", type);
		push.putString("message", text);
		return push;
	}

	@Test
	public void anAwardInTheBackgroundOpensAwardsWithTheNewMark() throws Exception {
		Steps.userWithPlan(host);
		// Clears the unlocked awards and the new-award flag, so the new mark checked at the end
		// can only come from this push.
		host.app.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", 0).edit().putString("unlockedAwardIds", "")
				.putBoolean("isNewAwardAchieved", false).commit();
		host.toBackground();
		Bundle push = message("1", "You reached your quit day!");
		push.putString("awardId", "2");
		host.push(push);
		// With the app in the background, the push opens no screen; only the tap below does.
		assertNull(host.top());

		host.tapNotification("award_nootify_tag", 111);
		assertEquals("You reached your quit day!", host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		TabClassCtc tabs = host.top(TabClassCtc.class);
		// Tab index 1 is where the award leads, and the first child of its indicator must carry
		// the tag new.
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		assertEquals("new", ((ViewGroup) tabs.getTabWidget().getChildAt(1)).getChildAt(0).getTag());
	}

	@Test
	public void aBuddyMessageOpensFindBuddies() throws Exception {
		Steps.userWithPlan(host);
		host.toBackground();
		Bundle push = message("4", "hi");
		push.putString("friendId", "7");
		host.push(push);

		host.tapNotification("buddy_msg_notify", 112);
		TabClassCtc tabs = host.top(TabClassCtc.class);
		assertEquals(4, tabs.getTabHost().getCurrentTab());
		assertEquals(host.app.getString(R.string.buddies_text),
				((TextView) MoreCtc.getInstance().findViewById(R.id.navbar_mainheader_TView)).getText().toString());
	}

	@Test
	public void anAwardAndAReminderEachOpenWhereTheyBelong() throws Exception {
		Steps.userWithPlan(host);
		host.toBackground();
		Bundle award = message("1", "An award");
		award.putString("awardId", "3");
		host.push(award);
		host.push(message("3", ""));
		host.tapNotification("award_nootify_tag", 111);
		assertEquals("An award", host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, host.top(TabClassCtc.class).getTabHost().getCurrentTab());

		// Sent back to the background so the second tap starts from the same state as the first.
		host.toBackground();
		host.tapNotification("no_app_uses_notify", 114);
		assertEquals(0, host.top(TabClassCtc.class).getTabHost().getCurrentTab());
		assertTrue(host.dialogMessage().endsWith(host.app.getString(R.string.notification_app_not_using)));
	}

	@Test
	public void withNobodyLoggedInANotificationOpensTheLogIn() throws Exception {
		// a new process: the tabs of an earlier test are not running
		java.lang.reflect.Field tabs = TabClassCtc.class.getDeclaredField("mTabClass");
		tabs.setAccessible(true);
		// The field is static, since it is set with a null target, so clearing it drops any tab
		// screen left by an earlier test. No user is created here, so the tap has to end on the
		// log-in.
		tabs.set(null, null);
		Bundle push = message("1", "An award");
		push.putString("awardId", "3");
		host.push(push);
		host.tapNotification("award_nootify_tag", 111);
		host.top(LoginCtc.class);
	}

	@Test
	public void theNotificationDialogStartsTheApp() throws Exception {
		// Started directly with the messageContent extra; with no user made, its positive button
		// ends on the log-in screen.
		host.start(new Intent(host.app, NotificationDialogActivity.class).putExtra("messageContent", "Come back"));
		assertEquals("Come back", host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		host.top(LoginCtc.class);
	}

	@Test
	public void theWidgetsSmokedButtonLogsASmokeOnHome() throws Exception {
		Steps.userWithPlan(host);
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_btn_cancelImgUpdate));
		// Closing the tabs means the widget's button below must bring the tab screen back by
		// itself.
		host.top(TabClassCtc.class).finish();
		host.settle();

		// Robolectric's widget manager shadow builds an instance of MedAppWidget from
		// widget_layout and hands back its view for clicking.
		int widget = shadowOf(AppWidgetManager.getInstance(host.app)).createWidget(MedAppWidget.class, R.layout.widget_layout);
		View view = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widget);
		host.click(view.findViewById(R.id.widget_button_smoked));
		host.top(TabClassCtc.class);
		host.click(HomeCtc.getInstance().findViewById(R.id.navbar_back_button));
		// One press of the widget's smoked button makes the count 1.
		assertEquals("Smoked (1)", ((TextView) HomeCtc.getInstance().findViewById(R.id.home_screen_smoked_Textview)).getText());
	}

	@Test
	public void theWidgetIsOffWithoutANetworkAndOnWithOne() throws Exception {
		ComponentName widget = new ComponentName(host.app, MedAppWidget.class);
		host.setNetwork(false);
		// setPackage limits the broadcast to this app's receivers, and settle lets the receiver
		// run before the package manager is read.
		host.app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(host.app.getPackageName()));
		host.settle();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				host.app.getPackageManager().getComponentEnabledSetting(widget));
		host.setNetwork(true);
		host.app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(host.app.getPackageName()));
		host.settle();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				host.app.getPackageManager().getComponentEnabledSetting(widget));
	}
}
