/*
 * Turns JSON response strings from the web service into the app's bean objects, with one parse
 * method for each kind of response. Most methods first read a boolean "result" flag and fill the
 * bean only when it is true; otherwise they copy the server's "msg" text, or return null or an
 * empty structure. Failures are handled per method: most catch JSONException, log it and return
 * null or whatever was built so far, while the health calculator and hotspot parsers throw it to
 * the caller. The static parseQuitPlan helper is shared by both progress parsers to turn the
 * weekly allowance object into a fixed six-slot array. No state is kept between calls.
 */
package com.rallelin.ctc.net.service;

import android.util.Log;

import com.rallelin.ctc.beans.Awards;
import com.rallelin.ctc.beans.AwardsData;
import com.rallelin.ctc.beans.Buddies;
import com.rallelin.ctc.beans.HealthCalculators;
import com.rallelin.ctc.beans.HotSpot;
import com.rallelin.ctc.beans.HotSpotContent;
import com.rallelin.ctc.beans.Locations;
import com.rallelin.ctc.beans.LoginUser;
import com.rallelin.ctc.beans.Progress;
import com.rallelin.ctc.beans.SmokingPreferences;
import com.rallelin.ctc.beans.Triggers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * Web Parser Implementation that turns the JSON responses of the web service
 * into beans.
 ******************************************************************************/
public class WebParserImpl implements WebParser
{
	/**
	 * Returns null for a null response or malformed JSON, so callers must test for null before
	 * checking success. On success, "data" is read as a string and parsed again as its own JSON
	 * object. Any language other than "english" maps to "fr". On failure only the server message
	 * is set.
	 */
	@Override
	public LoginUser parseLoginResponse(final String responseString)
	{
		LoginUser login = null;
		if (responseString == null)
			return login;
		else
			try
			{
				final JSONObject jsonObj = new JSONObject(responseString);
				login = new LoginUser();
				// getBoolean throws when "result" is missing, which sends control to the catch
				// block and makes the whole login null.
				final boolean result = jsonObj.getBoolean("result");
				if (result)
				{
					final JSONObject data = new JSONObject(jsonObj.getString("data"));
					login.setFirstTime(data.getBoolean("IsPrefrence"));
					login.setUserId(data.getString("id"));
					login.setNotification(data.getBoolean("notificationStatus"));
					if (data.getString("language").equals("english"))
						login.setLanguage("en");
					else
						login.setLanguage("fr");
				}
				else
					login.setMessage(jsonObj.getString("msg"));

				// Success is set on both branches, after the message or the user fields have been
				// filled.
				login.setSuccess(result);
				Log.w("Parsing", "Login Parsing Complete!");
			}
			catch (final JSONException e)
			{
				Log.w("Parsing", "Login Parsing Failed");
				login = null;
				e.printStackTrace();
			}
		return login;
	}

	/**
	 * Only the outcome is kept: success, plus the server message when it failed. Null input or
	 * malformed JSON gives null instead of a LoginUser.
	 */
	@Override
	public LoginUser parseRegisterResponse(final String data)
	{
		LoginUser login = null;
		if (data == null)
			return login;
		else
			try
			{
				JSONObject jsonObj;
				jsonObj = new JSONObject(data);
				final boolean result = jsonObj.getBoolean("result");
				login = new LoginUser();
				if (!result)
					login.setMessage(jsonObj.getString("msg"));

				login.setSuccess(result);

				Log.w("Parsing", "Register Parsing Complete!");
			}
			catch (final JSONException e)
			{
				Log.w("Parsing", "Register Parsing Failed");
				e.printStackTrace();
				login = null;
			}
		return login;
	}

	/**
	 * False covers three cases the caller cannot tell apart: null input, malformed JSON, and a
	 * server result of false.
	 */
	@Override
	public boolean parseForgotPassResponse(final String data)
	{
		if (data == null)
			return false;
		else
			try
			{
				final JSONObject jsonObj = new JSONObject(data);
				final boolean result = jsonObj.getBoolean("result");
				Log.i("Parsing", "Forgot Password Parsing Cmplete");
				return result;
			}
			catch (final JSONException e)
			{
				e.printStackTrace();
				return false;
			}
	}

