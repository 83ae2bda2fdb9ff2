package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's user object (the sign-in service is not served here), read
 * from the stand-in's account file.
 */
public class GraphUser extends GraphObject {

	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return getInnerJSONObject().optString("id", null);
	}

	/** The birthday as MM/dd/yyyy, or null when the account has none. */
	public String getBirthday() {
		return getInnerJSONObject().optString("birthday", null);
	}
}
