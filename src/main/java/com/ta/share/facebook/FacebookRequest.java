package com.ta.share.facebook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Runs the Facebook login, permission, share and friend-list flows. Results come back through the
 * FB_Callback methods, which subclasses override.
 */
public abstract class FacebookRequest implements FB_Callback {
	Activity context;
	public List<String> WRITE_PERMISSIONS = Arrays
			.asList("publish_actions");
	public static List<String> READ_PERMISSIONS = Arrays.asList("email",
			"user_birthday");
	private static final String ENHANCED_READ_PERMISSION = "read_friendlists";

	public FacebookRequest(Activity con, Bundle savedInstanceState) {
		context = con;
	}

	public FacebookRequest(Activity con) {
		context = con;
	}

	/**
	 * get current login user information <br>
	 * call same Callback "onUserData(Response response, GraphUser user)"
	 * 
	 * @param session
	 *            Facebook Session Object use to get current login user
	 *            information
	 */
	public void getGraphUserData(Session session) {
		// make request to the user info
		Request.executeMeRequestAsync(session,
				new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						onUserData(response, user);
					}
				});
	}

	/** Flag request type */
	public static enum FbRequests {
		TYPE_LOGIN, TYPE_SHARE_POST, TYPE_GETFRIENDS;
	}

	/**
	 * Variable to flag type of request
	 */
	private FbRequests REQ_TYPE;

	@Override
	public void onUserData(Response response, GraphUser user) {
		// Stores the id under "my_fb_userId"; an empty string is stored when the user has no id.
		// The follow-up chosen by facebookLogin runs after that.
		SharedPreferences spref = context.getSharedPreferences(
				"USER_INFO_SHAREDPREFERENCE", context.MODE_PRIVATE);
		String userId = "";

		if (user != null && user.getId() != null && !user.getId().equals(null))
			userId = user.getId();

		spref.edit().putString("my_fb_userId", userId).commit();

		if (REQ_TYPE == FbRequests.TYPE_GETFRIENDS) {
			// This re-enters getFriendList with the now-open session, which checks the friend-list
			// permission next.
			getFriendList();
		} else if (REQ_TYPE == FbRequests.TYPE_SHARE_POST) {
			onLoginForShareData();
		}
	}

	/**
	 * call Facebook Login Callback and pass Session Object on success
	 * 
	 * @param isGetUserReq
	 *            type of request to run after login
	 */
	public void facebookLogin(FbRequests isGetUserReq) {
		// Must be set before CheckSession: onUserData reads it once the async login and me request
		// finish. TYPE_LOGIN triggers no follow-up.
		REQ_TYPE = isGetUserReq;
		CheckSession();
	}

	/**
	 * call Facebook Logout Callback and pass Boolean flag about Login Status
	 * (true if logout successfully)
	 * 
	 * <p>
	 * Callback "onLogout(boolean);" is about User Log Out from Facebook
	 */
	public void facebookLogout() {
		fbLogout();
	}

	public void onLogin(Session session) {
		// This default starts the me request, whose result reaches onUserData. A subclass that
		// overrides onLogin without calling super stops the follow-up chain.
		getGraphUserData(session);
	}

	public void onLoginForShareData() {
	}

	public void onAuthFailiure() {
	}

	public void onSharePost(boolean postStatus) {
	}

	public void onFriendList(Response response) {
	}

	public void onLogout(boolean status) {
	}

	public void CheckSession() {
		// start Facebook Login
		Session s = Session.getActiveSession();
		// An open session skips the dialog and goes straight to onLogin; otherwise the status
		// callback takes over once login finishes.
		if (s == null || !s.isOpened()) {
			Session.openActiveSession(context, true, mFBCallback);
		} else
			onLogin(s);
	}

	public Session.StatusCallback getFbFallBack() {
		return mFBCallback;
	}

	/**
	 * Only opened states are handled; closed or failed states reach no FB_Callback method here.
	 * After a read-permission request, the session reports again, and onLogin runs once every
	 * READ_PERMISSIONS entry is granted.
	 */
	Session.StatusCallback mFBCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// if user is login into FaceBook
			if (session.isOpened()) {
				// get current user permission first
				List<String> permissions = session.getPermissions();
				if (!isSubsetOf(READ_PERMISSIONS, permissions)) {
					// If user not Authorize by application ask user to
					// authorize application first
					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
							context, READ_PERMISSIONS);
					session.requestNewReadPermissions(newPermissionsRequest);
				}
				// user is already logged into application so get "Current Login
				// user Information"
				else {
					// call FacebookRequests function to fill up UserData (pass
					// session object)
					onLogin(session);
				}
			}
		}
	};

	/**
	 * An empty subset always returns true.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param postParams
	 *            parameters of the feed dialog
	 */
	public void publishFeedDialog(Bundle postParams) {
		// Requires an active session; the result of getActiveSession is used without a null check.
		Session session = Session.getActiveSession();
		List<String> permissions = session.getPermissions();
		// When the write permission is missing, only the request is made and no dialog is shown.
		// The caller has to invoke this method again afterwards.
		if (!isSubsetOf(WRITE_PERMISSIONS, permissions)) {
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
					context, WRITE_PERMISSIONS);
			session.requestNewPublishPermissions(newPermissionsRequest);
		} else {
			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(context,
					Session.getActiveSession(), postParams))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							if (error == null) {
								// When the story is posted, report success
								String postId = values.getString("post_id");
								// A completed dialog without post_id means the user closed it
								// without posting.
								if (postId != null) {
									onSharePost(true);

								} else {
									// User clicked the "x" button
									onSharePost(false);
								}
							} else if (error instanceof FacebookOperationCanceledException) {
								// User clicked the "Cancel" button
								onSharePost(false);
							} else {
								// Generic, ex: network error
								onAuthFailiure();
							}
						}

					}).build();
			feedDialog.show();
		}
	}

	/**
	 * Logout from facebook
	 */
	public void fbLogout() {
		// The token is cleared before the active session is dropped. onLogout always receives
		// true.
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
		onLogout(true);
	}

	/**
	 * Call facebook to get Friend list
	 */
	private void getFriendList() {
		final Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			// Reopening login runs the status callback, and then onLogin. With REQ_TYPE still
			// TYPE_GETFRIENDS, that chain comes back here.
			Session.openActiveSession(context, true, mFBCallback);
		} else {
			if (!isSubsetOf(Arrays.asList(ENHANCED_READ_PERMISSION), session
					.getPermissions())) {
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						context, Arrays.asList(ENHANCED_READ_PERMISSION));
				session.requestNewPublishPermissions(newPermissionsRequest);
			} else {
				Request request = new Request(session, "me/friends", null,
						HttpMethod.GET, new Request.Callback() {
							@Override
							public void onCompleted(Response response) {
								onFriendList(response);
							}
						});
				request.executeAsync();
			}
		}
	}
}