	/**
	 * Returns null for null input, a false result or malformed JSON, but an empty list when the
	 * result is true and "data" is an empty array. Each element contributes its "image" string in
	 * array order.
	 */
	@Override
	public List<String> parseMotivationalImages(final String data)
	{
		List<String> images = new ArrayList<String>();
		if (data == null)
			return null;
		else
			try
			{
				final JSONObject parentObj = new JSONObject(data);
				final boolean result = parentObj.getBoolean("result");
				if (result)
				{
					final JSONArray dataArray = parentObj.getJSONArray("data");
					if (dataArray.length() != 0)
						for (int i = 0; i < dataArray.length(); i++)
						{
							final JSONObject jsonObject = dataArray.getJSONObject(i);
							final String imagePath = jsonObject.getString("image");
							images.add(imagePath);
						}
				}
				else
				{
					images = null;
					Log.i("Parsing", "No Motivational images Found");
				}
			}
			catch (final JSONException e)
			{
				e.printStackTrace();
				images = null;
			}
		return images;
	}

	/**
	 * A missing or null "extraDays" becomes 0, and the date, plan type and strategy are set only
	 * when present. "quitePlan" is required, so its absence fails the whole parse and returns
	 * null.
	 */
	@Override
	public LoginUser parseSmokedPreferences(final String data)
	{
		LoginUser login = null;
		if (data == null)
			return login;
		else
			try
			{
				final JSONObject jsonObj = new JSONObject(data);
				final boolean result = jsonObj.getBoolean("result");
				login = new LoginUser();
				if (!result)
					login.setMessage(jsonObj.getString("msg"));
				else
				{
					login.setQuitPlan(jsonObj.getString("quitePlan"));
					if (jsonObj.isNull("extraDays"))
						login.setQuitPlanExtraDays(0);
					else
						login.setQuitPlanExtraDays(jsonObj.getInt("extraDays"));
					if (!jsonObj.isNull("quitEndDate"))
						login.setQuitDate(jsonObj.getString("quitEndDate"));
					if (!jsonObj.isNull("PlanType"))
						login.setPlanType(jsonObj.getInt("PlanType"));
					if (!jsonObj.isNull("quitStrategy"))
						login.setQuitStratagy(jsonObj.getInt("quitStrategy"));
				}
				login.setSuccess(result);
			}
			catch (final JSONException e)
			{
				e.printStackTrace();
				login = null;
			}
		return login;
	}

	/**
	 * Unlike parseSmokedPreferences, "extraDays" is read with getInt, so a null or missing value
	 * throws and the whole result becomes null. "quitStartDate" uses optString, so a missing value
	 * does not fail the parse. The other count, cost and buddy fields are all required strings.
	 */
	@Override
	public SmokingPreferences parseGetSmokedPreferences(final String response)
	{
		SmokingPreferences smokingPreferences;
		if (response == null)
			smokingPreferences = null;
		else
			try
			{
				final JSONObject jsonObj = new JSONObject(response);
				final boolean result = jsonObj.getBoolean("result");
				smokingPreferences = new SmokingPreferences();
				if (!result)
					smokingPreferences.setMessage(jsonObj.getString("msg"));
				else
				{
					smokingPreferences.setQuitPlan(jsonObj.getString("quitePlan"));
					smokingPreferences.setQuitPlanExtraDays(jsonObj.getInt("extraDays"));
					if (!jsonObj.isNull("quitEndDate"))
						smokingPreferences.setQuitDate(jsonObj.getString("quitEndDate"));
					if (!jsonObj.isNull("PlanType"))
						smokingPreferences.setPlanType(jsonObj.getInt("PlanType"));
					if (!jsonObj.isNull("quitStrategy"))
						smokingPreferences.setQuitStratagy(jsonObj.getInt("quitStrategy"));
					smokingPreferences.setQuitStartDate(jsonObj.optString("quitStartDate"));
					smokingPreferences.setNoOFCiggratesPerday(jsonObj.getString("noOfCigarettesSmokedPerDay"));
					smokingPreferences.setNoOfYearsSmoking(jsonObj.getString("noOfYearsSmoking"));
					smokingPreferences.setCostOf25Pack(jsonObj.getString("costOf25CigrattesPack"));
					smokingPreferences.setQuitAidsUsed(jsonObj.getString("quitAidsUsed"));
					smokingPreferences.setIamQuittingFOr(jsonObj.getString("quittingFor"));
					smokingPreferences.setBuddyName(jsonObj.getString("quitBuddyName"));
					smokingPreferences.setBuddyNumber(jsonObj.getString("quitBuddyPhoneNo"));
				}
				smokingPreferences.setSuccess(result);
			}
			catch (final JSONException e)
			{
				e.printStackTrace();
				smokingPreferences = null;
			}
		return smokingPreferences;
	}

