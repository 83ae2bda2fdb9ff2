/*
 * Gives callers one entry point for every server request by forwarding each method, argument for
 * argument, to a single WebCaller. Each method returns the raw response text untouched, and
 * turning it into objects is left to the caller. Most methods take a service path that the caller
 * implementation appends to its base address. logIn, register and forgotPassword take no path
 * because their endpoints are fixed in that implementation. No state is kept beyond the caller
 * object created in the constructor.
 */
package com.rallelin.ctc.net.controller;

import com.rallelin.ctc.beans.SmokedOrCraving;
import com.rallelin.ctc.beans.SmokingPreferences;
import com.rallelin.ctc.beans.User;
import com.rallelin.ctc.net.service.WebCaller;
import com.rallelin.ctc.net.service.WebCallerImpl;

public class WebSync {
	/**
	 * Created once by getWebServiceCaller in the constructor, and every public method depends on
	 * it being set.
	 */
	private WebCaller webcaller;

	public WebSync() {
		getWebServiceCaller();
	}

	/**
	 * Sends the user's login fields to a fixed endpoint; the User must be non-null because its
	 * getters are read directly.
	 */
	public String logIn(User user) {

		return webcaller.logIn(user);
	}

	public String register(User user, String message) {

		return webcaller.register(user, message);
	}
	
	/**
	 * Forwards to registerFacebook, which, unlike register, posts to the given path and fixes the
	 * login type itself.
	 */
	public String registerUsingFacebook(User user, String url) {
	  return webcaller.registerFacebook(user, url);
	}

	public String forgotPassword(String username, String email) {
		return webcaller.forgotPassword(username, email);

	}

	public String getMotivationalImages(String mUserId, String url) {

		return webcaller.getMotivationalImages(mUserId, url);

	}

	public String savePreferances(SmokingPreferences preferences, String url) {
		return webcaller.savePreferances(preferences, url);

	}
	
	/**
	 * Only the constructor calls this, so the null check always passes and each WebSync gets its
	 * own WebCallerImpl; two WebSync objects never share a caller.
	 */
	private void getWebServiceCaller() {
		if (webcaller == null)
			webcaller = new WebCallerImpl();
	}

	public String getTermsOfUse(String url) {
		return webcaller.getTermsOfUse(url);

	}

	public String getAwards(String uid, String url) {
		
		return webcaller.getAwards(uid, url);
	}

	public String saveSmokedOrCravings(SmokedOrCraving params, String url) {
		
		return webcaller.saveSmokedOrCravings(params, url);
	}

	public String saveSmokedFeedBack(SmokedOrCraving feedback, String smokedFeedbackUrl) {
		
		return webcaller.saveSmokedFeedback(feedback, smokedFeedbackUrl);
	}

	/**
	 * imageBase64 is sent as an ordinary form value named image, so the whole encoded image
	 * travels in the request body.
	 */
	public String updateMotivationalImages(String mUserId, String imageBase64,
			String imgId, String msg, String webServiceUrl) {
		return webcaller.updateMotivationalImages(mUserId, imageBase64, imgId,
				msg, webServiceUrl);
	}

	public String sendFeedbackOrReferFreind(String mUserId, String email,
			String subject, String body, String type, String webServiceUrl) {
		return webcaller.sendFeedbackOrReferFreind(mUserId, email,
				subject, body, type, webServiceUrl);
	}

	public String notifyAwardShared(String mUserId, String url) {
		return webcaller.notifyAwardShared(mUserId, url);
	}

	public String startNightOut(String mUserId, String webUrl) {
		return webcaller.startNightOut(mUserId, webUrl);
	}

	public String getProgressData(String mUserId, String webUrl) {
		return webcaller.getProgressData(mUserId, webUrl);
	}

	public String getHealthCalculators(String mUserId, String webUrl) {
		return webcaller.getHealthCalculators(mUserId, webUrl);
	}

	public String getCraveSmokeCrushLocations(String mUserId, String webUrl) {
		return webcaller.getCraveSmokeCrushLocations(mUserId, webUrl);
	}

	/**
	 * lang is mapped before sending: only the exact code fr becomes french and anything else
	 * becomes english. A null lang throws NullPointerException in the caller implementation.
	 */
	public String changeLanguage(String mUserId, String lang, String webUrl) {
		return webcaller.changeLanguage(mUserId, lang, webUrl);
	}

	public String registerFbBuddy(String mUserId, String fbId, String webUrl) {
		return webcaller.registerFbBuddy(mUserId,fbId,webUrl);
	}

	public String findFbBuddy(String mUserId, String fbFriends, String webUrl) {
		return webcaller.findFbBuddy(mUserId,fbFriends,webUrl);
	}

	public String sendReceiveBuddyMessags(String mUserId, String freindId,
			String message, String webUrl) {
		return webcaller.sendReceiveBuddyMessags(mUserId,freindId,message,webUrl);
	}

	public String imageGeoTagg(String mUserId, String imageBase64,
			String mLatitude, String mLongitude, String story, String webUrl) {
		return webcaller.imageGeoTagg(mUserId, imageBase64, mLatitude, mLongitude, story, webUrl);
	}

	public String getQuitBuddy(String mUserId, String webUrl) {
		return webcaller.getQuitBuddy(mUserId,webUrl);
	}

	public String uploadPhotForFbWall(String mUserId, String image,
			String webUrl) {
		return webcaller.uploadPhotForFbWall(mUserId,image,webUrl);
	}

	public String changeNotifyStatus(String mUserId, String status,
			String webUrl) {
		return webcaller.changeNotifyStatus(mUserId,status,webUrl);
	}

	public String deleteMapItem(String mUserId, String vId, String iId,
			String webUrl) {
		return webcaller.deleteMapItem(mUserId,vId,iId,webUrl);
	}

	public String logout(String mUserId, String registerId, String webUrl) {
		return webcaller.logout(mUserId, registerId, webUrl);
	}

	public String registerToLeaderboard(String mUserId,
			String leaderoardname, String webUrl) {
		return webcaller.registerToLeaderboard(mUserId,leaderoardname,webUrl);
	}

	public String getLeaderboardUsers(String mUserId, String type,
			String webUrl) {
		return webcaller.getLeaderboardUsers(mUserId,type,webUrl);
	}

	
}
