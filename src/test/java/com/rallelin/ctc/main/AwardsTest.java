/*
 * Drives the Awards tab end to end through AppHost. Each test checks both the screens and what the
 * server holds, reading the server back through WebSync with the user id kept in shared
 * preferences. Every test builds a fresh host and first clears any active Facebook session.
 */
package com.rallelin.ctc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.rallelin.ctc.host.AppHost;
import com.rallelin.ctc.net.controller.WebSync;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AwardsTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// Clears any Facebook session that an earlier test left active.
		Session.setActiveSession(null);
	}

	/** The tag of the Awards tab's indicator layout: "new" while a new award waits to be seen. */
	private Object awardsTabMark() {
		TabClassCtc tabs = host.top(TabClassCtc.class);
		// Child 1 of the tab widget is the Awards tab's indicator, and its first child carries the
		// tag.
		return ((ViewGroup) tabs.getTabWidget().getChildAt(1)).getChildAt(0).getTag();
	}

	private JSONObject award(String userId, String id) throws Exception {
		// Fetches userAward.php's data array anew on every call and returns the entry whose
		// awardId matches, or null when none does.
		JSONArray awards = new JSONObject(new WebSync().getAwards(userId, "userAward.php")).getJSONArray("data");
		for (int i = 0; i < awards.length(); i++) {
			if (awards.getJSONObject(i).getString("awardId").equals(id)) {
				return awards.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void anAwardIsSeenSharedAndReferredAndTheNewMarkGoes() throws Exception {
		Steps.userWithPlan(host);
		// After these three clicks on Home, the Awards tab must carry the new mark.
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_btn_cancelImgUpdate));
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_cravings_Textview));
		host.click(HomeCtc.getInstance().findViewById(R.id.navbar_back_button));
		assertEquals("new", awardsTabMark());

		Activity awards = Steps.tab(host, 1);
		// Award icons carry their image URLs as tags, so the test checks which image each slot
		// asks for without any download.
		assertEquals("http://quitapp.example/services/awards/1_orange.png",
				awards.findViewById(R.id.awards_category1_award1_icon).getTag());
		assertEquals("http://quitapp.example/services/awards/15.png",
				awards.findViewById(R.id.awards_category3_award1_icon).getTag());
		host.click(awards.findViewById(R.id.awards_category1_award1_layout));
		assertEquals("Quit plan", ((TextView) awards.findViewById(R.id.awards_detail_name)).getText().toString());

		host.click(awards.findViewById(R.id.awards_detail_button_share));
		// Sharing shows a toast, after which the server lists award 23 with status true.
		assertEquals(host.app.getString(R.string.award_shared_text), host.toast());
		String userId = host.app.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", 0).getString("user_id", "0");
		assertTrue(award(userId, "23").getBoolean("status"));

		host.click(awards.findViewById(R.id.awards_detail_button_refer));
		// Pressing Done with no e-mail typed brings up the e-mail prompt. After it is dismissed
		// and an address is typed, Done returns to the award's detail and the server marks award
		// 24 with status true.
		host.click(awards.findViewById(R.id.locpicker_buttonDone));
		assertEquals(host.app.getString(R.string.EMAIL_PROMPT), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		((TextView) awards.findViewById(R.id.feedback_screen_email_edit_text)).setText("friend@example.com");
		host.click(awards.findViewById(R.id.locpicker_buttonDone));
		assertEquals("Quit plan", ((TextView) awards.findViewById(R.id.awards_detail_name)).getText().toString());
		assertTrue(award(userId, "24").getBoolean("status"));

		host.click(awards.findViewById(R.id.navbar_back_button));
		// Opening the tab again after leaving the detail clears the new mark, so the tag is null.
		Steps.tab(host, 1);
		assertNull(awardsTabMark());
	}

	@Test
	public void theNightOutAwardStartsANightOut() throws Exception {
		Steps.userWithPlan(host);
		Activity awards = Steps.tab(host, 1);
		// The fourth award of category four opens the Night out detail, whose button starts a
		// night out that the server's award reply reports as nightOutStarted.
		host.click(awards.findViewById(R.id.awards_category4_award4_layout));
		assertEquals("Night out", ((TextView) awards.findViewById(R.id.awards_detail_name)).getText().toString());
		host.click(awards.findViewById(R.id.awards_detail_button_nightout));
		assertEquals(host.app.getString(R.string.night_out_started_text), host.toast());
		String userId = host.app.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", 0).getString("user_id", "0");
		assertTrue(new JSONObject(new WebSync().getAwards(userId, "userAward.php")).getBoolean("nightOutStarted"));
	}
}
