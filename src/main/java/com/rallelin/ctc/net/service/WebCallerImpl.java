/*
 * Builds form parameter lists for each server request and posts them through one shared
 * ServerInteractor, returning whatever text executeHttPost returns. Every method follows the same
 * pattern: create a fresh list, add name/value pairs from the arguments or bean getters in a fixed
 * order, then post. logIn, register and forgotPassword post to fixed endpoints. Every other method
 * appends its url argument to a common service base, so callers pass only the trailing script
 * name. Nothing is cached between calls, and bean arguments must be non-null because their getters
 * are called directly.
 */
package com.rallelin.ctc.net.service;

import android.util.Log;

import com.rallelin.ctc.beans.SmokedOrCraving;
import com.rallelin.ctc.beans.SmokingPreferences;
import com.rallelin.ctc.beans.User;
import com.rallelin.ctc.utils.ServerInteractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebCallerImpl implements WebCaller {
	/**
	 * One interactor per instance, reused by every request. All posting and response reading goes
	 * through it, so transport behaviour changes belong in ServerInteractor, not in these methods.
	 */
	ServerInteractor interactor = new ServerInteractor();

	@Override
	public String logIn(User user) {

		// A new list per call keeps requests independent, so nothing from a previous call leaks
		// into the next.
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		data.add(new BasicNameValuePair("username", user.getUsername()));
		data.add(new BasicNameValuePair("password", user.getPassword()));
		data.add(new BasicNameValuePair("registrationId", user
				.getResistrationId()));
		data.add(new BasicNameValuePair("deviceType", user.getDeviceType()));
		data.add(new BasicNameValuePair("loginType", user.getLoginType()));
		data.add(new BasicNameValuePair("language", user.getLanguage()));
		// This is a fixed endpoint with no url argument, so moving the script means editing the
		// address here.
		return interactor.executeHttPost("http://quitapp.example/services/login.php",
				data);

	}

	@Override
	public String register(User user, String message) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		data.add(new BasicNameValuePair("username", user.getUsername()));
		data.add(new BasicNameValuePair("password", user.getPassword()));
		data.add(new BasicNameValuePair("age", user.getAge()));
		data.add(new BasicNameValuePair("gender", user.getGender()));
		data.add(new BasicNameValuePair("email", user.getEmail()));
		// Concatenating with an empty string turns the getter's result into its text form whatever
		// its type, since pairs take only strings.
		data.add(new BasicNameValuePair("prometionalMessages", user
				.getPromotionalMsgs() + ""));
		data.add(new BasicNameValuePair("userId", user.getUserId()));
		return interactor.executeHttPost("http://quitapp.example/services/registation.php",
				data);

	}

	@Override
	public String forgotPassword(String username, String email) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		data.add(new BasicNameValuePair("username", username));
		data.add(new BasicNameValuePair("email", email));
		// Both username and email are always sent; there is no local check that either is set.
		return interactor.executeHttPost("http://quitapp.example/services/forgetPassword.php",
				data);

	}

	@Override
	public String getMotivationalImages(String uid, String url) {

		List<NameValuePair> data = new ArrayList<NameValuePair>();

		data.add(new BasicNameValuePair("userId", uid));
		// The base already ends in a slash, so url should be the bare script name; a leading slash
		// in url would produce a doubled slash.
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);

	}

	@Override
	public String savePreferances(SmokingPreferences preferences, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		// The keys sent differ from the getter names; for example, getIwantToQuit goes out as
		// quitStartDate and getIamQuitting as quitStrategy. This mapping is the only place that
		// ties the bean's fields to the server's keys.
		data.add(new BasicNameValuePair("userId", preferences.getUser_id()));
		data.add(new BasicNameValuePair("quitStartDate", preferences
				.getIwantToQuit()));
		data.add(new BasicNameValuePair("noOfCigarettesSmokedPerDay",
				preferences.getNoOFCiggratesPerday()));
		data.add(new BasicNameValuePair("noOfYearsSmoking", preferences
				.getNoOfYearsSmoking()));
		data.add(new BasicNameValuePair("costOf25CigrattesPack", preferences
				.getCostOf25Pack()));
		data.add(new BasicNameValuePair("quitAidsUsed", preferences
				.getQuitAidsUsed()));
		data.add(new BasicNameValuePair("quitStrategy", preferences
				.getIamQuitting()));
		data.add(new BasicNameValuePair("quitEndDate", preferences
				.getQuitDate()));
		data.add(new BasicNameValuePair("quittingFor", preferences
				.getIamQuittingFOr()));
		data.add(new BasicNameValuePair("quitBuddyName", preferences
				.getBuddyName()));
		data.add(new BasicNameValuePair("quitBuddyPhoneNo", preferences
				.getBuddyNumber()));
		// PlanType is the one key starting with a capital letter; like prometionalMessages, its
		// value is turned into text by concatenation.
		data.add(new BasicNameValuePair("PlanType", preferences.getPlanType()
				+ ""));
		Log.d("data", data.toString());
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);

	}

	@Override
	public String getTermsOfUse(String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// No parameters are added, so the request carries no form fields.
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String getAwards(String uid, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", uid));
		Log.d("data", data.toString());
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String saveSmokedOrCravings(SmokedOrCraving preferences, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		data.add(new BasicNameValuePair("userId", preferences.getUserId()));
		// latitude and longitude are strings taken from the bean and sent without parsing or range
		// checks.
		data.add(new BasicNameValuePair("latitude", preferences.getLatitude()));
		data.add(new BasicNameValuePair("longitude", preferences.getLongitude()));
		// Only four fields are sent for a smoked or craving entry. saveSmokedFeedback takes the
		// same bean type but sends a larger set, including smokedId.
		data.add(new BasicNameValuePair("smoke", preferences.getSmoked()));

		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);

	}

	@Override
	public String saveSmokedFeedback(SmokedOrCraving feedback, String url) {

		List<NameValuePair> data = new ArrayList<NameValuePair>();

		data.add(new BasicNameValuePair("userId", feedback.getUserId()));
		data.add(new BasicNameValuePair("smokedId", feedback.getSmokedId()));
		data.add(new BasicNameValuePair("Iam", feedback.getiAm()));
		data.add(new BasicNameValuePair("IamAt", feedback.getiAmAt()));
		data.add(new BasicNameValuePair("IamFeeling", feedback.getiAmFeeling()));
		data.add(new BasicNameValuePair("latitude", feedback.getLatitude()));
		data.add(new BasicNameValuePair("longitude", feedback.getLongitude()));
		// time comes from the bean as a string and is sent unchanged; no formatting happens here.
		data.add(new BasicNameValuePair("time", feedback.getTime()));

		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String updateMotivationalImages(String mUserId, String imageBase64,
			String imgId, String msg, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		data.add(new BasicNameValuePair("id", imgId));
		data.add(new BasicNameValuePair("motivationalMsg", msg));
		// The image is added as a base64 string inside the form body, so a large image makes a
		// large POST body.
		data.add(new BasicNameValuePair("image", imageBase64));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String sendFeedbackOrReferFreind(String mUserId, String email,
			String subject, String body, String type, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		data.add(new BasicNameValuePair("email", email));
		data.add(new BasicNameValuePair("subject", subject));
		data.add(new BasicNameValuePair("msg", body));
		// type is forwarded as given; this method neither checks it nor chooses it.
		data.add(new BasicNameValuePair("type", type));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String notifyAwardShared(String mUserId, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String startNightOut(String mUserId, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String getProgressData(String mUserId, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String getHealthCalculators(String mUserId, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String getCraveSmokeCrushLocations(String mUserId, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);

	}

	@Override
	public String changeLanguage(String mUserId, String lang, String url) {
		// Only an exact, case-sensitive match on fr yields french, so en, de or FR all yield
		// english. A null lang throws NullPointerException before any request is made.
		String s = (lang.equals("fr")) ? "french" : "english";
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		data.add(new BasicNameValuePair("language", s));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String registerFbBuddy(String mUserId, String fbId, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		data.add(new BasicNameValuePair("fbId", fbId));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String findFbBuddy(String mUserId, String fbFriends, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		// fbFriends is sent as one string under the key data, so the caller must already have
		// encoded any list of friends into a single value.
		data.add(new BasicNameValuePair("data", fbFriends));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String sendReceiveBuddyMessags(String mUserId, String freindId,
			String message, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		data.add(new BasicNameValuePair("friendId", freindId));
		data.add(new BasicNameValuePair("msg", message));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String imageGeoTagg(String mUserId, String imageBase64,
			String mLatitude, String mLongitude, String story, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		data.add(new BasicNameValuePair("latitude", mLatitude));
		data.add(new BasicNameValuePair("longitude", mLongitude));
		// As in updateMotivationalImages, the image goes as a base64 form value, here alongside
		// the coordinates and the story text.
		data.add(new BasicNameValuePair("story", story));
		data.add(new BasicNameValuePair("image", imageBase64));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String getQuitBuddy(String mUserId, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);

	}

	@Override
	public String uploadPhotForFbWall(String mUserId, String image, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		// image is sent exactly as given; no encoding is done here.
		data.add(new BasicNameValuePair("image", image));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);

	}

	@Override
	public String changeNotifyStatus(String mUserId, String status, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		// status is forwarded as given under notificationStatus, and its allowed values are not
		// checked here.
		data.add(new BasicNameValuePair("notificationStatus", status));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String deleteMapItem(String mUserId, String vId, String iId,
			String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		// Both ids are always added, whichever one the caller fills in.
		data.add(new BasicNameValuePair("videoId", vId));
		data.add(new BasicNameValuePair("imageId", iId));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String logout(String mUserId, String registerId,String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		data.add(new BasicNameValuePair("deviceToken", registerId));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String registerToLeaderboard(String mUserId,
			String leaderoardname, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		data.add(new BasicNameValuePair("leaderBoardName", leaderoardname));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String getLeaderboardUsers(String mUserId, String type, String url) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", mUserId));
		data.add(new BasicNameValuePair("type", type));
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
	}

	@Override
	public String registerFacebook(User user, String url) {
        List<NameValuePair> data = new ArrayList<NameValuePair>();
		
		// The User's username field carries the facebookUserId here, so callers must put that id
		// in username before calling.
		data.add(new BasicNameValuePair("facebookUserId", user.getUsername()));
		data.add(new BasicNameValuePair("password", user.getPassword()));
		data.add(new BasicNameValuePair("age", user.getAge()));
		data.add(new BasicNameValuePair("gender", user.getGender()));
		data.add(new BasicNameValuePair("email", user.getEmail()));
		data.add(new BasicNameValuePair("prometionalMessages", user
				.getPromotionalMsgs() + ""));
		data.add(new BasicNameValuePair("registrationId", user
				.getResistrationId()));
		data.add(new BasicNameValuePair("deviceType", user.getDeviceType()));
		// loginType is fixed here rather than read from the User as logIn does; 2+"" yields the
		// text "2".
		data.add(new BasicNameValuePair("loginType", 2+""));
		data.add(new BasicNameValuePair("language", user.getLanguage()));
		// Unlike register, which uses a fixed endpoint, this posts to the service base plus url.
		// It also sends registrationId, deviceType and language, which register omits.
		return interactor.executeHttPost("http://quitapp.example/services/" + url, data);
		
	}

}
