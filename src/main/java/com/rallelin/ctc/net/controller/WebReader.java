/*
 * Turns server response strings into the app's bean objects by forwarding each call to a single
 * WebParser, so every public method is a one-line delegate and all parsing rules live in the
 * parser. The parser is created once in the constructor and then shared by every call on the
 * instance, and the methods here add no checks of their own.
 */
package com.rallelin.ctc.net.controller;

import com.rallelin.ctc.beans.AwardsData;
import com.rallelin.ctc.beans.Buddies;
import com.rallelin.ctc.beans.HealthCalculators;
import com.rallelin.ctc.beans.HotSpot;
import com.rallelin.ctc.beans.LoginUser;
import com.rallelin.ctc.beans.Progress;
import com.rallelin.ctc.beans.SmokingPreferences;
import com.rallelin.ctc.net.service.WebParser;
import com.rallelin.ctc.net.service.WebParserImpl;

import java.util.List;

import org.json.JSONException;

public class WebReader {
	/**
	 * Set only by getWebParserService during construction and never reassigned, so every delegate
	 * can use it without a null check.
	 */
	private WebParser parser;

	public WebReader() {
		getWebParserService();
	}

	/**
	 * This, parseRegisterResponse and parseSmokedPreferences all return a LoginUser, so three
	 * different responses share one result type.
	 */
	public LoginUser parseLoginResponse(String data) {
		
		return parser.parseLoginResponse(data);

	}

	public LoginUser parseRegisterResponse(String data) {
		return parser.parseRegisterResponse(data);

	}

	public boolean parseForgotPassResponse(String data) {
		return parser.parseForgotPassResponse(data);

	}

	public List<String> parseMotivationalImages(String data) {
		return parser.parseMotivationalImages(data);
	}

	public LoginUser parseSmokedPreferences(String data) {
		return parser.parseSmokedPreferences(data);
	}

	/**
	 * The constructor is the only caller and the field starts null, so the guard always passes and
	 * a default WebParserImpl is always created.
	 */
	private void getWebParserService() {
		if (parser == null)
			parser = new WebParserImpl();
	}

	public String[] getTermsOfUse(String data) {
		return parser.parsegetTermsOfUse(data);
	}

	public AwardsData getAwards(String data) {
		return parser.parsegetAwards(data);
	}
	public Progress parseProgressGraph(String response) {
		return parser.parseProgressGraph(response);
	}

	/**
	 * Unlike most delegates, this and parseCraveSmokeCrushLocations declare JSONException, so
	 * callers must catch or rethrow it.
	 */
	public HealthCalculators parseHealthCalculators(String response) throws JSONException {
		return parser.parseHealthCalculators(response);
	}

	public Progress parseProgressByHourGraph(String response) {
		return parser.parseProgressByHourGraph(response);
	}

   /**
    * Returns a list of lists; how the inner lists are grouped is decided entirely by the parser.
    */
   public  List<List<HotSpot>> parseCraveSmokeCrushLocations(String response) throws JSONException{
		return parser.parseCraveSmokeCrushLocations(response); 
   }

	public SmokingPreferences parseGetSmokedPreferences(String response) {
		return parser.parseGetSmokedPreferences(response);
	}
	public List<Buddies> parseGetBuddies(String response) {
		return parser.parseGetBuddies(response);
	}

	public List<Buddies> parseBuddyMessages(String response) {
		return parser.parseBuddyMessages(response);
	}

	public List<Buddies> parseLeaderBoardUsers(String response) {
		return parser.parseLeaderBoardUsers(response);
	}
	

}
