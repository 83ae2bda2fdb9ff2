package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's session (the sign-in service is not served here). Opening signs
 * in with the stand-in's account file; permissions are granted when asked. As with the real login
 * screen, the status callbacks hear of each change after the current UI event.
 */
public class Session {
	private static Session activeSession;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private JSONObject account;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * allowLoginUI is ignored in this stub, which always signs in; given false, the SDK opens only
	 * from a cached token and otherwise returns null.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = activeSession != null && activeSession.state == SessionState.CREATED
				? activeSession : new Session();
		setActiveSession(session);
		session.callbacks.add(callback);
		// A missing or unreadable account throws FacebookException out of this call, where the SDK
		// reports sign-in failures to the status callback instead.
		session.account = Accounts.signIn();
		session.changeState(SessionState.OPENED);
		return session;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		account = null;
		changeState(SessionState.CLOSED);
	}

	/** The stand-in signs in without a login screen, so no result is ever its own. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	JSONObject getAccount() {
		return account;
	}

	private void grant(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		changeState(SessionState.OPENED_TOKEN_UPDATED);
	}

	private void changeState(final SessionState newState) {
		state = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
					callback.call(Session.this, newState, null);
				}
			}
		});
	}
}
