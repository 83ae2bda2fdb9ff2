package com.facebook;

/**
 * Stand-in for the Facebook SDK's session states (the sign-in service is not served here).
 */
public enum SessionState {
	/**
	 * Fewer states than the SDK, which also has CREATED_TOKEN_LOADED, OPENING and
	 * CLOSED_LOGIN_FAILED.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}
}
