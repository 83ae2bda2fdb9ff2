package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's graph request (the sign-in service is not served here). It
 * answers "me" and "me/friends" for the session's account from the stand-in's account file; the
 * answer arrives after the current UI event, as a network answer would.
 */
public class Request {
	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/**
	 * The parameters and the method are ignored in this stub, unlike the Facebook SDK, which sends
	 * both with the graph request.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				GraphObject me = response.getGraphObject();
				callback.onCompleted(me == null ? null : new GraphUser(me.getInnerJSONObject()),
						response);
			}
		}).executeAsync();
	}

	/**
	 * Returns nothing in this stub, while the SDK's executeAsync returns the RequestAsyncTask that
	 * runs the request.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(execute());
			}
		});
	}

	private Response execute() {
		JSONObject account = session == null ? null : session.getAccount();
		if (account == null || !session.isOpened()) {
			return new Response(null, new FacebookException("The session is not open"));
		}
		try {
			if (graphPath.equals("me")) {
				JSONObject me = new JSONObject();
				for (String key : new String[] { "id", "name", "email", "birthday", "gender" }) {
					if (account.has(key)) {
						me.put(key, account.get(key));
					}
				}
				return new Response(new GraphObject(me), null);
			} else if (graphPath.equals("me/friends")) {
				JSONArray friends = new JSONArray();
				JSONArray ids = account.optJSONArray("friends");
				for (int i = 0; ids != null && i < ids.length(); i++) {
					JSONObject friend = Accounts.find(ids.getString(i));
					friends.put(new JSONObject().put("id", ids.getString(i))
							.put("name", friend == null ? "" : friend.optString("name")));
				}
				return new Response(new GraphObject(new JSONObject().put("data", friends)), null);
			}
			return new Response(null, new FacebookException("Unknown path " + graphPath));
		} catch (JSONException e) {
			return new Response(null, new FacebookException(e.toString()));
		}
	}
}
