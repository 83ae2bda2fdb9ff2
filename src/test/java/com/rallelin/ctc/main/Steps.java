package com.rallelin.ctc.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.rallelin.ctc.host.AppHost;

import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Steps that several tests take through the app. */
final class Steps {

	/** Registers a new user on the log-in screen and logs in with it: the first log-in. */
	static String newUser(AppHost host) {
		String name = "user" + System.nanoTime();
		host.start(new Intent(host.app, LoginCtc.class));
		host.click(R.id.login_screen_button_register);
		host.type(R.id.register_screen_username, name);
		host.type(R.id.register_screen_password, "secret");
		host.type(R.id.register_screen_confirm_password, "secret");
		host.click(R.id.register_screen_button_register);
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
		for (int aid : aids) {
			((CheckBox) boxes.getChildAt(aid)).setChecked(true);
		}
	}

	/** On the plan page: picks a quit date this many days from today in the date dialog. */
	static void pickQuitDate(AppHost host, int days) {
		host.click(R.id.preference_quit_plan_screen_quitDate_RelativeLayout);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, days);
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		host.click(dialog.getButton(DatePickerDialog.BUTTON_POSITIVE));
	}

	/** Taps a tab of the tab screen on top and returns the tab's activity. */
	static Activity tab(AppHost host, int index) {
		TabClassCtc tabs = host.top(TabClassCtc.class);
		host.click(tabs.getTabWidget().getChildAt(index));
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** A new user with a cutting-down plan quitting in 20 days, through to the tabs. */
	static String userWithPlan(AppHost host) {
		String name = newUser(host);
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