	/**
	 * Only slot 0 of the two-slot array is filled, with the terms text on success and null
	 * otherwise. The array itself is null only when the input is null.
	 */
	@Override
	public String[] parsegetTermsOfUse(final String data)
	{
		String[] terms = new String[2];
		if (data == null)
			terms = null;
		else
			try
			{
				final JSONObject jsonObj = new JSONObject(data);
				if (jsonObj.getBoolean("result"))
				{
					final JSONObject object = jsonObj.getJSONObject("data");
					terms[0] = object.getString("terms");
				}
				else
					terms[0] = null;
			}
			catch (final JSONException e)
			{
				e.printStackTrace();
				terms[0] = null;
			}

		return terms;
	}

	/**
	 * Awards are grouped by their integer "categoryId": categories 1 to 4 go into their own lists,
	 * and any other id is skipped. The four lists are added in category order, so index 0 holds
	 * category 1. An award from category 3, for example, ends up at getAwardsList().get(2).
	 */
	@Override
	public AwardsData parsegetAwards(final String data)
	{
		AwardsData awardsData = new AwardsData();
		List<List<Awards>> awardsListAll = new ArrayList<List<Awards>>();
		final List<Awards> awardList1 = new ArrayList<Awards>();
		final List<Awards> awardList2 = new ArrayList<Awards>();
		final List<Awards> awardList3 = new ArrayList<Awards>();
		final List<Awards> awardList4 = new ArrayList<Awards>();
		if (data == null)
		{
			// Null input is the only case that returns a null AwardsData. A false result or
			// malformed JSON still returns an object, but with a null awards list.
			awardsData = null;
		}
		else
		{
			try
			{
				final JSONObject jsonObj = new JSONObject(data);
				if (jsonObj.getBoolean("result"))
				{
					awardsData.setNightOutStarted(jsonObj.getBoolean("nightOutStarted"));
					awardsData.setNightOutAwardAchievedStatus(jsonObj.getBoolean("nightOutAwardAchievedStatus"));
					final JSONArray dataArr = jsonObj.getJSONArray("data");
					for (int index = 0; index < dataArr.length(); index++)
					{
						final JSONObject jsonObject = dataArr.getJSONObject(index);
						final Awards awards = new Awards();
						final int catId = jsonObject.getInt("categoryId");
						awards.setAwardId(jsonObject.getString("awardId"));
						awards.setName(jsonObject.getString("award"));
						awards.setHeader(jsonObject.getString("awardHeader"));
						awards.setDescription(jsonObject.getString("awardDescription"));
						awards.setIcon(jsonObject.getString("awardImage"));
						awards.setIconOrange(jsonObject.getString("awardImageOrange"));
						awards.setCategoryId(jsonObject.getString("categoryId"));
						// The server's "status" is true for an earned award, so locked is its
						// negation.
						awards.setLocked(!jsonObject.getBoolean("status"));
						awards.setCounter(jsonObject.getInt("counter"));
						if (!jsonObject.isNull("percentage"))
							awards.setPercentageAchieved(jsonObject.getString("percentage"));

						switch (catId)
						{
							case 1:
								awardList1.add(awards);
								break;
							case 2:
								awardList2.add(awards);
								break;
							case 3:
								awardList3.add(awards);
								break;
							case 4:
								awardList4.add(awards);
								break;
						}
					}

					awardsListAll.add(awardList1);
					awardsListAll.add(awardList2);
					awardsListAll.add(awardList3);
					awardsListAll.add(awardList4);
				}
				else
					awardsListAll = null;
			}
			catch (final JSONException e)
			{
				e.printStackTrace();
				awardsListAll = null;
			}
			// This runs after both the success and failure paths, so a parse error still leaves
			// the night-out flags that were already set.
			awardsData.setAwardsList(awardsListAll);
		}
		return awardsData;
	}

