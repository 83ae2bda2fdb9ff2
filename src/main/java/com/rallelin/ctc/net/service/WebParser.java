/*
 * Declares one parser per kind of server response: each method takes the raw response string and
 * returns a bean, a list, a string array or a boolean, so callers depend on this contract rather
 * than on any implementation.
 */
package com.rallelin.ctc.net.service;

import com.rallelin.ctc.beans.AwardsData;
import com.rallelin.ctc.beans.Buddies;
import com.rallelin.ctc.beans.HealthCalculators;
import com.rallelin.ctc.beans.HotSpot;
import com.rallelin.ctc.beans.LoginUser;
import com.rallelin.ctc.beans.Progress;
import com.rallelin.ctc.beans.SmokingPreferences;

import java.util.List;

import org.json.JSONException;

/**
 * This interface consist of methods that parse the JSON response received from
 * the server after various network service calls
 * 
 */
public interface WebParser {

    public LoginUser parseRegisterResponse(String json);

    public LoginUser parseLoginResponse(String json);
    
    public SmokingPreferences parseGetSmokedPreferences(String response);
    
    /**
     * Returns a LoginUser, not SmokingPreferences, even though the input is a preferences
     * response.
     */
    public LoginUser parseSmokedPreferences(String response);
    
    /**
     * JSONException is checked, so callers must catch or propagate it.
     */
    public HealthCalculators parseHealthCalculators(String jsonResponse) throws JSONException;
    
    public Progress parseProgressGraph(String jsonResponse);
    
    public Progress parseProgressByHourGraph(String jsonResponse);
    
    public List<Buddies> parseBuddyMessages(String jsonResponse);
    
    public List<Buddies> parseGetBuddies(String jsonResponse);
    
    /**
     * Results come back grouped as a list of HotSpot lists.
     */
    public List<List<HotSpot>> parseCraveSmokeCrushLocations(String json) throws JSONException;

    public List<String> parseMotivationalImages(String json);

    public String[] parsegetTermsOfUse(String json);

    /**
     * Reduces the response to a single boolean.
     */
    public boolean parseForgotPassResponse(String json);

    public AwardsData parsegetAwards(String json);
    
    public List<Buddies> parseLeaderBoardUsers(String jsonResponse);

}
