package com.facebook;

/**
 * Stand-in for the Facebook SDK's "cancelled by the user" error (the sign-in service is not
 * served here).
 */
public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
