/*
 * Drives the app's activities for tests through a stack of Robolectric ActivityControllers that
 * mirrors the back stack. settle runs a step loop that advances the main looper by the real time
 * elapsed, starts the activities and services the app asked for, and tears down finishing
 * activities. Each test action (click, push, tapNotification) ends in settle, and the test then
 * reads the state through top, dialogMessage or toast. Location fixes and lifecycle tracking rely
 * on the callbacks registered in the constructor, so only activities created after the host is
 * built receive them.
 */
package com.rallelin.ctc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.QuitServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Host set-up: runs the app's activities the way the system would. It starts each activity the
 * app asks for, pauses the one below, closes each that finishes and resumes the one under it,
 * and lets the main looper's clock follow real time so that timers and background work land.
 * Intents for other apps (camera, gallery, dialer, SMS) are kept in {@link #outsideIntents}.
 */
public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * step fills this in the order the app fired the intents; nothing here clears it, so it holds
	 * everything since the host was built.
	 */
	public final List<Intent> outsideIntents = new ArrayList<Intent>();
	/**
	 * Oldest first. The last entry is the one step treats as on top until step itself removes it.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Every activity created and not yet destroyed, tab children included, so that setLocation can
	 * reach each one's location manager.
	 */
	private final List<Activity> alive = new ArrayList<Activity>();
	private Location fix;
	/**
	 * The time of the previous step, so that the next step advances the looper by the real time
	 * since then.
	 */
	private long lastStep = System.currentTimeMillis();
	private int startId;
	/**
	 * Services that have started and not yet stopped themselves; while any remain, every step
	 * reports a change.
	 */
	private final List<Service> services = new ArrayList<Service>();

	public AppHost() throws IOException {
		// QuitServer is started before any activity is created, so the app's first requests
		// already have it running.
		QuitServer.start();
		setNetwork(true);
		// The places list is static; clearing it here keeps places that an earlier test set out of
		// this one.
		HostShadows.Places.places.clear();
		// each activity has a location manager of its own here; the device's fix reaches them all
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				alive.add(a);
				// An activity created after setLocation gets the fix as soon as it is created.
				giveFix(a);
			}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {
				alive.remove(a);
			}
		});
	}

	/** Prints each activity as it comes up, tab activities included. */
	public AppHost printActivities() {
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				System.out.println("activity: " + a.getClass().getName());
			}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		return this;
	}

	/** The device's network: connected, or none at all. */
	public void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Turning the network off means no active network at all (null), rather than a network
		// that reports itself down.
		NetworkInfo info = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** The device's last location fix, from its GPS. */
	public void setLocation(double latitude, double longitude) {
		fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		// The application context has a location manager of its own, so it gets the fix as well as
		// each live activity.
		giveFix(app);
		for (Activity a : alive) {
			giveFix(a);
		}
	}

	private void giveFix(Context context) {
		if (fix != null) {
			LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// GPS is also enabled, so code that checks the provider before reading the last
			// location finds one.
			shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
			shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		}
	}

	/** Starts the MAIN/LAUNCHER activity that the manifest names, as the home screen would. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = start(intent);
		settle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			// An implicit intent is resolved through the manifest; an intent that nothing matches
			// gives null info and throws here.
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		Class<? extends Activity> type;
		try {
			// The class is loaded by name, so only activities on the test class path can start.
			type = (Class<? extends Activity>) Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			// A finishing activity is skipped here because step later runs its pause, stop and
			// destroy itself.
			if (!below.get().isFinishing()) {
				below.pause();
			}
		}
		// setup runs create, start, post-create and resume and makes the activity visible, so it
		// is resumed before it joins the stack.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		stack.add(controller);
		return controller.get();
	}

	/** Runs the app until nothing has happened for a while. */
	public void settle() {
		// Gives up after 30 seconds even if the app keeps working, and returns once 500 ms pass
		// without any step reporting a change. Quiet polls sleep 25 ms apart, so every settle
		// takes at least half a second.
		long deadline = System.currentTimeMillis() + 30000;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < deadline) {
			if (step()) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 500) {
				return;
			} else {
				pause(25);
			}
		}
	}

	private boolean step() {
		long now = System.currentTimeMillis();
		// At least 1 ms, so two steps in the same millisecond still move the clock. For example,
		// steps 40 ms apart idle the looper for 40 ms and fire anything posted up to 40 ms ahead.
		long elapsed = Math.max(1, now - lastStep);
		lastStep = now;
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Busyness is judged before idling, so pending main-looper work and running or queued
		// AsyncTask jobs count as a change even when idling clears them.
		boolean changed = !shadowOf(Looper.getMainLooper()).isIdle() || tasks.getActiveCount() > 0
				|| !tasks.getQueue().isEmpty();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
		Intent next;
		// Robolectric only records the app's startActivity calls; this loop acts them out, putting
		// the app's own activities on the stack and keeping the rest in outsideIntents.
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			changed = true;
			if (isOurs(next)) {
				start(next);
			} else {
				outsideIntents.add(next);
			}
		}
		// startService calls are recorded in the same way; each recorded start builds and runs its
		// service.
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			changed = true;
			runService(next);
		}
		// a service that works on its own thread is busy until it stops itself
		for (int i = services.size() - 1; i >= 0; i--) {
			changed = true;
			if (shadowOf(services.get(i)).isStoppedBySelf()) {
				services.remove(i);
			}
		}
		// Walks down from the top, so removing an entry does not shift the entries still to be
		// checked.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				changed = true;
				stack.remove(i);
				controller.pause().stop().destroy();
				// The one below resumes only when the removed activity was on top. With [A, B, C]
				// and C finishing at i 2, the size drops to 2 and B resumes; if B finishes under a
				// live C, the size 2 is not 1 and nothing resumes.
				if (i == stack.size() && !stack.isEmpty()) {
					stack.get(stack.size() - 1).resume();
				}
			}
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void runService(Intent intent) {
		try {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// The service is created and sent onStartCommand with flags 0 and the next start id,
			// then kept in services until it stops itself.
			services.add(Robolectric.buildService(type, intent).create().startCommand(0, ++startId).get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends the app a push message, as the push service would. */
	public void push(Bundle extras) {
		// The package is set on the intent, so only receivers in the app's own package get this
		// broadcast.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtras(extras));
		settle();
	}

	/** Leaves the app for the home screen: every activity is paused and stopped. */
	public void toBackground() {
		for (ActivityController<? extends Activity> controller : stack) {
			// Finishing activities are left to step, which tears them down through its own pause.
			if (!controller.get().isFinishing()) {
				controller.pause().stop();
			}
		}
		settle();
	}

	/** Taps a posted notification. */
	public void tapNotification(String tag, int id) throws PendingIntent.CanceledException {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(tag, id);
		if (notification == null) {
			throw new AssertionError("No notification " + tag + " " + id);
		}
		// The pending intent's activity start is recorded like any other start and is acted out by
		// the steps that settle runs.
		notification.contentIntent.send();
		settle();
	}

	private boolean isOurs(Intent intent) {
		// An explicit intent belongs to the app when its package is the app's package. An implicit
		// one belongs to the app when the manifest resolves it to one of the app's activities, so
		// intents that nothing resolves count as outside intents.
		if (intent.getComponent() != null) {
			return intent.getComponent().getPackageName().equals(app.getPackageName());
		}
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		return info != null && info.activityInfo.packageName.equals(app.getPackageName());
	}

	/** The newest activity that is not finishing, or null when the app has closed. */
	public Activity top() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).get().isFinishing()) {
				return stack.get(i).get();
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> type) {
		Activity activity = top();
		// A null top also fails isInstance, so an app that has closed gives this assertion too.
		if (!type.isInstance(activity)) {
			throw new AssertionError("On top: " + activity + ", not a " + type.getSimpleName());
		}
		return (T) activity;
	}

	public void click(View view) {
		// performClick returns false when the view has no click listener, and the host treats that
		// as a failed step.
		if (!view.performClick()) {
			throw new AssertionError("Nothing handles a click on " + view);
		}
		settle();
	}

	/** Types into a field of the top activity. */
	public void type(int id, String text) {
		((EditText) top().findViewById(id)).setText(text);
	}

	public void click(int id) {
		click(top().findViewById(id));
	}

	/** The message of the newest dialog, which must be showing. */
	public String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("No dialog is showing");
		}
		return shadowOf(dialog).getMessage().toString();
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE, ...) of the newest dialog. */
	public void pressDialogButton(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("No dialog is showing");
		}
		// Goes through the host's click, so a button without a listener fails and the app is
		// settled after the press.
		click(dialog.getButton(which));
	}

	/** Picks an entry of the list in the newest dialog. */
	public void pickFromList(int listId, int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(listId);
		// getView builds a fresh row from the adapter to pass as the clicked view, and the
		// position is also passed as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Writes the top activity's window as a PNG. */
	public File screenshot(String name) throws IOException {
		View decor = top().getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so a window that has not been laid
		// out gives a 1 by 1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory; the target directory must already exist,
		// or FileOutputStream throws.
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so that code further up can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
