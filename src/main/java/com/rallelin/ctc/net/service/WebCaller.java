/*
 * Declares the set of server requests the app can make, each returning the server's reply as a
 * String. Implementations take domain objects or plain string fields, plus usually a service path,
 * post them, and hand back the raw response. WebSync calls these through a single WebCallerImpl.
 */
package com.rallelin.ctc.net.service;

import com.rallelin.ctc.beans.SmokedOrCraving;
import com.rallelin.ctc.beans.SmokingPreferences;
import com.rallelin.ctc.beans.User;

public interface WebCaller {

	/**
	 * There is no path parameter, so the implementation chooses the endpoint itself; the same
	 * holds for register and forgotPassword.
	 */
	String logIn(User user);

	String register(User user, String message);

	String forgotPassword(String username, String email);

	String getMotivationalImages(String uid, String webServiceUrl);

	String savePreferances(SmokingPreferences preferences, String webServiceUrl);

	String getTermsOfUse(String webServiceUrl);

	String getAwards(String uid, String webServiceUrl);

	String saveSmokedOrCravings(SmokedOrCraving params, String webServiceUrl);

	String saveSmokedFeedback(SmokedOrCraving feedback, String webServiceUrl);

	String updateMotivationalImages(String mUserId, String imageBase64,
			String imgId, String msg, String webServiceUrl);

	String sendFeedbackOrReferFreind(String mUserId, String email,
			String subject, String body, String type, String webServiceUrl);

	String notifyAwardShared(String mUserId, String webServiceUrl);

	String startNightOut(String mUserId, String webServiceUrl);

	String getProgressData(String mUserId, String webServiceUrl);

	String getHealthCalculators(String mUserId, String webServiceUrl);

	String getCraveSmokeCrushLocations(String mUserId, String webServiceUrl);

	String changeLanguage(String mUserId, String lang, String webServiceUrl);

	String registerFbBuddy(String mUserId, String fbId, String webUrl);

	String findFbBuddy(String mUserId, String fbFriends, String webUrl);

	String sendReceiveBuddyMessags(String mUserId, String freindId,
			String message, String webUrl);

	String imageGeoTagg(String mUserId, String imageBase64, String mLatitude,
			String mLongitude, String story, String webUrl);

	String getQuitBuddy(String mUserId, String webUrl);

	String uploadPhotForFbWall(String mUserId, String image, String webUrl);

	String changeNotifyStatus(String mUserId, String status, String webUrl);

	/**
	 * vId and iId go out under separate keys, so one call names both a video item and an image
	 * item.
	 */
	String deleteMapItem(String mUserId, String vId, String iId, String webUrl);
	
	String logout(String mUserId, String registerId,String webUrl);

	String registerToLeaderboard(String mUserId, String leaderboardname,
			String webUrl);

	String getLeaderboardUsers(String mUserId, String type, String webUrl);

	/**
	 * Separate from register: it takes a path, and the implementation treats the User's username
	 * as the Facebook user id.
	 */
	String registerFacebook(User user, String webServiceUrl);

}
