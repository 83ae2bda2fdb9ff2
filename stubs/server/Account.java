package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the web service stand-in (see QuitServer): one user's account and everything the user
 * sent, with the figures the app shows computed from them.
 *
 * Rules the app leaves open, taken as plainly as could be:
 * - Counters on Home and in the answer to a smoke or a craving count today's entries.
 * - A cutting-down plan splits the days before the quit day into periods: first the days left
 *   over after whole weeks (or the first week when none are left over), then whole weeks. Period
 *   i of n allows cigarettes per day * (n - i) / (n + 1), rounded.
 * - Cigarettes crushed and money saved count, for each whole day since the plan's start, the
 *   cigarettes per day not smoked that day (a pack of 25 costs the price given); tar is 10 mg a
 *   cigarette.
 * - Smoke-free days are whole days since the quit day without a logged cigarette; the health
 *   benefit is the share of a smoke-free year.
 * - A smoke logged once the quit day is reached asks to reset the quit date.
 * - Times of day: morning 5-11, afternoon 12-16, evening 17-20, night otherwise.
 */
final class Account {
	final String id;
	String username;
	String password;
	String email = "";
	String age = "18";
	String gender = "0";
	boolean promotional;
	String facebookId;
	String fullName;
	String language = "english";
	boolean notification = true;
	final List<String> deviceTokens = new ArrayList<String>();

	Plan plan;
	final String[] images = new String[4];
	String motivationalMessage = "";
	boolean personalised;
	final List<Event> events = new ArrayList<Event>();
	final List<Media> media = new ArrayList<Media>();
	final List<String[]> feedback = new ArrayList<String[]>();
	String fbBuddyId;
	String leaderboardName = "";
	int shares;
	int referrals;
	LocalDateTime nightOutStart;
	int nightOuts;

	Account(String id) {
		this.id = id;
	}

	/** What a user sent about smoking and quitting (userPrefrences.php). */
	static final class Plan {
		int type;
		int strategy;
		LocalDate start;
		LocalDate quitDate;
		int perDay;
		String years = "0";
		String packCost = "0";
		String aids = "";
		String quittingFor = "";
		String buddyName = "";
		String buddyPhone = "";
	}

	static final class Event {
		String id;
		boolean smoke;
		LocalDateTime time;
		String latitude;
		String longitude;
		String who = "";
		String where = "";
		String why = "";
		String when = "";
	}

	static final class Media {
		String id;
		boolean image;
		String url;
		String story;
		String latitude;
		String longitude;
	}

	/** Forgets everything the user sent, keeping the account itself. */
	void reset() {
		plan = null;
		java.util.Arrays.fill(images, null);
		motivationalMessage = "";
		personalised = false;
		events.clear();
		media.clear();
		feedback.clear();
		leaderboardName = "";
		shares = 0;
		referrals = 0;
		nightOutStart = null;
		nightOuts = 0;
	}

	// ---- the plan

	/** The allowances of a cutting-down plan's periods, first period first; none otherwise. */
	int[] allowances() {
		if (plan == null || plan.type != 2 || plan.strategy != 2) {
			return new int[0];
		}
		long days = Math.max(0, ChronoUnit.DAYS.between(plan.start, plan.quitDate));
		int extra = extraDays();
		int n = (int) (days / 7) + (extra > 0 ? 1 : 0);
		int[] allowed = new int[Math.min(6, Math.max(1, n))];
		for (int i = 0; i < allowed.length; i++) {
			allowed[i] = Math.round(plan.perDay * (float) (allowed.length - i) / (allowed.length + 1));
		}
		return allowed;
	}

	int extraDays() {
		if (plan == null || plan.type != 2 || plan.strategy != 2) {
			return 0;
		}
		return (int) (Math.max(0, ChronoUnit.DAYS.between(plan.start, plan.quitDate)) % 7);
	}

	/** The allowed cigarettes per day on a day of a cutting-down plan, or 0. */
	int allowanceOn(LocalDate day) {
		int[] allowed = allowances();
		if (allowed.length == 0 || day.isBefore(plan.start) || !day.isBefore(plan.quitDate)) {
			return 0;
		}
		int k = (int) ChronoUnit.DAYS.between(plan.start, day);
		int extra = extraDays();
		int period = extra > 0 ? (k < extra ? 0 : 1 + (k - extra) / 7) : k / 7;
		return allowed[Math.min(period, allowed.length - 1)];
	}

