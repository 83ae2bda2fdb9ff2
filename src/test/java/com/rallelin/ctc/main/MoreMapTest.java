/*
 * Exercises the More tab's map and tagging. Smokes and cravings are logged at positions set with
 * host.setLocation. The map fragment's view tree is then searched for views tagged with a Marker,
 * so pins are read and tapped by title. Tagging goes through the Tag me popup, an option radio, a
 * gallery pick and a story text, and ends on an upload message that the callers dismiss. The more
 * field must be set, by smokeAndCraveInTwoPlaces or by Steps.tab, before any pin or tag helper
 * runs.
 */
package com.rallelin.ctc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.rallelin.ctc.host.AppHost;
import com.rallelin.ctc.main.more.MoreCtc;
import com.rallelin.ctc.main.more.VideoPlayerCtcActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreMapTest {
	private AppHost host;
	/**
	 * The More tab's activity; it is cast to MoreCtc where its fragment manager is needed.
	 */
	private Activity more;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	/** A smoke logged in one place and a craving in another, then the More tab. */
	private void smokeAndCraveInTwoPlaces() {
		Steps.userWithPlan(host);
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_btn_cancelImgUpdate));
		// Each event takes the location set just before it, so the smoke and the craving get
		// separate pins.
		host.setLocation(45.50, -73.57);
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_smoked_Textview));
		// Back returns to the home screen so the next logging button can be reached.
		host.click(HomeCtc.getInstance().findViewById(R.id.navbar_back_button));
		host.setLocation(45.52, -73.55);
		host.click(HomeCtc.getInstance().findViewById(R.id.home_screen_cravings_Textview));
		host.click(HomeCtc.getInstance().findViewById(R.id.navbar_back_button));
		more = Steps.tab(host, 4);
	}

	/** The pins on the stand-in map: its views that stand for a marker. */
	private List<View> pinViews() {
		List<View> pins = new ArrayList<View>();
		collect(((MoreCtc) more).getSupportFragmentManager().findFragmentById(R.id.ctc_mapView_fragment).getView(), pins);
		return pins;
	}

	/**
	 * Depth-first walk. A view tagged with a Marker is added and its children are not visited.
	 * Other groups are searched child by child in order, and plain views without such a tag are
	 * skipped.
	 */
	private static void collect(View view, List<View> pins) {
		if (view.getTag() instanceof Marker) {
			pins.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), pins);
			}
		}
	}

	private List<String> pins() {
		List<String> titles = new ArrayList<String>();
		for (View pin : pinViews()) {
			titles.add(((Marker) pin.getTag()).getTitle());
		}
		return titles;
	}

	private View pin(String title) {
		for (View pin : pinViews()) {
			if (title.equals(((Marker) pin.getTag()).getTitle())) {
				return pin;
			}
		}
		// The failure message lists every title present, so a wrong title shows what the map holds
		// instead.
		throw new AssertionError("No pin " + title + " in " + pins());
	}

	@Test
	public void theMapShowsASmokeAndACravingWhereTheyWereLogged() throws Exception {
		smokeAndCraveInTwoPlaces();
		host.click(more.findViewById(R.id.more_text_help));
		List<String> titles = pins();
		assertEquals(2, titles.size());
		assertTrue(titles.contains(host.app.getString(R.string.smoked_btn_text)));
		assertTrue(titles.contains(host.app.getString(R.string.craving_btn_text)));
		// Tapping the smoke legend filters the map down to one of the two pins.
		host.click(more.findViewById(R.id.smoke_legend_textV));
		assertEquals(1, pins().size());
		host.screenshot("map");
	}

	/** One tap on Tag me opens its popup; a gallery item is tagged with the story "No more". */
	private void tag(int what, int uploaded) {
		// The what argument is the photo or video button in the panel. The uploaded argument is
		// the label placed before upload_success_text with a space, for example photo_text then
		// upload_success_text. The result dialog is left open for the caller.
		host.click(more.findViewById(R.id.more_text_tagme));
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_tagMe_Togglelayout).getVisibility());
		host.click(more.findViewById(what));
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio1)).setChecked(true);
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.options_popup_button_done));
		Steps.pickFromGallery(host, more);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.upload_story_edit_text)).setText("No more");
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.upload_story_button_upload));
		assertEquals(host.app.getString(uploaded) + " " + host.app.getString(R.string.upload_success_text),
				host.dialogMessage());
	}

	@Test
	public void aPhotoThenAVideoTaggedEachSayTheirOwnMessage() throws Exception {
		Steps.gallery();
		Steps.userWithPlan(host);
		host.setLocation(45.50, -73.57);
		more = Steps.tab(host, 4);
		tag(R.id.more_tagMe_tagPhoto, R.string.photo_text);
		// The first result dialog must be dismissed before Tag me can be tapped again.
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		tag(R.id.more_tagMe_tagVideo, R.string.video_text);
	}

	@Test
	public void aTaggedPhotoShowsOnTheMapOpensAndIsDeleted() throws Exception {
		Steps.gallery();
		smokeAndCraveInTwoPlaces();
		tag(R.id.more_tagMe_tagPhoto, R.string.photo_text);
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		// Once a tag is done, the Tag me panel is closed again.
		assertEquals(View.GONE, more.findViewById(R.id.more_tagMe_Togglelayout).getVisibility());

		host.click(more.findViewById(R.id.more_text_help));
		// Three pins: the smoke, the craving and the tagged photo, whose pin is titled "0".
		assertEquals(3, pins().size());
		host.click(pin("0"));
		ListView items = (ListView) more.findViewById(R.id.listView_hotspot_items);
		assertEquals(1, items.getAdapter().getCount());
		View row = items.getAdapter().getView(0, null, items);
		// Opening the pin's only item shows its story text in VideoPlayerCtcActivity, even for a
		// photo.
		items.performItemClick(row, 0, 0);
		host.settle();
		VideoPlayerCtcActivity player = host.top(VideoPlayerCtcActivity.class);
		assertEquals("No more", ((TextView) player.findViewById(R.id.play_video_textView_about)).getText().toString());
		player.finish();
		host.settle();

		// The long-press listener is called directly. Confirming deletes the item, a toast
		// announces it, and the map drops back to two pins.
		items.getOnItemLongClickListener().onItemLongClick(items, row, 0, 0);
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(host.app.getString(R.string.item_deleted_msg), host.toast());
		assertEquals(2, pins().size());
	}

	@Test
	public void aPhotoForFacebookIsUploaded() throws Exception {
		Steps.gallery();
		Steps.userWithPlan(host);
		more = Steps.tab(host, 4);
		host.click(more.findViewById(R.id.more_text_uploadphotos));
		// The first dialog after Upload photos must be confirmed before the options popup appears.
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio1)).setChecked(true);
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.options_popup_button_done));
		Steps.pickFromGallery(host, more);
		assertEquals(host.app.getString(R.string.photo_text) + " " + host.app.getString(R.string.upload_success_text),
				host.dialogMessage());
	}
}
