package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in for the Facebook SDK's request result (the sign-in service is not served here).
 */
public class Response {
	private final GraphObject graphObject;
	private final FacebookException error;

	Response(GraphObject graphObject, FacebookException error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public FacebookException getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
