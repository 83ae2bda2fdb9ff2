package com.facebook;

/**
 * Stand-in for the Facebook SDK's error type (the sign-in service is not served here).
 */
public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
