package com.fentaria.kleek.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the Kleek content server (the "DavinciAPI" content service the app talks to), on
 * 127.0.0.1. It serves the protocol the app's request classes speak: content per territory from
 * data/content.json, registration and login with daily password hashes and access tokens, stream
 * addresses, audio and image bytes, activity tracking, playback time that unlocks rewards, and
 * competition entries. Tests start it with {@link #start(int)}; {@link #main} runs it alone.
 */
public final class ContentServer {

	public static final String BASE_PATH = "/DavinciAPI/ContentService/davinci";
	public static final String DEFAULT_TERRITORY = "227";

	static final int BAD_REQUEST = 100;
	static final int LOGIN_FAILED = 101;
	static final int USER_EXISTS = 103;
	static final int UNKNOWN_EMAIL = 104;
	static final int SESSION_INVALID = 2;
	static final int CONTENT_NOT_AVAILABLE = 108;
	static final int CONTENT_GONE = 1722;

	/** A registered user: loginId is the email for "local", else the fb/google/twitter id. */
	public record Account(long userId, String loginType, String loginId, String email, String passhash) {
	}

	private record Session(long userId, long expires) {
	}

	private record Call(Map<String, String> query, Map<String, Object> body, Map<String, Object> territory, Account user) {
		String param(String name) {
			return query.getOrDefault(name, "");
		}
	}

	private interface Route {
		Map<String, Object> handle(Call call);
	}

	/** An application error, answered as 200 {"error":{"code","message"}}. */
	private static final class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final HttpServer http;
	private final ExecutorService executor;
	private final String host;
	private final Map<Long, Map<String, Object>> tracks = new HashMap<>();
	private final Map<String, Map<String, Object>> territories = new LinkedHashMap<>();
	private final byte[] audio;
	private final byte[] image;
	private volatile boolean imagesDown;
	private final Map<String, Route> routes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final List<Map<String, Object>> activities = new ArrayList<>();
	private final List<Map<String, Object>> entries = new ArrayList<>();
	private final Map<String, Long> playback = new LinkedHashMap<>();
	private long nextUserId = 1001;

	/** The endpoint table (paths under BASE_PATH); "open" ones skip the session check. */
	private void routes() {
		get("/territories", c -> map("territories", territoryList()));
		get("/home", this::home);
		list("/albums", "albums", "albums");
		detail("/album", "albums", "id");
		list("/charts", "charts", "charts");
		detail("/chart", "charts", "id");
		list("/kleekcharts", "kleekcharts", "charts");
		detail("/kleekchartdetails", "kleekcharts", "id");
		list("/diaries", "diaries", "diaries");
		detail("/diary", "diaries", "id");
		list("/playlists", "playlists", "playlists");
		detail("/playlist", "playlists", "id");
		list("/kleekheroplaylist", "heroplaylists", "playlists");
		detail("/kleekheroplaylistdetails", "heroplaylists", "kleekheroplaylistid");
		get("/rewards", this::rewards);
		get("/rewarddetails", this::rewardDetails);
		list("/news", "news", "news");
		detail("/newsdetails", "news", "id");
		get("/competition", this::competition);
		post("/user/create", this::register);
		post("/user/login", this::login);
		post("/forgotpassword", this::forgotPassword);
		post("/activitytracking", this::trackActivity);
		post("/recordactivity", this::recordActivity);
		post("/entercompetition", this::enterCompetition);
	}

	private static final Set<String> OPEN = Set.of("/user/create", "/user/login", "/forgotpassword");

	private ContentServer(int port, Path dataDir) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		host = "http://127.0.0.1:" + http.getAddress().getPort();
		audio = Files.readAllBytes(dataDir.resolve("track.wav"));
		image = Files.readAllBytes(dataDir.resolve("image.png"));
		Map<String, Object> data = asMap(Json.parse(Files.readString(dataDir.resolve("content.json")).replace("{host}", host)));
		for (Object track : (List<?>) data.get("tracks")) {
			tracks.put(number(asMap(track).get("id")), asMap(track));
		}
		for (Object territory : (List<?>) data.get("territories")) {
			territories.put((String) asMap(territory).get("id"), asMap(territory));
		}
		routes();
		executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "content-server");
			thread.setDaemon(true);
			return thread;
		});
		http.setExecutor(executor);
		http.createContext(BASE_PATH + "/", this::serveApi);
		http.createContext("/media/", this::serveMedia);
		http.createContext("/images/", ex -> send(ex, imagesDown ? 503 : 200, "image/png", image));
	}

	/** Starts a server on 127.0.0.1 (port 0 picks a free one) with the data in stubs/server/data. */
	public static ContentServer start(int port) throws IOException {
		return start(port, dataDir());
	}

	public static ContentServer start(int port, Path dataDir) throws IOException {
		ContentServer server = new ContentServer(port, dataDir);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		ContentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Paths.get(args[1]) : dataDir());
		System.out.println("Kleek content server: " + server.baseUrl());
	}

	/** The data directory: property kleek.server.data, else stubs/server/data under the working directory or a parent. */
	static Path dataDir() {
		String property = System.getProperty("kleek.server.data");
		if (property != null) {
			return Paths.get(property);
		}
		for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
			Path candidate = dir.resolve("stubs/server/data");
			if (Files.exists(candidate.resolve("content.json"))) {
				return candidate;
			}
		}
		throw new IllegalStateException("stubs/server/data not found; set -Dkleek.server.data");
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return host + BASE_PATH;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	// ---- read-only views for tests ----

	public synchronized List<Map<String, Object>> getActivities() {
		return copyList(activities);
	}

	public synchronized List<Map<String, Object>> getCompetitionEntries() {
		return copyList(entries);
	}

	public synchronized List<Account> getUsers() {
		return List.copyOf(accounts);
	}

	/** Playback seconds recorded per deviceid (the app sends its user id). */
	public synchronized Map<String, Long> getPlaybackSeconds() {
		return Collections.unmodifiableMap(new LinkedHashMap<>(playback));
	}

	/** While down, image requests are answered 503, as by a failing image host. */
	public void setImagesDown(boolean down) {
		imagesDown = down;
	}

	/** Makes every issued access token stale, as if the sessions had expired. */
	public synchronized void expireTokens() {
		sessions.clear();
	}

	// ---- HTTP plumbing ----

	private void get(String path, Route route) {
		routes.put("GET " + path, route);
	}

	private void post(String path, Route route) {
		routes.put("POST " + path, route);
	}

	private void serveApi(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(BASE_PATH.length());
		Route route = routes.get(ex.getRequestMethod() + " " + path);
		if (route == null) {
			sendJson(ex, 404, error(404, "No endpoint " + ex.getRequestMethod() + " " + path));
			return;
		}
		Map<String, Object> answer;
		String body = ex.getRequestMethod().equals("POST") ? new String(ex.getRequestBody().readAllBytes(), charset(ex)) : null;
		synchronized (this) {
			try {
				Call call = new Call(query(ex), body == null ? Map.of() : asMap(parseBody(body)),
						territories.getOrDefault(territoryId(ex.getRequestHeaders()), Map.of()),
						OPEN.contains(path) ? null : sessionUser(ex.getRequestHeaders()));
				answer = route.handle(call);
			} catch (Failure f) {
				answer = error(f.code, f.getMessage());
			}
		}
		sendJson(ex, 200, answer);
	}

	/** /media/{download|stream|prelisten}/{trackId}: the download address answers a stream URL when X-IMI-RTYPE is GETURL. */
	private void serveMedia(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getPath().split("/");
		Map<String, Object> track = parts.length == 4 && parts[3].matches("\\d+") ? tracks.get(Long.parseLong(parts[3])) : null;
		boolean getUrl = "GETURL".equalsIgnoreCase(ex.getRequestHeaders().getFirst("X-IMI-RTYPE"));
		if (!Set.of("download", "stream", "prelisten").contains(parts.length > 2 ? parts[2] : "")) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		synchronized (this) {
			try {
				sessionUser(ex.getRequestHeaders());
			} catch (Failure f) {
				if (getUrl) {
					sendJson(ex, 200, error(f.code, f.getMessage()));
				} else {
					send(ex, 403, "text/plain", new byte[0]);
				}
				return;
			}
		}
		if (getUrl && parts[2].equals("download")) {
			sendJson(ex, 200, track == null ? error(CONTENT_NOT_AVAILABLE, "Track not available")
					: map("url", host + "/media/stream/" + track.get("id")));
		} else if (track == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, "audio/wav", audio);
		}
	}

	private static void sendJson(HttpExchange ex, int status, Map<String, Object> answer) throws IOException {
		send(ex, status, "application/json; charset=utf-8", Json.write(answer).getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A JSON body with no charset is UTF-8. */
	private static Charset charset(HttpExchange ex) {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int at = type.toLowerCase().indexOf("charset=");
		return at < 0 ? UTF_8 : Charset.forName(type.substring(at + 8).trim());
	}

	private static Object parseBody(String body) {
		try {
			return Json.parse(body);
		} catch (IllegalArgumentException e) {
			throw new Failure(BAD_REQUEST, e.getMessage());
		}
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		return query;
	}

	private static String territoryId(Headers headers) {
		String id = headers.getFirst("X-IMI-TERRITORYID");
		return id == null || id.isEmpty() ? DEFAULT_TERRITORY : id;
	}

	/** The caller's account when user headers are sent (checked against the issued tokens), else null (a guest). */
	private Account sessionUser(Headers headers) {
		String userId = headers.getFirst("X-IMI-USERID");
		String token = headers.getFirst("X-IMI-ACCESSTOKEN");
		if (userId == null && token == null) {
			return null;
		}
		Session session = token == null ? null : sessions.get(token);
		if (session == null || !String.valueOf(session.userId()).equals(userId) || session.expires() < System.currentTimeMillis()) {
			throw new Failure(SESSION_INVALID, "Session expired, please log in again");
		}
		return accounts.stream().filter(a -> a.userId() == session.userId()).findFirst().orElseThrow();
	}

	// ---- content ----

	private List<Object> territoryList() {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> t : territories.values()) {
			list.add(map("id", t.get("id"), "name", t.get("name"), "cname", t.get("cname")));
		}
		return list;
	}

	private static List<Map<String, Object>> items(Map<String, Object> territory, String kind) {
		List<Map<String, Object>> items = new ArrayList<>();
		for (Object item : (List<?>) territory.getOrDefault(kind, List.of())) {
			items.add(asMap(item));
		}
		return items;
	}

	/** A list entry: the item without its tracks. */
	private static Map<String, Object> summary(Map<String, Object> item) {
		Map<String, Object> copy = asMap(Json.copy(item));
		copy.remove("tracks");
		copy.remove("unlockseconds");
		return copy;
	}

	/** A detail: the item with its track ids replaced by the tracks. */
	private Map<String, Object> full(Map<String, Object> item) {
		Map<String, Object> copy = asMap(Json.copy(item));
		copy.remove("unlockseconds");
		if (copy.get("tracks") instanceof List<?> ids) {
			List<Object> list = new ArrayList<>();
			for (Object id : ids) {
				if (tracks.containsKey(number(id))) {
					list.add(Json.copy(tracks.get(number(id))));
				}
			}
			copy.put("tracks", list);
		}
		return copy;
	}

	private void list(String path, String kind, String key) {
		get(path, c -> {
			List<Object> list = new ArrayList<>();
			items(c.territory(), kind).forEach(item -> list.add(summary(item)));
			return map(key, list);
		});
	}

	private void detail(String path, String kind, String param) {
		get(path, c -> find(items(c.territory(), kind), kind, c.param(param)));
	}

	/** The detail of the item of that id, or error 1722 where the items lack it. */
	private Map<String, Object> find(List<Map<String, Object>> items, String kind, String id) {
		for (Map<String, Object> item : items) {
			if (String.valueOf(item.get("id")).equals(id)) {
				return full(item);
			}
		}
		throw new Failure(CONTENT_GONE, "No " + kind + " item " + id);
	}

	/** /home?charts=C&playlists=P: the items flagged onHomeScreen, at most C charts and P playlists. */
	private Map<String, Object> home(Call c) {
		Map<String, Object> answer = new LinkedHashMap<>();
		for (String kind : List.of("albums", "charts", "diaries", "playlists")) {
			String limit = c.param(kind);
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> item : items(c.territory(), kind)) {
				boolean onHome = false;
				for (Object meta : (List<?>) item.getOrDefault("metadata", List.of())) {
					onHome |= "onHomeScreen".equalsIgnoreCase(String.valueOf(asMap(meta).get("name"))) && Boolean.TRUE.equals(asMap(meta).get("value"));
				}
				if (onHome && (!limit.matches("[1-9]\\d*") || list.size() < Integer.parseInt(limit))) {
					list.add(summary(item));
				}
			}
			answer.put(kind, list);
		}
		return answer;
	}

	/** /rewards?deviceid=: the rewards that device's playback time has unlocked. */
	private Map<String, Object> rewards(Call c) {
		List<Object> list = new ArrayList<>();
		unlocked(c.territory(), c.param("deviceid")).forEach(item -> list.add(summary(item)));
		return map("playlists", list);
	}

	/** /rewarddetails?rewardid=: a reward the caller's playback has unlocked; a locked one answers as a detail the server lacks. */
	private Map<String, Object> rewardDetails(Call c) {
		return find(unlocked(c.territory(), c.user() == null ? "" : String.valueOf(c.user().userId())), "rewards", c.param("rewardid"));
	}

	/** The territory's rewards whose unlockseconds the device's recorded playback has reached (the app sends its user id as deviceid). */
	private List<Map<String, Object>> unlocked(Map<String, Object> territory, String deviceId) {
		long seconds = playback.getOrDefault(deviceId, 0L);
		List<Map<String, Object>> unlocked = new ArrayList<>();
		for (Map<String, Object> item : items(territory, "rewards")) {
			if (seconds >= number(item.get("unlockseconds"))) {
				unlocked.add(item);
			}
		}
		return unlocked;
	}

	private Map<String, Object> competition(Call c) {
		if (!(c.territory().get("competition") instanceof Map<?, ?> competition)) {
			throw new Failure(CONTENT_GONE, "No competition");
		}
		return asMap(Json.copy(competition));
	}

	// ---- users ----

	private Account findAccount(String type, String loginId) {
		for (Account a : accounts) {
			if (a.loginType().equals(type) && (type.equals("local") ? a.loginId().equalsIgnoreCase(loginId) : a.loginId().equals(loginId))) {
				return a;
			}
		}
		return null;
	}

	/** The id a user is known by: localKey ("email" or "loginid") for local, else the provider's id key. */
	private static String loginId(String type, Map<String, Object> user, String localKey) {
		switch (type) {
		case "local": return text(user, localKey);
		case "fb": return text(user, "fbid");
		case "google": return text(user, "googleid");
		case "twitter": return text(user, "twitterid");
		default: throw new Failure(BAD_REQUEST, "Unknown logintype " + type);
		}
	}

	private Map<String, Object> register(Call c) {
		Map<String, Object> user = object(c.body(), "createuser");
		String type = text(user, "logintype");
		String id = loginId(type, user, "email");
		if (findAccount(type, id) != null) {
			throw new Failure(USER_EXISTS, "A user with this login is already registered");
		}
		Account account = new Account(nextUserId++, type, id, user.get("email") == null ? "" : String.valueOf(user.get("email")), text(user, "passhash"));
		accounts.add(account);
		return map("user", map("userid", account.userId()));
	}

	/** Accepts passhash == md5hex(registered hash + UTC date dd-MM-yyyy) for yesterday, today or tomorrow. */
	private Map<String, Object> login(Call c) {
		Map<String, Object> user = object(c.body(), "loginuser");
		String type = text(user, "logintype");
		Account account = findAccount(type, loginId(type, user, "loginid"));
		String passhash = text(user, "passhash");
		boolean matches = false;
		SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		for (int offset = -1; account != null && offset <= 1; offset++) {
			matches |= md5(account.passhash() + day.format(new Date(System.currentTimeMillis() + offset * 86_400_000L))).equals(passhash);
		}
		if (!matches) {
			throw new Failure(LOGIN_FAILED, "Wrong login id or password");
		}
		long expires = System.currentTimeMillis() + 365L * 86_400_000L;
		String token = new BigInteger(128, random).toString(16);
		sessions.values().removeIf(s -> s.userId() == account.userId());
		sessions.put(token, new Session(account.userId(), expires));
		Map<String, Object> answer = map("userid", account.userId(), "accesstoken", token, "email", account.email(),
				"expirydate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expires)));
		if (type.equals("fb") || type.equals("twitter")) {
			answer.put(type.equals("fb") ? "fbid" : "twitterid", account.loginId());
		}
		return map("user", answer);
	}

	private Map<String, Object> forgotPassword(Call c) {
		String email = text(c.body(), "emailid");
		if (accounts.stream().noneMatch(a -> a.email().equalsIgnoreCase(email))) {
			throw new Failure(UNKNOWN_EMAIL, "No user is registered with this email address");
		}
		return map("status", "ok");
	}

	// ---- activity, rewards, competition ----

	private Map<String, Object> trackActivity(Call c) {
		text(c.body(), "activitytype");
		activities.add(asMap(Json.copy(c.body())));
		return map("status", "ok");
	}

	/** Adds playback seconds per deviceid; once a reward's unlockseconds is reached, answers "A" with the unlocked rewards. */
	private Map<String, Object> recordActivity(Call c) {
		String deviceId = text(c.body(), "deviceid");
		if (!"playbacktime".equals(c.body().get("activitytype"))) {
			throw new Failure(BAD_REQUEST, "Only playbacktime is recorded");
		}
		long total = playback.merge(deviceId, number(c.body().get("activitycount")), Long::sum);
		List<Object> unlocked = new ArrayList<>();
		unlocked(c.territory(), deviceId).forEach(item -> unlocked.add(full(item)));
		Map<String, Object> answer = map("totalactivitycount", total, "lockstatus", unlocked.isEmpty() ? "L" : "A");
		if (!unlocked.isEmpty()) {
			answer.put("playlists", unlocked);
		}
		return answer;
	}

	private Map<String, Object> enterCompetition(Call c) {
		Object competition = c.territory().get("competition");
		Object id = c.body().get("competitionid");
		if (competition == null || id == null || !Boolean.TRUE.equals(asMap(competition).get("active"))
				|| number(asMap(competition).get("id")) != number(id)) {
			return map("status", "failed");
		}
		entries.add(map("competitionid", number(id), "deviceid", c.body().get("deviceid"), "email", c.body().get("email")));
		return map("status", "success");
	}

	// ---- small helpers ----

	private static Map<String, Object> error(int code, String message) {
		return map("error", map("code", code, "message", message));
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asMap(Object value) {
		if (!(value instanceof Map)) {
			throw new Failure(BAD_REQUEST, "Expected a JSON object");
		}
		return (Map<String, Object>) value;
	}

	private static Map<String, Object> object(Map<String, Object> body, String key) {
		if (!(body.get(key) instanceof Map)) {
			throw new Failure(BAD_REQUEST, key + " missing");
		}
		return asMap(body.get(key));
	}

	private static String text(Map<String, Object> map, String key) {
		Object value = map.get(key);
		if (value == null || String.valueOf(value).isEmpty()) {
			throw new Failure(BAD_REQUEST, key + " missing");
		}
		return String.valueOf(value);
	}

	private static long number(Object value) {
		try {
			return value instanceof Number n ? n.longValue() : Long.parseLong(String.valueOf(value));
		} catch (NumberFormatException e) {
			throw new Failure(BAD_REQUEST, "Not a number: " + value);
		}
	}

	private static List<Map<String, Object>> copyList(List<Map<String, Object>> list) {
		List<Map<String, Object>> copy = new ArrayList<>();
		list.forEach(item -> copy.add(Collections.unmodifiableMap(asMap(Json.copy(item)))));
		return Collections.unmodifiableList(copy);
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
