/*
 * Drives the login flow end to end through AppHost: the splash agreement, registration, password
 * login, Facebook login, the forgotten-password request and the remembered-user shortcut. Each
 * step is checked by the dialog or toast text it shows, or by the values left in the app's user
 * SharedPreferences. Every test registers its own username, built in setUp. Most tests reach the
 * login screen with an Intent, and register is the shared step that leaves a usable account filled
 * in there.
 */
package com.rallelin.ctc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.facebook.Session;
import com.rallelin.ctc.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private AppHost host;
	/**
	 * Suffixed with System.nanoTime so each test registers a name not taken before;
	 * registrationChecksItsFields shows that a taken name is refused with registration_error_msg.
	 */
	private String name;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		name = "user" + System.nanoTime();
		// Clears any Facebook session an earlier test left active, so a Facebook login starts from
		// nothing.
		Session.setActiveSession(null);
	}

	private SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE; the file name must match the one the app stores its user
		// values under.
		return host.app.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", 0);
	}

	private String text(int id) {
		return host.app.getString(id);
	}

	/** From the login screen: Register, fill the form, OK, back on the login screen. */
	private void register(String password) {
		// No email is typed and the send-messages box is left unchecked, and registration still
		// succeeds; with the box checked, an email is required, as registrationChecksItsFields
		// shows.
		host.click(R.id.login_screen_button_register);
		host.top(RegistrationCTC.class);
		host.type(R.id.register_screen_username, name);
		host.type(R.id.register_screen_password, password);
		host.type(R.id.register_screen_confirm_password, password);
		host.click(R.id.register_screen_button_register);
		assertEquals(text(R.string.regitration_success_msg), host.dialogMessage());
		// Dismissing the success dialog is what returns to the login screen that host.top then
		// expects.
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		host.top(LoginCtc.class);
	}

	@Test
	public void agreeRegisterAndLogInOpensTheSmokingStatusForm() throws Exception {
		host.launch();
		Thread.sleep(2500);
		host.settle();
		host.click(R.id.splashscreen_button_agree);
		host.top(LoginCtc.class);
		register("secret");
		// the new account is filled in, ready to log in with
		host.click(R.id.login_screen_button_login);
		host.top(PreferanceSmokingStatus.class);
		// A user id other than the default "0" means an id was stored under the USER_ID_KEY
		// string.
		assertFalse(prefs().getString(text(R.string.USER_ID_KEY), "0").equals("0"));
		assertEquals(name, prefs().getString("usernameFull", ""));
		assertTrue(prefs().getBoolean("logged_in", false));
	}

	@Test
	public void logInChecksItsFieldsTheNetworkAndThePassword() throws Exception {
		// Each check below changes one field or the network, and dismisses its dialog before the
		// next check.
		host.start(new Intent(host.app, LoginCtc.class));
		register("secret");
		host.type(R.id.login_screen_username, "");
		host.click(R.id.login_screen_button_login);
		assertEquals(text(R.string.USERNAME_PROMPT), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);

		host.type(R.id.login_screen_username, name);
		host.type(R.id.login_screen_password, "");
		host.click(R.id.login_screen_button_login);
		assertEquals(text(R.string.PASSWD_PROMPT), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);

		host.type(R.id.login_screen_password, "wrong");
		// With the network off, the failure is reported before the wrong password is judged, so
		// NETWORK_FAILED_MESSAGE comes rather than the incorrect-password text.
		host.setNetwork(false);
		host.click(R.id.login_screen_button_login);
		assertEquals(text(R.string.NETWORK_FAILED_MESSAGE), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);

		host.setNetwork(true);
		host.click(R.id.login_screen_button_login);
		// This message is a literal rather than a resource, and the test ends on the login screen
		// without dismissing it.
		assertEquals("The username or password is incorrect.", host.dialogMessage());
		host.top(LoginCtc.class);
	}

	@Test
	public void registrationChecksItsFields() throws Exception {
		host.start(new Intent(host.app, LoginCtc.class));
		register("secret");
		host.click(R.id.login_screen_button_register);
		// Columns are username, password, confirm password, email and the expected message. Each
		// row is valid up to one broken field, so the rows also fix the order of the checks; row
		// 4, for example, has both passwords filled but different and gets PASSWD_NOT_MATCH. The
		// last row is fully valid and fails only because register made the name taken.
		String[][] cases = { { "", "a", "a", "", text(R.string.USERNAME_PROMPT) },
				{ name, "", "a", "", text(R.string.PASSWD_PROMPT) },
				{ name, "a", "", "", text(R.string.CONFIRM_PASSWD_PROMPT) },
				{ name, "a", "b", "", text(R.string.PASSWD_NOT_MATCH) },
				{ name, "a", "a", "", text(R.string.EMAIL_PROMPT_register) },
				{ name, "a", "a", "not-an-address", text(R.string.INVALID_EMAIL_PROMPT) },
				{ name, "a", "a", "me@example.com", text(R.string.registration_error_msg) } };
		((CheckBox) host.top().findViewById(R.id.register_screen_checkBox_sendMsgs)).setChecked(true);
		for (String[] c : cases) {
			host.type(R.id.register_screen_username, c[0]);
			host.type(R.id.register_screen_password, c[1]);
			host.type(R.id.register_screen_confirm_password, c[2]);
			host.type(R.id.register_screen_email, c[3]);
			host.click(R.id.register_screen_button_register);
			assertEquals(c[4], host.dialogMessage());
			host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		}
	}

	@Test
	public void forgotPasswordAnswersForKnownAndUnknownUsers() throws Exception {
		host.start(new Intent(host.app, LoginCtc.class));
		// Registers by hand rather than through register because the password request needs an
		// email on the account.
		host.click(R.id.login_screen_button_register);
		host.type(R.id.register_screen_username, name);
		host.type(R.id.register_screen_password, "secret");
		host.type(R.id.register_screen_confirm_password, "secret");
		((CheckBox) host.top().findViewById(R.id.register_screen_checkBox_sendMsgs)).setChecked(true);
		host.type(R.id.register_screen_email, "me@example.com");
		host.click(R.id.register_screen_button_register);
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);

		host.click(R.id.login_screen_button_forgot);
		host.top(ForgotPassCtc.class);
		// The checks come in order: username, then email presence, then email format, then whether
		// the email matches the account.
		host.click(R.id.forgot_pass_request_pass);
		assertEquals(text(R.string.USERNAME_PROMPT), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		host.type(R.id.forgot_pass_username, name);
		host.click(R.id.forgot_pass_request_pass);
		assertEquals(text(R.string.EMAIL_FORGOTPASSWD_PROMPT), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		host.type(R.id.forgot_pass_email, "me@");
		host.click(R.id.forgot_pass_request_pass);
		assertEquals(text(R.string.INVALID_EMAIL_PROMPT), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);

		host.type(R.id.forgot_pass_email, "other@example.com");
		host.click(R.id.forgot_pass_request_pass);
		// A mismatched email is reported by toast, not dialog, so there is no button to press
		// before retyping.
		assertEquals(text(R.string.forgot_passwd_failure_msg), host.toast());
		host.type(R.id.forgot_pass_email, "me@example.com");
		host.click(R.id.forgot_pass_request_pass);
		assertEquals(text(R.string.forgot_passwd_success_msg), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		host.top(LoginCtc.class);
	}

	@Test
	public void facebookLogInRegistersTheAccountWithTheService() throws Exception {
		host.start(new Intent(host.app, LoginCtc.class));
		// With no facebook.account property set, the login yields the user id that MoreSocialTest
		// holds as ALEX.
		host.click(R.id.login_screen_button_facebook);
		host.top(PreferanceSmokingStatus.class);
		assertTrue(prefs().getBoolean("logged_in_using_fb", false));
		assertEquals("Alex Martin", prefs().getString("usernameFull", ""));
		assertEquals("100000000000001", prefs().getString("my_fb_userId", ""));
	}

	@Test
	public void aRememberedUserSkipsTheForm() throws Exception {
		host.start(new Intent(host.app, LoginCtc.class));
		register("secret");
		host.click(R.id.login_screen_button_login);
		host.top(PreferanceSmokingStatus.class).finish();
		host.settle();
		assertTrue(prefs().getBoolean(text(R.string.REMEMBER_ME_PREF_KEY), false));

		// With the remember-me flag stored, a relaunch lands straight on the smoking-status form
		// and skips both the agreement and the login screen.
		host.launch();
		Thread.sleep(2500);
		host.settle();
		host.top(PreferanceSmokingStatus.class);
	}
}
