package org.kobjects.base64;

/**
 * Stand-in for the kobjects Base64 encoder (no registry serves it): MIME Base64 in lines of 60
 * characters, handed on to java.util.Base64.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getMimeEncoder(60, "\r\n".getBytes()).encodeToString(data);
	}
}