	/** {"2Days": ..., "0": ..., ...} for a cutting-down plan, or null. */
	Map<String, Object> quitPlanJson() {
		int[] allowed = allowances();
		if (allowed.length == 0) {
			return null;
		}
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("2Days", String.valueOf(allowed[0]));
		for (int i = 1; i < allowed.length; i++) {
			json.put(String.valueOf(i - 1), String.valueOf(allowed[i]));
		}
		return json;
	}

	// ---- the figures

	boolean quitDateReached(LocalDate today) {
		return plan != null && !today.isBefore(plan.quitDate);
	}

	long daysCountDown(LocalDate today) {
		return plan == null ? 0 : Math.max(0, ChronoUnit.DAYS.between(today, plan.quitDate));
	}

	int count(boolean smoke, LocalDate day) {
		int count = 0;
		for (Event e : events) {
			if (e.smoke == smoke && e.time.toLocalDate().equals(day)) {
				count++;
			}
		}
		return count;
	}

	int total(boolean smoke) {
		int count = 0;
		for (Event e : events) {
			if (e.smoke == smoke) {
				count++;
			}
		}
		return count;
	}

	int smokeFreeDays(LocalDate today) {
		if (!quitDateReached(today)) {
			return 0;
		}
		int days = 0;
		for (LocalDate d = plan.quitDate; d.isBefore(today); d = d.plusDays(1)) {
			if (count(true, d) == 0) {
				days++;
			}
		}
		return days;
	}

	int cigarettesCrushed(LocalDate today) {
		if (plan == null) {
			return 0;
		}
		int crushed = 0;
		for (LocalDate d = plan.start; d.isBefore(today); d = d.plusDays(1)) {
			crushed += Math.max(0, plan.perDay - count(true, d));
		}
		return crushed;
	}

	double costPerCigarette() {
		try {
			return plan == null ? 0 : Double.parseDouble(plan.packCost) / 25;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	double moneySaved(LocalDate today) {
		return cigarettesCrushed(today) * costPerCigarette();
	}

	double moneyOnTrackThisYear() {
		return plan == null ? 0 : plan.perDay * costPerCigarette() * 365;
	}

	int healthBenefit(LocalDate today) {
		return Math.min(100, smokeFreeDays(today) * 100 / 365);
	}

	/** Days of the plan so far, newest first: today, yesterday, ... back to the start. */
	int[] perDay(boolean smoke, LocalDate today) {
		int days = plan == null ? 1 : (int) Math.max(1, ChronoUnit.DAYS.between(plan.start, today) + 1);
		int[] counts = new int[days];
		for (int k = 0; k < days; k++) {
			counts[k] = count(smoke, today.minusDays(k));
		}
		return counts;
	}

	/** The last 24 hours, oldest first, ending with the current hour. */
	int[] perHour(boolean smoke, LocalDateTime now) {
		LocalDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
		int[] counts = new int[24];
		for (Event e : events) {
			long back = ChronoUnit.HOURS.between(e.time.truncatedTo(ChronoUnit.HOURS), hour);
			if (e.smoke == smoke && back >= 0 && back < 24) {
				counts[23 - (int) back]++;
			}
		}
		return counts;
	}

	static String timeOfDay(int hour) {
		if (hour >= 5 && hour <= 11) {
			return "morning";
		} else if (hour >= 12 && hour <= 16) {
			return "afternoon";
		} else if (hour >= 17 && hour <= 20) {
			return "evening";
		}
		return "night";
	}

	/** The most frequent of the values, or "" when there are none. */
	static String mostCommon(List<String> values) {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		String best = "";
		int bestCount = 0;
		for (String value : values) {
			if (value == null || value.equals("")) {
				continue;
			}
			int count = counts.containsKey(value) ? counts.get(value) + 1 : 1;
			counts.put(value, count);
			if (count > bestCount) {
				best = value;
				bestCount = count;
			}
		}
		return best;
	}

	/** A night out ends with the award after 6 hours without a cigarette, and without it at one. */
	void checkNightOut(LocalDateTime now) {
		if (nightOutStart == null) {
			return;
		}
		for (Event e : events) {
			if (e.smoke && !e.time.isBefore(nightOutStart)) {
				nightOutStart = null;
				return;
			}
		}
		if (!now.isBefore(nightOutStart.plusHours(6))) {
			nightOutStart = null;
			nightOuts++;
		}
	}
}
