package com.ta.share.facebook;

import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * FacebookRequest gives every method here a default body, so subclasses override only the events
 * they need. Its onLogin and onUserData drive the follow-up chain after login.
 */
public interface FB_Callback {
	/**
	 * call when Facebook Fall back is called
	 */
	public void onAuthFailiure();

	/**
	 * call when new User Login and Share data on WALL.
	 */
	public void onLoginForShareData();

	/**
	 * call when data is shared on wall
	 */
	public void onSharePost(boolean postStatus);

	/**
	 * call when new User Login.
	 * 
	 * @param session
	 *            session Object
	 */
	public void onLogin(Session session);

	/**
	 * call when User Logout of facebook
	 */
	public void onLogout(boolean status);

	/**
	 * call on get currently login user information
	 * 
	 * @param user
	 *            user object contain information about current login user
	 * @param response
	 *            facebook response object
	 */
	public void onUserData(Response response, GraphUser user);

	/**
	 * call on get login user friend list
	 * 
	 * @param response
	 *            facebook response
	 */
	public void onFriendList(Response response);
}
