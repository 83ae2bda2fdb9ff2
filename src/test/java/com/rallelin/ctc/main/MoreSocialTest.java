/*
 * Covers the social parts of the More tab. A second account is made directly with WebSync, as
 * another phone would, and exchanges a Facebook buddy link and messages with the app's user. The
 * leaderboard, how-to-use pager, who-we-are page and feedback form are checked from the app side
 * only. The app's Facebook account is chosen through the facebook.account system property.
 * tearDown clears that property so later tests fall back to the default account, and setUp drops
 * any active Facebook session for the same reason.
 */
package com.rallelin.ctc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.rallelin.ctc.beans.User;
import com.rallelin.ctc.host.AppHost;
import com.rallelin.ctc.main.more.MoreCtc;
import com.rallelin.ctc.main.more.WebViewActivity;
import com.rallelin.ctc.net.controller.WebSync;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreSocialTest {
	/**
	 * Facebook user ids for the two sides; ALEX is also the id LoginTest expects a Facebook login
	 * to store when no property is set.
	 */
	private static final String ALEX = "100000000000001", SAM = "100000000000002";
	private AppHost host;
	/**
	 * Set by openMore, which every test calls before text or findViewById is used on it.
	 */
	private Activity more;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		Session.setActiveSession(null);
	}

	@After
	public void tearDown() {
		System.clearProperty("facebook.account");
	}

	private void openMore() {
		Steps.userWithPlan(host);
		more = Steps.tab(host, 4);
	}

	private String text(int id) {
		return ((TextView) more.findViewById(id)).getText().toString();
	}

	/** Alex, on another phone: an account that found its buddies with Facebook account 1. */
	private String alexOnAnotherPhone() throws Exception {
		// The account is registered with an empty second argument. Its id is taken from the data
		// object of the login reply, and that id is then linked to the Facebook id ALEX through
		// fb.php, so a search for ALEX's friends can find it.
		WebSync alex = new WebSync();
		User user = new User();
		user.setUsername("alex" + System.nanoTime());
		user.setPassword("secret");
		alex.register(user, "");
		String id = new JSONObject(alex.logIn(user)).getJSONObject("data").getString("id");
		alex.registerFbBuddy(id, ALEX, "fb.php");
		return id;
	}

	@Test
	public void facebookFriendsFindEachOtherAndChat() throws Exception {
		String alexId = alexOnAnotherPhone();
		// Set before openMore, so the app's Facebook login uses SAM.
		System.setProperty("facebook.account", SAM);
		openMore();
		host.click(more.findViewById(R.id.more_text_findbuddies));
		ListView buddies = (ListView) more.findViewById(R.id.findbuddies_screen_buddies_listview);
		// The one buddy listed is the account just linked to ALEX.
		assertEquals(1, buddies.getAdapter().getCount());
		// The app user's own service id from its preferences; "0" would mean none was stored.
		String samId = host.app.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", 0).getString("user_id", "0");

		// Alex finds Sam and writes first
		JSONArray friends = new JSONArray().put(new JSONObject().put("id", SAM).put("name", "Sam Roy"));
		// Searching with SAM among the other side's friends must return the app user's id, which
		// proves the app linked its Facebook id to that account.
		JSONObject found = new JSONObject(new WebSync().findFbBuddy(alexId, friends.toString(), "getFbBuddy.php"));
		assertEquals(samId, found.getJSONArray("data").getJSONObject(0).getString("userId"));
		new WebSync().sendReceiveBuddyMessags(alexId, samId, "Hello Sam", "messaging.php");

		host.click(more.findViewById(R.id.navbar_back_button));
		// The buddy list is left and reopened so it is fetched again and shows the message sent
		// from outside.
		host.click(more.findViewById(R.id.more_text_findbuddies));
		buddies = (ListView) more.findViewById(R.id.findbuddies_screen_buddies_listview);
		View row = buddies.getAdapter().getView(0, null, buddies);
		assertEquals("Alex Martin", ((TextView) row.findViewById(R.id.buddies_list_row_name_textview)).getText().toString());
		assertEquals("(1 unread)", ((TextView) row.findViewById(R.id.buddies_list_row_unread_textview)).getText().toString());

		buddies.performItemClick(row, 0, 0);
		host.settle();
		ListView chat = (ListView) more.findViewById(R.id.findbuddies_screen_Messaging_listview);
		View message = chat.getAdapter().getView(0, null, chat);
		assertEquals(View.VISIBLE, message.findViewById(R.id.list_row_messaging_receivedLayout).getVisibility());
		assertEquals("Hello Sam", ((TextView) message.findViewById(R.id.list_row_messaging_received)).getText().toString());
		((TextView) more.findViewById(R.id.findbuddies_screen_editTextMessg)).setText("Hi Alex");
		host.click(more.findViewById(R.id.findbuddies_screen_buttonSend));
		// The reply is added to the open chat, beside the received message.
		assertEquals(2, chat.getAdapter().getCount());

		// An empty text is sent here only to read the conversation back; entry 1 is the reply
		// because entry 0 is the message written first.
		JSONArray alexChat = new JSONObject(new WebSync().sendReceiveBuddyMessags(alexId, samId, "", "messaging.php"))
				.getJSONArray("data");
		assertEquals("Hi Alex", alexChat.getJSONObject(1).getString("msg"));
		host.click(more.findViewById(R.id.navbar_back_button));
		// The first back returns from the chat to the buddy list; the second one, below, leaves
		// the list.
		assertEquals(View.VISIBLE, buddies.getVisibility());
		// Alex's message is read now: a row that showed it unread, used again, shows no count
		host.click(more.findViewById(R.id.navbar_back_button));
		host.click(more.findViewById(R.id.more_text_findbuddies));
		buddies = (ListView) more.findViewById(R.id.findbuddies_screen_buddies_listview);
		// Passing the old row as the convert view checks that binding clears the unread text
		// rather than keeping the earlier "(1 unread)".
		View again = buddies.getAdapter().getView(0, row, buddies);
		assertEquals("Alex Martin", ((TextView) again.findViewById(R.id.buddies_list_row_name_textview)).getText().toString());
		assertEquals("", ((TextView) again.findViewById(R.id.buddies_list_row_unread_textview)).getText().toString());
	}

	@Test
	public void aUserJoinsTheLeaderboardOpensALeaderAndLeaves() throws Exception {
		openMore();
		host.click(more.findViewById(R.id.more_text_usercommunity));
		host.click(more.findViewById(R.id.leaderboard_connect_button));
		// A name unique to this run, so the search below cannot match an entry made by an earlier
		// run.
		String name = "Leader" + System.nanoTime();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.leaderboard_custome_name_editText)).setText(name);
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.leaderboard_custome_name_connect));
		assertEquals(host.app.getString(R.string.disconnect_text), text(R.id.leaderboard_connect_button));
		ListView leaders = (ListView) more.findViewById(R.id.leaderboard_listview);
		// -1 marks not found; if the name appears more than once, the last index wins.
		int mine = -1;
		for (int i = 0; i < leaders.getAdapter().getCount(); i++) {
			View row = leaders.getAdapter().getView(i, null, leaders);
			if (name.equals(((TextView) row.findViewById(R.id.buddies_list_row_name_textview)).getText().toString())) {
				mine = i;
			}
		}
		assertTrue(mine >= 0);

		leaders.performItemClick(leaders.getAdapter().getView(mine, null, leaders), mine, mine);
		host.settle();
		// A leader that has just joined has logged no smokes, so its slips read "0".
		assertEquals("0", text(R.id.health_calculators_no_ofSlips_value));
		host.click(more.findViewById(R.id.navbar_back_button));
		host.click(more.findViewById(R.id.leaderboard_connect_button));
		// Disconnecting asks for confirmation first, and the button then reads connect again.
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(host.app.getString(R.string.connect_text), text(R.id.leaderboard_connect_button));
	}

	@Test
	public void howToUsePagesThroughNinePicturesAndKeepsItsPage() throws Exception {
		openMore();
		host.click(more.findViewById(R.id.more_text_howtouse));
		ViewPager pager = (ViewPager) more.findViewById(R.id.how_to_use_view_pager);
		assertEquals(9, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		host.settle();
		((MoreCtc) more).onConfigurationChanged(new Configuration(more.getResources().getConfiguration()));
		host.settle();
		assertEquals(3, ((ViewPager) more.findViewById(R.id.how_to_use_view_pager)).getCurrentItem());
	}

	@Test
	public void whoWeAreOpensItsSectionsAndLinks() throws Exception {
		openMore();
		host.click(more.findViewById(R.id.more_text_whoweare));
		host.click(more.findViewById(R.id.who_we_are_textview_funding_title));
		View funding = more.findViewById(R.id.who_we_are_textview_funding_value);
		// The funding value stays hidden until its title is tapped.
		assertEquals(View.VISIBLE, funding.getVisibility());
		host.click(funding);
		// Tapping the value opens WebViewActivity on a fixed address, with the who-we-are title in
		// its header.
		WebViewActivity web = host.top(WebViewActivity.class);
		assertEquals("http://www.hc-sc.gc.ca/",
				shadowOf((WebView) web.findViewById(R.id.webview_local_webView1)).getLastLoadedUrl());
		assertEquals(host.app.getString(R.string.more_whoweare),
				((TextView) web.findViewById(R.id.navbar_mainheader_TView)).getText().toString());
	}

	@Test
	public void feedbackNeedsABodyAndIsSent() throws Exception {
		openMore();
		host.click(more.findViewById(R.id.more_text_sendfeedback));
		host.click(more.findViewById(R.id.locpicker_buttonDone));
		// Done with an empty body is refused with EMAIL_MESSAGE.
		assertEquals(host.app.getString(R.string.EMAIL_MESSAGE), host.dialogMessage());
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		((TextView) more.findViewById(R.id.feedback_screen_body_edit_text)).setText("A great app");
		host.click(more.findViewById(R.id.locpicker_buttonDone));
		// With a body, Done sends the feedback and returns to the More menu, where the
		// send-feedback entry shows again.
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_text_sendfeedback).getVisibility());
	}
}
