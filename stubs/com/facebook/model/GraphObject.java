package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's graph object (the sign-in service is not served here): a JSON
 * object answered by the stand-in session.
 */
public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	public Object getProperty(String name) {
		return json.opt(name);
	}
}