	/**
	 * Never returns null: any JSONException leaves a partly filled Progress with the fields set so
	 * far. The per-day arrays are sized from the crave array, with a floor of seven days. Four
	 * crave entries, for example, give arrays of length 7 with slots 4 to 6 left at zero, while
	 * ten entries give arrays of length 10.
	 */
	@Override
	public Progress parseProgressGraph(final String response)
	{
		final Progress progress = new Progress();
		try
		{
			final JSONObject ob = new JSONObject(response);
			final JSONArray jsonArray = ob.getJSONArray("cravePerDayCount");
			final JSONArray jsonArray1 = ob.getJSONArray("smokePerDayCount");
			final int l = jsonArray.length();
			final int daysPassed = l;
			final int[] cravePerDaysCount = new int[l <= 7 ? 7 : l];
			final int[] smokePerDaysCount = new int[l <= 7 ? 7 : l];
			Integer[] quitPlanValues = null;

			if (jsonArray != null && jsonArray1 != null && jsonArray.length() > 0)
				for (int i = 0; i < jsonArray.length(); i++)
				{
					cravePerDaysCount[i] = Integer.parseInt(jsonArray.get(i).toString());
					// The smoke array is read with the crave array's indices, so a shorter smoke
					// array throws and stops the parse at this point.
					smokePerDaysCount[i] = Integer.parseInt(jsonArray1.get(i).toString());
				}
			else
				progress.setEmpty(true);

			final String qplanString = ob.getString("weekallowance");
			// The allowance is parsed only when it is a non-empty object that contains the "2Days"
			// key. Otherwise the progress is flagged empty and the allowance values stay null.
			if (!qplanString.equals("[]") && qplanString.contains("2Days"))
				quitPlanValues = (Integer[]) parseQuitPlan(qplanString, true);
			else
				progress.setEmpty(true);

			// The graph's maximum is the larger of the two maxima: smokeMax 5 and craveMax 8 give
			// 8.
			int limit = ob.getInt("smokeMax");
			if (limit < ob.getInt("craveMax"))
				limit = ob.getInt("craveMax");
			progress.setExtraDays(ob.getInt("extraDays"));
			progress.setCravings(cravePerDaysCount);
			progress.setSmokes(smokePerDaysCount);
			progress.setMaxInterval(limit);
			progress.setAllwanceValues(quitPlanValues);
			progress.setNoOfCigsPerDay(ob.getInt("noOfCigsPerDay"));
			progress.setResult(ob.getBoolean("result"));
			progress.setSmokeCountsToday(ob.getInt("todaySmokingCount"));
			progress.setDaysPassed(daysPassed);
			progress.setQuitDateReached(ob.optBoolean("isQuitDateReached"));
			progress.setSmokeFreeDays(ob.getInt("smokeFreeDays"));
		}
		catch (final JSONException e)
		{
			e.printStackTrace();
		}
		return progress;
	}

	/**
	 * Builds a six-slot array in the order "2Days", "0", "1", "2", "3", "4". Missing, null or
	 * non-positive values leave 0 in their slot. For example, {"2Days":"3","0":"5","1":"0"} gives
	 * [3, 5, 0, 0, 0, 0]. A value that is not numeric throws NumberFormatException, which is not
	 * caught here. Malformed JSON keeps the slots filled so far. With asIntArr false, the string
	 * array is returned as it was initialised.
	 */
	public static Object[] parseQuitPlan(final String quitPlan, final boolean asIntArr)
	{
		final String[] quitPlanArray =
		{ "", "", "", "", "", "" };
		final Integer[] integers =
		{ 0, 0, 0, 0, 0, 0 };
		Object[] os = integers;
		try
		{
			final JSONObject obj = new JSONObject(quitPlan);
			if (!obj.isNull("2Days"))
				if (Integer.parseInt(obj.getString("2Days")) > 0)
					integers[0] = Integer.parseInt(obj.getString("2Days"));
			if (!obj.isNull("0"))
				if (Integer.parseInt(obj.getString("0")) > 0)
					integers[1] = Integer.parseInt(obj.getString("0"));
			if (!obj.isNull("1"))
				if (Integer.parseInt(obj.getString("1")) > 0)
					integers[2] = Integer.parseInt(obj.getString("1"));
			if (!obj.isNull("2"))
				if (Integer.parseInt(obj.getString("2")) > 0)
					integers[3] = Integer.parseInt(obj.getString("2"));
			if (!obj.isNull("3"))
				if (Integer.parseInt(obj.getString("3")) > 0)
					integers[4] = Integer.parseInt(obj.getString("3"));
			if (!obj.isNull("4"))
				if (Integer.parseInt(obj.getString("4")) > 0)
					integers[5] = Integer.parseInt(obj.getString("4"));
		}
		catch (final JSONException e)
		{
			e.printStackTrace();
		}

		return asIntArr ? os : quitPlanArray;
	}

