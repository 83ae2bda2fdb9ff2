package com.facebook;

/**
 * Stand-in for the Facebook SDK's request methods (the sign-in service is not served here).
 */
public enum HttpMethod {
	GET, POST, DELETE
}
