package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's web service (http://quitapp.example/services/*.php), which cannot be
 * had. It listens on 127.0.0.1 port 80 (stubs/hosts points quitapp.example here), keeps each
 * user and what the user sent while it runs, and computes every answer from that state (rules in
 * Account and in {@link #awards}). Uploaded images and videos are served back at the URLs it
 * hands out; award and default pictures are plain coloured squares.
 */
public final class QuitServer {
	private static final String BASE = "http://quitapp.example/services/";
	private static QuitServer running;

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<String[]> messages = new ArrayList<String[]>(); // from, to, text, date, time, read
	private int nextId = 1;

	/** Starts the server once for this JVM. */
	public static synchronized void start() throws IOException {
		if (running != null) {
			return;
		}
		final QuitServer server = new QuitServer();
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/services/", exchange -> server.handle(exchange));
			http.setExecutor(Executors.newFixedThreadPool(4));
			http.start();
		} catch (BindException e) {
			// another copy of this class in the JVM already serves the port
		}
		// A BindException still marks the server as running, so later calls to start return at
		// once without trying to bind again.
		running = server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/services/".length());
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			if (exchange.getRequestMethod().equals("GET")) {
				// The executor runs up to four handlers at once, and this lock keeps them from
				// seeing the shared maps half changed.
				synchronized (this) {
					body = file(name);
				}
				// Any GET not ending in .mp4 or .png is labelled JPEG; store names its uploads
				// .jpg or .mp4.
				type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg";
				if (body == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
			} else {
				Map<String, String> form = form(exchange.getRequestBody());
				Object answer;
				synchronized (this) {
					answer = answer(name, form);
				}
				body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException | RuntimeException e) {
			// a request the service cannot read: the app shows its server error
			body = "false".getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		// POST answers, including the false answer after an exception, always go out with status
		// 200; only a GET for an unknown file gets 404.
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// The whole body is read before it is split on &. A key without = maps to an empty string,
		// and a repeated key keeps its last value.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private Object answer(String name, Map<String, String> p) throws JSONException {
		// the server's time: now, or the time -Dquitserver.time sets (yyyy-MM-ddTHH:mm), which a test
		// may change to move the server through days and hours
		String time = System.getProperty("quitserver.time");
		// A malformed quitserver.time makes parse throw, and handle then answers false.
		LocalDateTime now = time == null ? LocalDateTime.now() : LocalDateTime.parse(time);
		LocalDate today = now.toLocalDate();
		if (name.equals("registation.php")) {
			return register(p);
		} else if (name.equals("login.php")) {
			return logIn(p);
		} else if (name.equals("FacebookLogin.php")) {
			return facebookLogIn(p);
		} else if (name.equals("forgetPassword.php")) {
			Account a = byName(p.get("username"));
			return result(a != null && a.email.equalsIgnoreCase(value(p, "email")));
		}
		// Every service below needs a known userId, so an unknown id answers false with a message
		// whichever service was called.
		Account a = accounts.get(value(p, "userId"));
		if (a == null) {
			return result(false).put("msg", "Unknown user");
		}
		// The night out is checked on each request from a user with a plan, so the award can be
		// granted by any later call, not only by nightout.php.
		if (a.plan != null) {
			a.checkNightOut(now);
		}
		switch (name) {
		case "userPrefrences.php":
			return savePlan(a, p);
		case "userQuitPlan.php":
			return quitPlan(a, today);
		case "motivationImages.php":
			return home(a, today);
		case "updateMotivationImage.php":
			return personalise(a, p);
		case "smokeOrCrave.php":
			return smokeOrCrave(a, p, now);
		case "smokeFeedback.php":
			return triggers(a, p);
		case "healtcalc.php":
			return result(true).put("data", calculators(a, today));
		case "userprogress.php":
			return byDay(a, today);
		case "userprogresshours.php":
			return byHour(a, now);
		case "hotspotLocations.php":
			return places(a);
		case "uploadImage.php":
		case "uploadvideo.php":
			return tag(a, p, name.equals("uploadImage.php"));
		case "deletevideoOrimage.php":
			return delete(a, p);
		case "imagesForfb.php":
			return result(store(a, value(p, "image"), ".jpg") != null);
		case "userfeedback.php":
			a.feedback.add(new String[] { value(p, "type"), value(p, "email"), value(p, "subject"), value(p, "msg") });
			if (value(p, "type").equals("friends")) {
				a.referrals++;
			}
			return result(true);
		case "userAward.php":
			return awards(a, today);
		case "awardshared.php":
			a.shares++;
			return result(true);
		case "nightout.php":
			if (a.nightOutStart == null) {
				a.nightOutStart = now;
			}
			return result(true);
		case "resetalldata.php":
			a.reset();
			return result(true);
		case "getUserDetail.php":
			return result(true).put("data", new JSONObject().put("username", a.username).put("email", a.email)
					.put("age", a.age.matches("\\d+") ? Integer.parseInt(a.age) : 0).put("gender", a.gender).put("prometionalMessages", a.promotional));
		case "changeLanguage.php":
			a.language = value(p, "language");
			return result(true);
		case "notificationStatus.php":
			a.notification = value(p, "notificationStatus").equals("true");
			return result(true);
		case "quitBuddy.php":
			return result(true).put("data", new JSONObject().put("quitBuddyName", a.plan == null ? "" : a.plan.buddyName)
					.put("quitBuddyPhoneNumber", a.plan == null ? "" : a.plan.buddyPhone));
		case "fb.php":
			if (value(p, "fbId").equals(a.fbBuddyId)) {
				return result(false).put("msg", "User has already registerd.");
			}
			a.fbBuddyId = value(p, "fbId");
			return result(true);
		case "getFbBuddy.php":
			return buddies(a, p, today);
		case "messaging.php":
			return messaging(a, p, now);
		case "getLeaders.php":
			return leaders(a, value(p, "type"), today);
		case "registerLeaderBoardName.php":
			a.leaderboardName = value(p, "leaderBoardName");
			return result(true).put("isConnectedToLeaderboard", !a.leaderboardName.equals(""));
		default:
			return result(false).put("msg", "Unknown service " + name);
		}
	}

	// ---- accounts

	private Object register(Map<String, String> p) throws JSONException {
		Account a;
		String userId = value(p, "userId");
		Account other = byName(p.get("username"));
		if (userId.equals("")) {
			if (other != null) {
				return result(false).put("msg", "Username already exist");
			}
			a = new Account(String.valueOf(nextId++));
			a.password = value(p, "password");
			accounts.put(a.id, a);
		} else {
			a = accounts.get(userId);
			// An update fails when another account already has the username; an empty password
			// keeps the old one.
			if (a == null || (other != null && other != a)) {
				return result(false).put("msg", a == null ? "Unknown user" : "Username already exist");
			}
			if (!value(p, "password").equals("")) {
				a.password = value(p, "password");
			}
		}
		a.username = value(p, "username");
		a.fullName = a.username;
		a.email = value(p, "email");
		a.age = value(p, "age");
		a.gender = value(p, "gender");
		a.promotional = value(p, "prometionalMessages").equals("true");
		return result(true);
	}

	private Object logIn(Map<String, String> p) throws JSONException {
		Account a = byName(p.get("username"));
		if (a == null || a.password == null || !a.password.equals(value(p, "password"))) {
			return result(false).put("msg", "The username or password is incorrect.");
		}
		return loggedIn(a, p);
	}

	private Object facebookLogIn(Map<String, String> p) throws JSONException {
		String facebookId = value(p, "facebookUserId");
		Account a = null;
		// The loop keeps the last match. An account created here has no password, so logIn refuses
		// it.
		for (Account each : accounts.values()) {
			if (facebookId.equals(each.facebookId)) {
				a = each;
			}
		}
		if (a == null) {
			a = new Account(String.valueOf(nextId++));
			a.facebookId = facebookId;
			a.username = "fb" + facebookId;
			accounts.put(a.id, a);
		}
		a.email = value(p, "email");
		a.age = value(p, "age");
		a.gender = value(p, "gender");
		return loggedIn(a, p);
	}

	private Object loggedIn(Account a, Map<String, String> p) throws JSONException {
		String token = value(p, "registrationId");
		if (!token.equals("") && !a.deviceTokens.contains(token)) {
			a.deviceTokens.add(token);
		}
		String language = value(p, "language");
		// Only a value starting with fr or en changes the stored language.
		if (language.startsWith("fr") || language.startsWith("en")) {
			a.language = language.startsWith("fr") ? "french" : "english";
		}
		return result(true).put("data", new JSONObject().put("id", a.id).put("IsPrefrence", a.plan != null)
				.put("notificationStatus", a.notification).put("language", a.language));
	}

	private Account byName(String username) {
		for (Account a : accounts.values()) {
			if (a.username != null && a.username.equalsIgnoreCase(username == null ? "" : username.trim())) {
				return a;
			}
		}
		return null;
	}

	// ---- quit plan

	private Object savePlan(Account a, Map<String, String> p) throws JSONException {
		Account.Plan plan = new Account.Plan();
		plan.type = Integer.parseInt(value(p, "PlanType"));
		// A bad PlanType, quitStrategy or date throws and comes back as false; only a bad
		// cigarette count gets its own message.
		plan.strategy = plan.type == 2 ? Integer.parseInt(value(p, "quitStrategy")) : 0;
		plan.start = LocalDate.parse(value(p, "quitStartDate"));
		plan.quitDate = LocalDate.parse(value(p, "quitEndDate"));
		try {
			plan.perDay = Integer.parseInt(value(p, "noOfCigarettesSmokedPerDay"));
		} catch (NumberFormatException e) {
			return result(false).put("msg", "Cigarettes per day must be a number");
		}
		plan.years = value(p, "noOfYearsSmoking");
		plan.packCost = value(p, "costOf25CigrattesPack");
		plan.aids = value(p, "quitAidsUsed");
		plan.quittingFor = value(p, "quittingFor");
		plan.buddyName = value(p, "quitBuddyName");
		plan.buddyPhone = value(p, "quitBuddyPhoneNo");
		a.plan = plan;
		return planAnswer(a);
	}

	private JSONObject planAnswer(Account a) throws JSONException {
		Map<String, Object> quitPlan = a.quitPlanJson();
		return result(true).put("quitePlan", quitPlan == null ? JSONObject.NULL : new JSONObject(quitPlan))
				.put("extraDays", a.extraDays()).put("quitEndDate", a.plan.quitDate.toString())
				.put("PlanType", a.plan.type).put("quitStrategy", a.plan.strategy);
	}

	private Object quitPlan(Account a, LocalDate today) throws JSONException {
		Account.Plan plan = a.plan;
		if (plan == null) {
			// no plan yet: one that starts and quits today, so the form opens on today
			plan = new Account.Plan();
			plan.type = 1;
			plan.start = today;
			plan.quitDate = today;
			// The default plan is set on a throwaway Account, so the stored account keeps a null
			// plan and IsPrefrence stays false.
			Account blank = new Account(a.id);
			blank.plan = plan;
			a = blank;
		}
		return planAnswer(a).put("quitStartDate", plan.start.toString())
				.put("noOfCigarettesSmokedPerDay", String.valueOf(plan.perDay)).put("noOfYearsSmoking", plan.years)
				.put("costOf25CigrattesPack", plan.packCost).put("quitAidsUsed", plan.aids)
				.put("quittingFor", plan.quittingFor).put("quitBuddyName", plan.buddyName)
				.put("quitBuddyPhoneNo", plan.buddyPhone);
	}

	// ---- home

	private Object home(Account a, LocalDate today) throws JSONException {
		JSONArray images = new JSONArray();
		for (int i = 0; i < a.images.length; i++) {
			images.put(new JSONObject().put("image", a.images[i] != null ? a.images[i] : BASE + "images/default" + (i + 1) + ".png"));
		}
		return result(true).put("data", images).put("PlanType", String.valueOf(a.plan == null ? 1 : a.plan.type))
				.put("quitStrategy", String.valueOf(a.plan == null ? 0 : a.plan.strategy))
				.put("isQuitDateReached", a.quitDateReached(today))
				.put("smokedCounter", String.valueOf(a.count(true, today)))
				.put("cravingCounter", String.valueOf(a.count(false, today)))
				.put("moneySaved", money(a.moneySaved(today)))
				.put("daysCountDown", String.valueOf(a.daysCountDown(today)))
				.put("weekAllowance", String.valueOf(a.allowanceOn(today)))
				.put("smokeFreeDays", String.valueOf(a.smokeFreeDays(today)))
				.put("motivationalMsg", a.motivationalMessage).put("updated", a.personalised);
	}

	private Object personalise(Account a, Map<String, String> p) throws JSONException {
		String image = value(p, "image");
		if (!image.equals("")) {
			String url = store(a, image, ".jpg");
			int slot;
			try {
				slot = Integer.parseInt(value(p, "id"));
			} catch (NumberFormatException e) {
				slot = 0;
			}
			if (url == null || slot < 1 || slot > 4) {
				return result(false);
			}
			a.images[slot - 1] = url;
		}
		a.motivationalMessage = value(p, "motivationalMsg");
		a.personalised = true;
		return result(true);
	}

	private Object smokeOrCrave(Account a, Map<String, String> p, LocalDateTime now) throws JSONException {
		LocalDate today = now.toLocalDate();
		Account.Event e = new Account.Event();
		e.id = String.valueOf(nextId++);
		e.smoke = value(p, "smoke").equals("true");
		e.time = now;
		e.latitude = value(p, "latitude");
		e.longitude = value(p, "longitude");
		boolean quitDayReached = a.quitDateReached(today);
		a.events.add(e);
		a.checkNightOut(now);
		// The picture rotates with the event count: with 5 events, slot 1 is shown, or
		// default2.png when that slot is empty.
		String image = a.images[a.events.size() % 4];
		return result(true).put("count", a.count(e.smoke, today)).put("smokeId", e.id)
				.put("shouldResetQuitDate", e.smoke && quitDayReached)
				.put("image", image != null ? image : BASE + "images/default" + (a.events.size() % 4 + 1) + ".png")
				.put("message", a.motivationalMessage.equals("") ? "" : "<p>" + a.motivationalMessage + "</p>")
				.put("daysCountDown", String.valueOf(a.daysCountDown(today)))
				.put("smokeFreeDays", String.valueOf(a.smokeFreeDays(today)))
				.put("moneySaved", money(a.moneySaved(today)))
				.put("isQuitDateReached", quitDayReached)
				.put("weekAllowance", String.valueOf(a.allowanceOn(today)));
	}

	private Object triggers(Account a, Map<String, String> p) throws JSONException {
		for (Account.Event e : a.events) {
			if (e.id.equals(value(p, "smokedId"))) {
				e.who = value(p, "Iam");
				e.where = value(p, "IamAt");
				e.why = value(p, "IamFeeling");
				try {
					e.when = Account.timeOfDay(Integer.parseInt(value(p, "time")));
				} catch (NumberFormatException ex) {
					e.when = Account.timeOfDay(e.time.getHour());
				}
				return result(true);
			}
		}
		return result(false);
	}

	// ---- progress

	private JSONObject calculators(Account a, LocalDate today) throws JSONException {
		JSONArray triggers = new JSONArray();
		List<String> when = new ArrayList<String>(), who = new ArrayList<String>(), where = new ArrayList<String>(),
				why = new ArrayList<String>(), smokeTimes = new ArrayList<String>();
		// Events are walked newest first. mostCommon keeps the first value to reach the top count,
		// so a tie goes to the newer value.
		for (int i = a.events.size() - 1; i >= 0; i--) {
			Account.Event e = a.events.get(i);
			if (e.smoke) {
				smokeTimes.add(Account.timeOfDay(e.time.getHour()));
			}
			if (e.smoke && !e.when.equals("")) {
				triggers.put(new JSONObject().put("when", e.when).put("who", e.who).put("where", e.where).put("why", e.why));
				when.add(e.when);
				who.add(e.who);
				where.add(e.where);
				why.add(e.why);
			}
		}
		String vulnerable = Account.mostCommon(smokeTimes);
		int crushed = a.cigarettesCrushed(today);
		return new JSONObject().put("smokeFreeDays", String.valueOf(a.smokeFreeDays(today)))
				.put("totalCrushes", String.valueOf(crushed)).put("amountOfTarCrushes", String.valueOf(crushed * 10))
				.put("moneySaved", money(a.moneySaved(today))).put("totalMoneySavedInYear", money(a.moneyOnTrackThisYear()))
				.put("numberOfSmoking", String.valueOf(a.total(true))).put("numberOfcraving", String.valueOf(a.total(false)))
				.put("timeVulnerable", vulnerable.equals("") ? "n/a" : vulnerable)
				.put("mostCommonTrigers", new JSONObject().put("when", Account.mostCommon(when))
						.put("who", Account.mostCommon(who)).put("where", Account.mostCommon(where))
						.put("why", Account.mostCommon(why)))
				.put("percentageHealthBenift", String.valueOf(a.healthBenefit(today)))
				.put("isQuitDateReached", a.quitDateReached(today))
				.put("daysCountdown", String.valueOf(a.daysCountDown(today))).put("smokingTriggers", triggers);
	}

	private Object byDay(Account a, LocalDate today) throws JSONException {
		int[] smokes = a.perDay(true, today);
		int[] craves = a.perDay(false, today);
		Map<String, Object> plan = a.quitPlanJson();
		return result(true).put("cravePerDayCount", new JSONArray(craves)).put("smokePerDayCount", new JSONArray(smokes))
				.put("weekallowance", plan == null ? new JSONArray() : new JSONObject(plan))
				.put("smokeMax", max(smokes)).put("craveMax", max(craves)).put("extraDays", a.extraDays())
				.put("noOfCigsPerDay", a.plan == null ? 0 : a.plan.perDay).put("todaySmokingCount", smokes[0])
				.put("isQuitDateReached", a.quitDateReached(today)).put("smokeFreeDays", a.smokeFreeDays(today));
	}

	private Object byHour(Account a, LocalDateTime now) throws JSONException {
		int[] smokes = a.perHour(true, now);
		int[] craves = a.perHour(false, now);
		Map<String, Object> plan = a.quitPlanJson();
		// The week is the whole weeks since the start plus one: 9 days after the start gives week
		// 2.
		long week = a.plan == null ? 1 : java.time.temporal.ChronoUnit.DAYS.between(a.plan.start, now.toLocalDate()) / 7 + 1;
		// the chart labels its last hour currentHour - 1, so currentHour is the hour after the last entry
		return result(true).put("data", new JSONObject().put("smokePerHourCount", new JSONArray(smokes))
				.put("crushPerHourCount", new JSONArray(craves))
				.put("weekAllowance", plan == null ? "[]" : new JSONObject(plan).toString())
				.put("maxInterval", Math.max(max(smokes), max(craves))).put("currntWeek", week)
				.put("currentHour", (now.getHour() + 1) % 24).put("isQuitDateReached", a.quitDateReached(now.toLocalDate()))
				.put("smokeFreeDays", a.smokeFreeDays(now.toLocalDate())));
	}

	// ---- the map

	private Object places(Account a) throws JSONException {
		JSONArray smoke = new JSONArray(), crave = new JSONArray(), images = new JSONArray(), videos = new JSONArray();
		for (Account.Event e : a.events) {
			(e.smoke ? smoke : crave).put(new JSONObject().put("latitude", e.latitude).put("longitude", e.longitude));
		}
		for (Account.Media m : a.media) {
			JSONObject item = new JSONObject().put("latitude", m.latitude).put("longitude", m.longitude)
					.put("url", m.url).put("story", m.story).put(m.image ? "imageId" : "videoId", m.id);
			(m.image ? images : videos).put(item);
		}
		return result(true).put("data", new JSONObject().put("smokelocation", smoke).put("cravelocation", crave)
				.put("content", new JSONObject().put("videoContent", videos).put("imageContent", images)));
	}

	private Object tag(Account a, Map<String, String> p, boolean image) throws JSONException {
		String url = store(a, value(p, "image"), image ? ".jpg" : ".mp4");
		if (url == null) {
			return result(false);
		}
		Account.Media m = new Account.Media();
		m.id = String.valueOf(nextId++);
		m.image = image;
		m.url = url;
		m.story = value(p, "story");
		m.latitude = value(p, "latitude");
		m.longitude = value(p, "longitude");
		a.media.add(m);
		return result(true);
	}

	/** Deletes a tagged photo or video; a log-out sends only its device token, and deletes nothing. */
	private Object delete(Account a, Map<String, String> p) throws JSONException {
		if (p.containsKey("deviceToken")) {
			a.deviceTokens.remove(value(p, "deviceToken"));
			return result(true);
		}
		// imageId wins when both ids are sent. The loop returns right after the remove, before the
		// iterator moves on.
		String id = value(p, "imageId").equals("") ? value(p, "videoId") : value(p, "imageId");
		for (Account.Media m : a.media) {
			if (m.id.equals(id)) {
				a.media.remove(m);
				return result(true);
			}
		}
		return result(false);
	}

	// ---- awards

	/**
	 * The awards: 1 a quit plan, 2 the quit day, 3-11 smoke-free days, 12-14 money saved, 15-22
	 * cravings crushed, 23 sharing an award, 24 referring a friend, 25 finding a buddy, 26 a night
	 * out (6 hours without a cigarette after starting one).
	 */
	private Object awards(Account a, LocalDate today) throws JSONException {
		int smokeFree = a.smokeFreeDays(today);
		double saved = a.moneySaved(today);
		int cravings = a.total(false);
		JSONArray data = new JSONArray();
		award(data, 1, 1, "Quit plan", "You made a plan", "You set your quit plan.", a.plan != null ? 1 : 0, 1);
		award(data, 2, 1, "Quit day", "Your quit day", "You reached your quit day.", a.quitDateReached(today) ? 1 : 0, 1);
		int[] days = { 1, 3, 7, 14, 30, 60, 90, 180, 365 };
		for (int i = 0; i < days.length; i++) {
			award(data, 3 + i, 1, days[i] + " days smoke-free", "Smoke-free", "You stayed smoke-free for " + days[i]
					+ " days.", smokeFree, days[i]);
		}
		int[] money = { 10, 100, 500 };
		for (int i = 0; i < money.length; i++) {
			award(data, 12 + i, 2, "$" + money[i] + " saved", "Money saved", "You saved $" + money[i] + ".", (int) saved,
					money[i]);
		}
		int[] crushed = { 1, 5, 10, 25, 50, 100, 200, 500 };
		for (int i = 0; i < crushed.length; i++) {
			award(data, 15 + i, 3, crushed[i] + " cravings crushed", "Cravings crushed", "You crushed " + crushed[i]
					+ " cravings.", cravings, crushed[i]);
		}
		award(data, 23, 4, "Sharer", "You shared", "You shared an award.", a.shares, 1);
		award(data, 24, 4, "Recruiter", "You referred a friend", "You referred a friend.", a.referrals, 1);
		award(data, 25, 4, "Buddy", "You found buddies", "You joined your Facebook buddies.", a.fbBuddyId != null ? 1 : 0, 1);
		award(data, 26, 4, "Night out", "A night out", "You spent 6 hours of a night out without smoking.", a.nightOuts, 1);
		return result(true).put("nightOutStarted", a.nightOutStart != null)
				.put("nightOutAwardAchievedStatus", a.nightOuts > 0).put("data", data);
	}

	private static void award(JSONArray data, int id, int category, String name, String header, String description,
			int reached, int needed) throws JSONException {
		// The counter is how many times the goal is met: 25 cravings against a need of 10 give
		// counter 2 and percentage 100.
		boolean unlocked = reached >= needed;
		data.put(new JSONObject().put("awardId", String.valueOf(id)).put("award", name).put("awardHeader", header)
				.put("awardDescription", description).put("awardImage", BASE + "awards/" + id + ".png")
				.put("awardImageOrange", BASE + "awards/" + id + "_orange.png").put("categoryId", category)
				.put("status", unlocked).put("counter", unlocked ? reached / needed : 0)
				.put("percentage", String.valueOf(Math.min(100, reached * 100 / needed))));
	}

	// ---- buddies and the leaderboard

	private Object buddies(Account a, Map<String, String> p, LocalDate today) throws JSONException {
		JSONArray friends = new JSONArray(value(p, "data"));
		JSONArray data = new JSONArray();
		for (int i = 0; i < friends.length(); i++) {
			JSONObject friend = friends.getJSONObject(i);
			for (Account b : accounts.values()) {
				if (b != a && friend.optString("id").equals(b.fbBuddyId)) {
					int unread = 0;
					for (String[] m : messages) {
						// A null read flag means unread; messaging sets it when the receiver opens
						// the thread.
						if (m[0].equals(b.id) && m[1].equals(a.id) && m[5] == null) {
							unread++;
						}
					}
					data.put(new JSONObject().put("Name", friend.optString("name")).put("age", b.age)
							.put("gender", b.gender).put("userId", b.id).put("score", String.valueOf(b.total(false)))
							.put("unreadMsg", String.valueOf(unread)));
				}
			}
		}
		return result(data.length() > 0).put("data", data);
	}

	private Object messaging(Account a, Map<String, String> p, LocalDateTime now) throws JSONException {
		String friend = value(p, "friendId");
		if (!value(p, "msg").equals("")) {
			messages.add(new String[] { a.id, friend, value(p, "msg"), now.toLocalDate().toString(),
					now.format(DateTimeFormatter.ofPattern("HH:mm")), null });
		}
		JSONArray data = new JSONArray();
		for (String[] m : messages) {
			boolean mine = m[0].equals(a.id) && m[1].equals(friend);
			boolean theirs = m[0].equals(friend) && m[1].equals(a.id);
			if (theirs) {
				m[5] = "read";
			}
			if (mine || theirs) {
				data.put(new JSONObject().put("userid", m[0]).put("friendid", m[1]).put("msg", m[2]).put("date", m[3])
						.put("time", m[4]));
			}
		}
		return result(true).put("data", data);
	}

	private Object leaders(Account a, String type, LocalDate today) throws JSONException {
		List<Account> leaders = new ArrayList<Account>();
		for (Account b : accounts.values()) {
			if (!b.leaderboardName.equals("")) {
				leaders.add(b);
			}
		}
		// Comparing y to x sorts the highest score first.
		leaders.sort((x, y) -> Double.compare(score(y, type, today), score(x, type, today)));
		JSONArray data = new JSONArray();
		for (Account b : leaders) {
			double score = score(b, type, today);
			data.put(new JSONObject().put("name", b.leaderboardName).put("age", b.age).put("gender", b.gender)
					.put("userId", b.id).put("noOfCrushes", type.equals("2") ? money(score) : String.valueOf((int) score)));
		}
		return result(!leaders.isEmpty()).put("isConnectedToLeaderboard", !a.leaderboardName.equals("")).put("data", data);
	}

	/** The leaderboard types follow the app's list: cigarettes crushed, smoke-free days, money saved, cravings. */
	private static double score(Account a, String type, LocalDate today) {
		switch (type) {
		case "1":
			return a.smokeFreeDays(today);
		case "2":
			return a.moneySaved(today);
		case "3":
			return a.total(false);
		default:
			return a.cigarettesCrushed(today);
		}
	}

	// ---- files

	/** Keeps an uploaded Base64 file and returns the URL it is served at, or null when it is not Base64. */
	private String store(Account a, String base64, String extension) {
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
		// An empty upload decodes to no bytes and gets null, like input the decoder rejects.
		if (bytes.length == 0) {
			return null;
		}
		String name = "uploads/" + a.id + "_" + (nextId++) + extension;
		files.put(name, bytes);
		return BASE + name;
	}

	private byte[] file(String name) {
		if (files.containsKey(name)) {
			return files.get(name);
		} else if (name.matches("awards/\\d+(_orange)?\\.png")) {
			return Png.square(name.contains("orange") ? 0xFF9C00 : 0x2EA043);
		} else if (name.matches("images/default[1-4]\\.png")) {
			int[] colours = { 0x0288D1, 0x7B1FA2, 0x388E3C, 0xD32F2F };
			// The digit before .png picks the colour: default3.png gives index 2.
			return Png.square(colours[name.charAt(name.length() - 5) - '1']);
		}
		return null;
	}

	// ---- helpers

	private static JSONObject result(boolean result) throws JSONException {
		return new JSONObject().put("result", result);
	}

	private static String value(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value;
	}

	private static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	private static int max(int[] values) {
		int max = 0;
		for (int v : values) {
			max = Math.max(max, v);
		}
		return max;
	}
}