	/**
	 * Throws JSONException straight to the caller when the JSON is malformed or any required key
	 * is missing. All statistics are passed through as strings, and the location list is set as an
	 * empty list.
	 */
	@Override
	public HealthCalculators parseHealthCalculators(final String data) throws JSONException
	{
		final JSONObject obj = new JSONObject(data);
		final HealthCalculators hlc = new HealthCalculators();

		List<Triggers> smokingTrigger = new ArrayList<Triggers>();
		final List<Locations> locations = new ArrayList<Locations>();

		final String daysSmokeFree = obj.getString("smokeFreeDays");
		final String noOfCrushes = obj.getString("totalCrushes");
		final String tarCrushed = obj.getString("amountOfTarCrushes");
		final String moneySaved = obj.getString("moneySaved");
		final String moneyOnTrack = obj.getString("totalMoneySavedInYear");
		final String noOfSmokes = obj.getString("numberOfSmoking");
		final String noOfCravings = obj.getString("numberOfcraving");
		final String timeVulnerable = obj.getString("timeVulnerable");
		final String mostCommonTrrgrs = obj.getString("mostCommonTrigers");
		String percentageHealthBenift = obj.getString("percentageHealthBenift");
		final boolean isQuitDateReached = obj.getBoolean("isQuitDateReached");
		final String daysCountDown = obj.getString("daysCountdown");
		final JSONArray triggers = obj.getJSONArray("smokingTriggers");
		// Each trigger needs all four of when, who, where and why, or the whole parse fails.
		for (int i = 0; i < triggers.length(); i++)
		{
			final JSONObject ob = triggers.getJSONObject(i);
			final Triggers tr = new Triggers();
			tr.setWhen(ob.getString("when"));
			tr.setWho(ob.getString("who"));
			tr.setWhere(ob.getString("where"));
			tr.setWhy(ob.getString("why"));
			smokingTrigger.add(tr);
		}
		try
		{
			// A negative health benefit percentage is clamped to "0", so "-2.5" becomes "0". A
			// non-numeric value is logged and passed on unchanged.
			if (Double.parseDouble(percentageHealthBenift) < 0.0)
				percentageHealthBenift = "0";
		}
		catch (final NumberFormatException e)
		{
			e.printStackTrace();
		}
		hlc.setDaysSmokeFree(daysSmokeFree);
		hlc.setLocationOfCrushes(locations);
		hlc.setMoneyOnTrackToSaveThisYear(moneyOnTrack);
		hlc.setMoneySaved(moneySaved);
		hlc.setMostCommonTrigers(mostCommonTrrgrs);
		hlc.setNoOfCravings(noOfCravings);
		hlc.setNoOfCrushes(noOfCrushes);
		hlc.setTarCrushed(tarCrushed);
		hlc.setTimeVulnerable(timeVulnerable);
		hlc.setNoOfSmokes(noOfSmokes);
		hlc.setSmokingTriggers(smokingTrigger);
		hlc.setPercentageHealthBenift(percentageHealthBenift);
		hlc.setQuitDateReached(isQuitDateReached);
		hlc.setDaysCountDown(daysCountDown);
		return hlc;
	}

