/*
 * onUpdate builds one RemoteViews for every widget instance and gives each of six buttons a
 * broadcast back to this provider, carrying an optional action flag and a tab index. onReceive
 * catches those broadcasts, checks the stored user id, and starts the log-in or the tab activity
 * in a new task with the button's extras.
 */
package com.eltedex.ctc.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.rallelin.ctc.main.LoginCtc;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.main.TabClassCtc;

/**
 * The home-screen widget: Smoked and Craving log a cigarette or a craving on Home, and the tab
 * buttons open the tabs at Awards, Progress, Quit help or More. Nobody logged in logs in first,
 * and the log-in hands the button's extras on to the tabs.
 */
public class MedAppWidget extends AppWidgetProvider {
	private static final String ACTION_WIDGET_BUTTON = "com.eltedex.ctc.widget.BUTTON";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		// Each button needs its own request code: the intents differ only in extras, so with
		// FLAG_UPDATE_CURRENT a shared code would give every button one PendingIntent holding the
		// last extras.
		views.setOnClickPendingIntent(R.id.widget_button_smoked, button(context, 0, "SmokedFromWidget", 0));
		views.setOnClickPendingIntent(R.id.widget_button_craving, button(context, 1, "CraveFromWidget", 0));
		// Tab indexes run 0 Home, 1 Awards, 2 Progress, 3 Quit help, 4 More. Only the two Home
		// buttons add a flag.
		views.setOnClickPendingIntent(R.id.widget_button_awards, button(context, 2, null, 1));
		views.setOnClickPendingIntent(R.id.widget_button_progress, button(context, 3, null, 2));
		views.setOnClickPendingIntent(R.id.widget_button_quithelp, button(context, 4, null, 3));
		views.setOnClickPendingIntent(R.id.widget_button_more, button(context, 5, null, 4));
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}

	private PendingIntent button(Context context, int requestCode, String action, int tab) {
		Intent intent = new Intent(context, MedAppWidget.class).setAction(ACTION_WIDGET_BUTTON);
		if (action != null) {
			intent.putExtra(action, true);
		}
		intent.putExtra("TabPositionFromWidget", tab);
		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass still dispatches system widget broadcasts, such as updates to onUpdate.
		super.onReceive(context, intent);
		if (ACTION_WIDGET_BUTTON.equals(intent.getAction())) {
			String userId = context.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE)
					.getString(context.getString(R.string.USER_ID_KEY), "0");
			// A user id of "0", the stored default, counts as nobody logged in.
			Intent open = new Intent(context, userId.equals("0") ? LoginCtc.class : TabClassCtc.class);
			open.putExtras(intent.getExtras());
			// NEW_TASK is required because a receiver's context is not an activity.
			open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(open);
		}
	}
}
