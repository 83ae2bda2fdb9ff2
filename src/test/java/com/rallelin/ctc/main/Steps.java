/*
 * Holds the shared paths tests take through the app, each acting on the host's top screen in the
 * order the app shows them. newUser registers and logs in, fillStatus and pickQuitDate fill the
 * status and plan pages, and userWithPlan chains them to reach the tab screen. Gallery, gallery
 * and pickFromGallery answer for the device picture gallery: gallery writes a JPEG and registers
 * the provider, and pickFromGallery answers the app's pick request with a content URI that the
 * provider resolves. The Gallery.picture field links them, so gallery must run before any query.
 */
package com.rallelin.ctc.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.rallelin.ctc.host.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.Calendar;

/** Steps that several tests take through the app. */
final class Steps {

	/** Registers a new user on the log-in screen and logs in with it: the first log-in. */
	static String newUser(AppHost host) {
		// nanoTime makes each name differ, so several registrations in one run do not clash.
		String name = "user" + System.nanoTime();
		host.start(new Intent(host.app, LoginCtc.class));
		host.click(R.id.login_screen_button_register);
		host.type(R.id.register_screen_username, name);
		host.type(R.id.register_screen_password, "secret");
		host.type(R.id.register_screen_confirm_password, "secret");
		host.click(R.id.register_screen_button_register);
		// Closes the dialog the registration shows, after which the log-in button uses the new
		// account.
		host.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		host.click(R.id.login_screen_button_login);
		host.top(PreferanceSmokingStatus.class);
		return name;
	}

	/** On the status page: cigarettes a day, years, pack cost and the quit aids at these positions. */
	static void fillStatus(AppHost host, String perDay, int... aids) {
		host.type(R.id.preference_smoking_status_screen_no_of_ciggaretsPerDay_value_edText, perDay);
		host.type(R.id.preference_smoking_status_screen_no_of_YearsSmoking_value_edText, "10");
		host.type(R.id.preference_smoking_status_screen_costOf25Pack_value_edText, "12.50");
		ViewGroup boxes = (ViewGroup) host.top().findViewById(R.id.preference_smoking_status_screen_quit_aidsLayout);
		// Each number is a child index in the aids layout; with none given, no aid is checked.
		for (int aid : aids) {
			((CheckBox) boxes.getChildAt(aid)).setChecked(true);
		}
	}

	/** On the plan page: picks a quit date this many days from today in the date dialog. */
	static void pickQuitDate(AppHost host, int days) {
		host.click(R.id.preference_quit_plan_screen_quitDate_RelativeLayout);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar date = Calendar.getInstance();
		// Negative days give a past date, and Calendar rolls months and years over.
		date.add(Calendar.DAY_OF_MONTH, days);
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		// Confirming through the dialog's positive button is what passes the date on to the app.
		host.click(dialog.getButton(DatePickerDialog.BUTTON_POSITIVE));
	}

	/** The gallery's answer: one picture on this machine. */
	public static class Gallery extends ContentProvider {
		static File picture;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Every query gets the same single row, the picture's path with orientation 0, whatever
		 * the URI or selection; picture must be set by gallery first.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.ORIENTATION });
			cursor.addRow(new Object[] { picture.getPath(), "0" });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts one picture in the gallery: a small JPEG (a test with native graphics). */
	static void gallery() throws IOException {
		Gallery.picture = File.createTempFile("picked", ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(Gallery.picture);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** Answers the newest request to pick from the gallery with the gallery's picture. */
	static void pickFromGallery(AppHost host, Activity requester) {
		// The newest outside intent is taken off the list, so a later call sees the one before it.
		Intent pick = host.outsideIntents.remove(host.outsideIntents.size() - 1);
		if (!Intent.ACTION_PICK.equals(pick.getAction())) {
			throw new AssertionError("Not a gallery request: " + pick);
		}
		// Gallery ignores the URI, so the id 7 only has to form a media content URI.
		org.robolectric.Shadows.shadowOf(requester).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		host.settle();
	}

	/** Taps a tab of the tab screen on top and returns the tab's activity. */
	static Activity tab(AppHost host, int index) {
		TabClassCtc tabs = host.top(TabClassCtc.class);
		host.click(tabs.getTabWidget().getChildAt(index));
		// The current activity of the local activity manager is the one the tapped tab now shows.
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** A new user with a cutting-down plan quitting in 20 days, through to the tabs. */
	static String userWithPlan(AppHost host) {
		String name = newUser(host);
		// Aids 0 and 4, a quit date 20 days ahead and buddy Bob at 5551234 are the values other
		// tests check.
		fillStatus(host, "20", 0, 4);
		host.click(R.id.preference_smoking_status_screen_button_save);
		pickQuitDate(host, 20);
		host.type(R.id.preference_quit_plan_screen_buddy_name, "Bob");
		host.type(R.id.preference_quit_plan_screen_buddy_number, "5551234");
		host.click(R.id.preference_screen_quit_plan_button_Save);
		host.top(MyQuitPlanCtc.class);
		host.click(R.id.myquitplan_screen_button_save);
		host.top(TabClassCtc.class);
		return name;
	}
}