	/**
	 * Reads the hourly counts from the nested "data" object, which is held as a string and parsed
	 * again. The smoke array is stored first, and the local array is then reused for the crush
	 * counts, which become the cravings. On a JSONException the partly filled Progress is still
	 * returned.
	 */
	@Override
	public Progress parseProgressByHourGraph(final String response)
	{
		final Progress p = new Progress();
		try
		{
			final JSONObject obj = new JSONObject(response);
			JSONObject data = new JSONObject(obj.getString("data"));
			JSONArray arr = data.getJSONArray("smokePerHourCount");
			int[] smArr = new int[arr.length()];
			int i;
			for (i = 0; i < arr.length(); i++)
				smArr[i] = arr.getInt(i);
			p.setSmokes(smArr);
			arr = data.getJSONArray("crushPerHourCount");
			smArr = new int[arr.length()];
			for (i = 0; i < arr.length(); i++)
				smArr[i] = arr.getInt(i);
			final String qplanString = data.getString("weekAllowance");
			Integer[] quitPlanValues = null;
			// Unlike the daily graph, only the "2Days" key is checked here, and no empty flag is
			// set when it is missing.
			if (qplanString.contains("2Days"))
				quitPlanValues = (Integer[]) parseQuitPlan(qplanString, true);
			p.setCravings(smArr);
			p.setMaxInterval(data.getInt("maxInterval"));
			p.setCurrentWeek(data.getInt("currntWeek"));
			p.setCurrentHour(data.getInt("currentHour"));
			p.setAllwanceValues(quitPlanValues);
			p.setQuitDateReached(data.optBoolean("isQuitDateReached"));
			p.setSmokeFreeDays(data.getInt("smokeFreeDays"));

			return p;
		}
		catch (final JSONException e)
		{
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * Returns three lists in a fixed order: smoke locations, crave locations, and content
	 * locations. The content list holds every video entry first and then every image entry. An
	 * entry whose latitude or longitude cannot be read as a number is still added, but as a null
	 * element, so the list keeps one slot per array element and callers must skip nulls. Missing
	 * top-level arrays or a missing "content" object throw to the caller.
	 */
	@Override
	public List<List<HotSpot>> parseCraveSmokeCrushLocations(final String response) throws JSONException
	{
		final List<List<HotSpot>> list = new ArrayList<List<HotSpot>>();
		final JSONObject obj = new JSONObject(response);
		final List<HotSpot> smokelocation = new ArrayList<HotSpot>();
		final List<HotSpot> cravelocation = new ArrayList<HotSpot>();
		final List<HotSpot> imageVideoLocations = new ArrayList<HotSpot>();
		JSONArray arr = obj.getJSONArray("smokelocation");
		int i;
		for (i = 0; i < arr.length(); i++)
		{
			HotSpot ll = new HotSpot();
			final JSONObject p = arr.getJSONObject(i);
			try
			{
				ll.setLatitude(p.getDouble("latitude"));
				ll.setLongitude(p.getDouble("longitude"));
			}
			catch (final JSONException e)
			{
				ll = null;
			}
			smokelocation.add(ll);
		}
		JSONArray arr2 = obj.getJSONArray("cravelocation");
		for (i = 0; i < arr2.length(); i++)
		{
			HotSpot ll = new HotSpot();
			final JSONObject p = arr2.getJSONObject(i);
			try
			{
				ll.setLatitude(p.getDouble("latitude"));
				ll.setLongitude(p.getDouble("longitude"));
			}
			catch (final JSONException e)
			{
				ll = null;
			}
			cravelocation.add(ll);
		}

		arr2 = obj.getJSONObject("content").getJSONArray("videoContent");
		for (i = 0; i < arr2.length(); i++)
		{
			HotSpot hsc = new HotSpot();
			hsc.setHasContent(true);
			final JSONObject p = arr2.getJSONObject(i);
			try
			{
				hsc.setLatitude(p.getDouble("latitude"));
				hsc.setLongitude(p.getDouble("longitude"));
			}
			catch (final JSONException e)
			{
				hsc = null;
			}
			// Content is attached only to entries that have coordinates. A missing "url" or
			// "story" throws out of the whole method.
			if (hsc != null)
				hsc.setContent(addContent(hsc, p, true));
			imageVideoLocations.add(hsc);
		}

		arr2 = obj.getJSONObject("content").getJSONArray("imageContent");
		for (i = 0; i < arr2.length(); i++)
		{
			HotSpot hsc = new HotSpot();
			hsc.setHasContent(true);
			final JSONObject p = arr2.getJSONObject(i);
			try
			{
				hsc.setLatitude(p.getDouble("latitude"));
				hsc.setLongitude(p.getDouble("longitude"));
			}
			catch (final JSONException e)
			{
				hsc = null;
			}
			if (hsc != null)
				hsc.setContent(addContent(hsc, p, false));
			imageVideoLocations.add(hsc);
		}

		list.add(smokelocation);
		list.add(cravelocation);
		list.add(imageVideoLocations);
		return list;
	}

	/**
	 * Wraps the "url" and "story" of one entry in a single-element list and marks it as video or
	 * image from isVideo. A video without a "videoId" leaves both ids unset. An image always gets
	 * an empty video id, and gets its image id only when one is present.
	 */
	private List<HotSpotContent> addContent(final HotSpot hs, final JSONObject p, final boolean isVideo) throws JSONException
	{
		final List<HotSpotContent> contents = new ArrayList<HotSpotContent>();
		final HotSpotContent content = new HotSpotContent();
		content.setContentUrl(p.getString("url"));
		content.setStory(p.getString("story"));
		if (isVideo)
		{
			content.setIsVideo(true);
			content.setIsImage(false);
			if (!p.isNull("videoId"))
			{
				content.setVideoId(p.getString("videoId"));
				content.setImageId("");
			}
		}
		else
		{
			content.setIsVideo(false);
			content.setIsImage(true);
			if (!p.isNull("imageId"))
				content.setImageId(p.getString("imageId"));
			content.setVideoId("");
		}
		contents.add(content);
		return contents;
	}

	/**
	 * Any JSONException is swallowed without logging and ends the loop early, so the caller
	 * receives the buddies parsed before the bad element, or an empty list. "unreadMsg" is
	 * optional, and every other field is required.
	 */
	@Override
	public List<Buddies> parseGetBuddies(final String response)
	{
		final List<Buddies> buddyList = new ArrayList<Buddies>();
		try
		{
			final JSONObject data = new JSONObject(response);
			final JSONArray jsonArr = data.getJSONArray("data");
			for (int i = 0; i < jsonArr.length(); i++)
			{
				final JSONObject post = jsonArr.getJSONObject(i);
				final Buddies buddy = new Buddies();
				buddy.setName(post.getString("Name"));
				buddy.setAge(post.getString("age") + "");
				buddy.setGender(post.getString("gender"));
				buddy.setUserId(post.getString("userId"));
				buddy.setScore(post.getString("score"));
				if (!post.isNull("unreadMsg"))
					buddy.setUnread(post.getString("unreadMsg"));
				buddyList.add(buddy);
			}
		}
		catch (final JSONException e)
		{
		}
		return buddyList;
	}

	/**
	 * On a JSONException the error is logged and the messages parsed so far are returned, so the
	 * list may be partial or empty but never null.
	 */
	@Override
	public List<Buddies> parseBuddyMessages(final String response)
	{
		final List<Buddies> buddyList = new ArrayList<Buddies>();
		try
		{
			final JSONObject data = new JSONObject(response);
			final JSONArray jsonArr = data.getJSONArray("data");
			for (int i = 0; i < jsonArr.length(); i++)
			{
				final JSONObject post = jsonArr.getJSONObject(i);
				final Buddies buddy = new Buddies();
				buddy.setUserId(post.getString("userid"));
				buddy.setFriendId(post.getString("friendid"));
				buddy.setMessage(post.getString("msg"));
				buddy.setDate(post.getString("date"));
				buddy.setTime(post.getString("time"));
				buddyList.add(buddy);
			}
		}
		catch (final JSONException e)
		{
			e.printStackTrace();
		}
		return buddyList;
	}

	/**
	 * The score shown for each user comes from "noOfCrushes". A negative number is clamped to "0",
	 * and a non-numeric value is kept as it is. As in parseGetBuddies, a JSONException is dropped
	 * silently, leaving a partial or empty list.
	 */
	@Override
	public List<Buddies> parseLeaderBoardUsers(final String response)
	{
		final List<Buddies> buddyList = new ArrayList<Buddies>();
		try
		{
			final JSONObject data = new JSONObject(response);
			final JSONArray jsonArr = data.getJSONArray("data");
			for (int i = 0; i < jsonArr.length(); i++)
			{
				final JSONObject post = jsonArr.getJSONObject(i);
				final Buddies buddy = new Buddies();
				String score = post.getString("noOfCrushes");
				try
				{
					if (Double.parseDouble(score) < 0.0)
						score = "0";
				}
				catch (final NumberFormatException e)
				{
					e.printStackTrace();
				}
				buddy.setName(post.getString("name"));
				buddy.setAge(post.getString("age"));
				buddy.setGender(post.getString("gender"));
				buddy.setUserId(post.getString("userId"));
				buddy.setScore(score);
				buddyList.add(buddy);
			}
		}
		catch (final JSONException e)
		{
		}
		return buddyList;
	}
}
