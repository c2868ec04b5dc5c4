/*
 * Stand-in for the hospital's API server, which can't be had here. It speaks the app's protocol
 * (service.webclient.command.Command): a POST to .../interfaceServer/interfaceAction with the header
 * HEAD_INFO = Base64 (UTF-8) of the JSON head (commandCode, uid, deviceId, ...) and a body = Base64 of
 * the JSON request bean ("null" when none); it answers HTTP 200 with the JSON of the response bean:
 * RESPONSE_CODE (0 = success), RESPONSE_CODE_INFO (the message the screens show) and RESPONSE_BODY.
 * It does the work itself: accounts with sessions by uid, SMS codes per card and phone (printed, as
 * the SMS would show them), paging and filters, expert bookings that change the counts, stored
 * suggestions and surveys, the version check. Its content is hospital-data.json beside this file;
 * the images and pages that file names, and the app's /imgs/code.png, are served here as plain
 * placeholders (GET). It speaks HTTPS with the JVM's default key store (javax.net.ssl.keyStore: the
 * build makes target/standin.p12, which the tests also trust); a second, plain port serves only the
 * /imgs/ placeholders. The tests run it on ports 443 and 80, where stubs/hosts points the hosts the app names.
 *
 * Run it alone (from the repo root):
 *   mvn -B -q compile exec:java -Dexec.mainClass=apiserver.HospitalApiServer -Dexec.args="8443 8080" \
 *     -Djavax.net.ssl.keyStore=target/standin.p12 -Djavax.net.ssl.keyStorePassword=standin
 * It listens on 127.0.0.1 only and prints the URL the app posts to.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public class HospitalApiServer {
	public static final String PATH = "/interfaceServer/interfaceAction";

	/** RESPONSE_CODE values: 0 success, 1 refused, 2 login needed, 3 bad or unknown request. */
	static final int OK = 0, REFUSED = 1, LOGIN = 2, BAD = 3;
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private static final String[] HALF = { "am", "pm" };

	private final Gson gson = new Gson();
	private final JsonObject data;
	private final HttpsServer server;
	private final HttpServer plain;
	private final String base;
	private final Random random = new Random();

	/** uid -> the patient record (card, name, phone, email, password) of an account. */
	private final Map<Integer, JsonObject> accounts = new LinkedHashMap<Integer, JsonObject>();
	private final Set<Integer> sessions = new HashSet<Integer>();
	/** card/phone -> the registration code 104 issued; phone -> last code sent to it. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	/** doctor/date/half -> bookings so far; uid/doctor/date/half of each booking made. */
	private final Map<String, Integer> booked = new HashMap<String, Integer>();
	private final Set<String> userBookings = new HashSet<String>();
	private final List<String> feedback = new ArrayList<String>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private int nextUid = 1;
	private int current, minimum;

	/** Starts the stand-in on 127.0.0.1: HTTPS at that port, the /imgs/ placeholders in the clear at plainPort. */
	public static HospitalApiServer start(int port, int plainPort) {
		try {
			return new HospitalApiServer(port, plainPort);
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private HospitalApiServer(int port, int plainPort) throws IOException, GeneralSecurityException {
		data = JsonParser.parseString(readData()).getAsJsonObject();
		JsonObject v = data.getAsJsonObject("version");
		current = v.get("current").getAsInt();
		minimum = v.get("minimum").getAsInt();
		for (JsonObject p : list("patients"))
			if (p.has("password"))
				accounts.put(nextUid++, p);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", this::handle);
		server.start();
		plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), plainPort), 0);
		plain.createContext("/imgs/", this::handle);
		plain.start();
		base = "https://127.0.0.1:" + server.getAddress().getPort();
	}

	private static String readData() throws IOException {
		InputStream in = HospitalApiServer.class.getResourceAsStream("hospital-data.json");
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/** The address the app posts to (both of the addresses 1008 answers). */
	public String getUrl() {
		return base + PATH;
	}

	public void stop() {
		server.stop(0);
		plain.stop(0);
	}

	/** The server's current version and the minimum one still allowed (older ones must update). */
	public synchronized void setVersions(int current, int minimum) {
		this.current = current;
		this.minimum = minimum;
	}

	/** Empties one list of the content (floors, articles, ...), as a hospital that has none of them. */
	public synchronized void clear(String key) {
		data.add(key, new JsonArray());
	}

	/** The last registration code 104 sent to this mobile phone, or null. */
	public synchronized String smsCode(String mobile) {
		return lastCodes.get(mobile);
	}

	/** The suggestions and surveys (907) stored so far, each as JSON with the uid the app sent. */
	public synchronized List<String> feedback() {
		return new ArrayList<String>(feedback);
	}

	public static void main(String[] args) throws InterruptedException {
		HospitalApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Hospital API stand-in: " + s.getUrl());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String html = "GET".equals(ex.getRequestMethod()) && path.endsWith(".html") ? page(path) : null;
			if ("POST".equals(ex.getRequestMethod()) && PATH.equals(path)) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
				JsonObject rsp = command(ex.getRequestHeaders().getFirst("HEAD_INFO"), body);
				send(ex, 200, "application/json; charset=UTF-8", gson.toJson(rsp).getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/img") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path));
			} else if (html != null) {
				send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
	}

	private synchronized JsonObject command(String headInfo, String body) {
		JsonObject req;
		int code, uid;
		try {
			JsonObject head = JsonParser.parseString(decode(headInfo)).getAsJsonObject();
			code = num(head, "commandCode");
			uid = num(head, "uid");
			JsonElement b = JsonParser.parseString(decode(body.trim()));
			req = b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return fail(BAD, "请求格式错误");
		}
		try {
			return command(code, uid, req);
		} catch (RuntimeException e) {
			return fail(BAD, "请求参数错误");
		}
	}

	private static String decode(String s) {
		return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
	}

	private JsonObject command(int code, int uid, JsonObject req) {
		switch (code) {
		case 101: return login(req);
		case 102:
			sessions.remove(uid);
			return ok("注销成功", obj("result", 1));
		case 103: return register(req);
		case 104: return smsCode(req);
		case 105: return changePassword(uid, req);
		case 1009: return forgotPassword(req);
		case 1013: return changeEmail(uid, req);
		case 1003: {
			JsonObject s = data.getAsJsonObject("share");
			return ok("", obj("kgeShareContent", str(s, "knowledge"), "newsShareContent", str(s, "news"), "url", abs(str(s, "url"))));
		}
		case 1004: return version(num(req, "versionNum"));
		case 1008: return ok("", obj("managerAddress", getUrl(), "interfaceAddress", getUrl()));
		case 202: return news(req);
		case 203: {
			JsonObject n = find("news", num(req, "id"));
			return n == null ? fail(REFUSED, "该资讯不存在") : ok("", obj("newsDetail", newsBean(n, true)));
		}
		case 204: {
			JsonObject i = data.getAsJsonObject("intro");
			return ok("", obj("summary", obj("id", num(i, "id"), "name", str(i, "name"), "image", abs(str(i, "image")), "content", str(i, "content"))));
		}
		case 302: case 304: case 305: case 306: case 308: case 309:
			return ok("", obj("result", str(data.getAsJsonObject("guides"), String.valueOf(code))));
		case 303: {
			JsonObject c = data.getAsJsonObject("contact");
			return ok("", obj("result", obj("phone", str(c, "phone"), "url", abs(str(c, "url")), "hotline", str(c, "hotline"))));
		}
		case 307:
			return ok("", obj("result", map(list("floors"), f -> obj("id", num(f, "id"), "name", str(f, "name"), "images", absAll(f.getAsJsonArray("images"))))));
		case 601: return departments();
		case 602: return doctors(req);
		case 603: return schedule(req);
		case 1010: return hours(req);
		case 1011: return reserve(uid, req);
		case 701: return knowledgeList(req);
		case 703: {
			JsonObject a = find("articles", num(req, "id"));
			return a == null ? fail(REFUSED, "该文章不存在") : ok("", obj("careDetail", obj("id", num(a, "id"), "label", str(a, "label"),
					"title", str(a, "title"), "time", str(a, "time"), "author", str(a, "author"), "image", abs(str(a, "image")), "content", str(a, "content"))));
		}
		case 704: return knowledgeIndex();
		case 901: return reports(uid, req);
		case 907: return feedback(uid, req);
		case 1012: return ok("", obj("title", str(data, "surveyTitle")));
		case 2012: return ok("", obj("deptList", map(list("diseaseDepartments"), d -> obj("id", num(d, "id"), "name", str(d, "name")))));
		case 2013: return diseases(req);
		case 2014: {
			JsonObject d = find("diseases", num(req, "id"));
			return d == null ? fail(REFUSED, "该疾病不存在") : ok("", obj("diseaseDetail", obj("name", str(d, "name"), "symptom", str(d, "symptom"),
					"cause", str(d, "cause"), "prevention", str(d, "prevention"), "treatment", str(d, "treatment"), "descript", str(d, "descript"))));
		}
		default:
			return fail(BAD, "未知命令：" + code);
		}
	}

	// ---------------------------------------------------------------- accounts

	private JsonObject login(JsonObject req) {
		String name = URLDecoder.decode(str(req, "username"), StandardCharsets.UTF_8).trim();
		Integer uid = null;
		for (Map.Entry<Integer, JsonObject> e : accounts.entrySet()) {
			JsonObject a = e.getValue();
			if (name.equals(str(a, "card")) || name.equals(str(a, "phone")) || name.equalsIgnoreCase(str(a, "email")))
				uid = e.getKey();
		}
		if (uid == null)
			return fail(REFUSED, "账号不存在");
		if (!str(accounts.get(uid), "password").equals(str(req, "password")))
			return fail(REFUSED, "密码错误");
		sessions.add(uid);
		return ok("登录成功", user(uid));
	}

	private JsonObject user(int uid) {
		JsonObject a = accounts.get(uid);
		return obj("uid", uid, "phone", str(a, "phone"), "email", str(a, "email"), "card", str(a, "card"), "username", str(a, "name"));
	}

	private JsonObject smsCode(JsonObject req) {
		String card = str(req, "medicalCard"), phone = str(req, "mobilePhone");
		JsonObject p = patient(card);
		if (p == null || !phone.equals(str(p, "phone")))
			return fail(REFUSED, "病历号与手机号不匹配");
		if (account(card) != null)
			return fail(REFUSED, "该病历号已注册，请直接登录");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(card + "/" + phone, code);
		lastCodes.put(phone, code);
		sms(phone, "您的注册验证码是" + code + "。");
		return ok("验证码已发送，请注意查收", obj("result", 1));
	}

	private JsonObject register(JsonObject req) {
		String card = str(req, "medicalCard"), phone = str(req, "mobilePhone");
		String email = URLDecoder.decode(str(req, "email"), StandardCharsets.UTF_8), pwd = str(req, "password");
		String code = codes.get(card + "/" + phone);
		if (code == null || !code.equals(str(req, "verificationCode")))
			return fail(REFUSED, "验证码错误");
		if (account(card) != null)
			return fail(REFUSED, "该病历号已注册");
		if (emailTaken(email, 0))
			return fail(REFUSED, "该邮箱已被使用");
		if (pwd.length() < 6 || pwd.length() > 20)
			return fail(REFUSED, "请输入6-20位密码");
		JsonObject p = patient(card);
		p.addProperty("email", email);
		p.addProperty("password", pwd);
		int uid = nextUid++;
		accounts.put(uid, p);
		codes.remove(card + "/" + phone);
		sessions.add(uid);
		return ok("注册成功", user(uid));
	}

	private JsonObject changePassword(int uid, JsonObject req) {
		if (!sessions.contains(uid))
			return fail(LOGIN, "请先登录");
		JsonObject a = accounts.get(uid);
		String pwd = str(req, "newPassword");
		if (!str(a, "password").equals(str(req, "oldPassword")))
			return fail(REFUSED, "旧密码错误");
		if (pwd.length() < 6 || pwd.length() > 20)
			return fail(REFUSED, "请输入6-20位新密码");
		a.addProperty("password", pwd);
		sessions.remove(uid);
		return ok("密码修改成功，请重新登录", obj("result", 1));
	}

	private JsonObject forgotPassword(JsonObject req) {
		String card = str(req, "medicalCard"), phone = str(req, "mobilePhone");
		Integer uid = account(card);
		if (uid == null || !phone.equals(str(accounts.get(uid), "phone")))
			return fail(REFUSED, "病历号与手机号不匹配");
		sms(phone, "您的登录密码是" + str(accounts.get(uid), "password") + "，请妥善保管。");
		return ok("密码已通过短信发送到您的手机，请注意查收", obj("result", 1));
	}

	private JsonObject changeEmail(int uid, JsonObject req) {
		if (!sessions.contains(uid))
			return fail(LOGIN, "请先登录");
		String email = str(req, "email").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return fail(REFUSED, "请填写正确的邮箱地址");
		if (emailTaken(email, uid))
			return fail(REFUSED, "该邮箱已被使用");
		accounts.get(uid).addProperty("email", email);
		return ok("邮箱修改成功", null);
	}

	private JsonObject patient(String card) {
		for (JsonObject p : list("patients"))
			if (card.equals(str(p, "card")))
				return p;
		return null;
	}

	private Integer account(String card) {
		for (Map.Entry<Integer, JsonObject> e : accounts.entrySet())
			if (card.equals(str(e.getValue(), "card")))
				return e.getKey();
		return null;
	}

	private boolean emailTaken(String email, int exceptUid) {
		for (Map.Entry<Integer, JsonObject> e : accounts.entrySet())
			if (e.getKey() != exceptUid && email.equalsIgnoreCase(str(e.getValue(), "email")))
				return true;
		return false;
	}

	private static void sms(String phone, String text) {
		System.out.println("[短信 " + phone + "] " + text);
	}

	private JsonObject version(int versionNum) {
		JsonObject v = data.getAsJsonObject("version");
		int type = versionNum >= current ? 0 : versionNum < minimum ? 2 : 1;
		String info = type == 0 ? "当前已是最新版本" : "新版本（" + current + "）：\n" + str(v, "info");
		return ok(type == 0 ? "已是最新版本" : "发现新版本",
				obj("versionNum", current, "versionType", type, "versionInfo", info, "downloadLink", abs(str(v, "link"))));
	}

	// ---------------------------------------------------------------- news, knowledge, library

	private JsonObject news(JsonObject req) {
		List<JsonObject> all = sorted(list("news"), "datetime");
		JsonArray banners = new JsonArray();
		for (JsonObject n : all)
			if (!str(n, "banner").isEmpty())
				banners.add(obj("id", num(n, "id"), "title", str(n, "title"), "image", abs(str(n, "banner"))));
		return ok("", obj("newsList", obj("count", all.size(), "newsList", page(all, req, n -> newsBean(n, false)), "recommendList", banners)));
	}

	private JsonObject newsBean(JsonObject n, boolean detail) {
		JsonObject o = obj("id", num(n, "id"), "title", str(n, "title"), "datetime", str(n, "datetime"), "image", abs(str(n, "image")));
		if (detail) {
			o.addProperty("content", str(n, "content"));
			o.add("images", absAll(n.getAsJsonArray("images")));
		}
		return o;
	}

	private JsonObject knowledgeIndex() {
		List<JsonObject> cats = list("knowledgeCategories");
		JsonArray banners = new JsonArray();
		for (JsonObject a : sorted(list("articles"), "time"))
			if (!str(a, "banner").isEmpty())
				banners.add(obj("id", num(a, "id"), "title", str(a, "title"), "image", abs(str(a, "banner"))));
		return ok("", obj("category_recommand", obj("count", cats.size(),
				"healthareCategory", map(cats, c -> obj("id", num(c, "id"), "name", str(c, "name"), "icon", abs(str(c, "icon")))),
				"recommand", banners)));
	}

	private JsonObject knowledgeList(JsonObject req) {
		int cat = num(req, "categoryId");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject a : sorted(list("articles"), "time"))
			if (cat <= 0 || num(a, "cat") == cat)
				items.add(a);
		return ok("", obj("careList", obj("count", items.size(), "body", page(items, req, a -> obj("id", num(a, "id"),
				"image", abs(str(a, "image")), "title", str(a, "title"), "time", str(a, "time"), "author", str(a, "author"))))));
	}

	/**
	 * Filters by keyword (in the name), department and body position. The screens send sex 1 by
	 * default also for keyword and department searches, so sex narrows only a body-map search (a
	 * position given), where the user picked man (1) or woman (2); diseases of sex 0 concern both.
	 */
	private JsonObject diseases(JsonObject req) {
		String key = str(req, "keyword").trim(), pos = str(req, "position").trim();
		int dept = num(req, "departmentId"), sex = num(req, "sex");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject d : list("diseases")) {
			if (!key.isEmpty() && !str(d, "name").contains(key))
				continue;
			if (dept > 0 && num(d, "dept") != dept)
				continue;
			if (!pos.isEmpty() && (!d.getAsJsonArray("positions").contains(gson.toJsonTree(pos))
					|| sex > 0 && num(d, "sex") != 0 && num(d, "sex") != sex))
				continue;
			items.add(d);
		}
		return ok(items.isEmpty() ? "没有找到相关疾病" : "", obj("diseaseList",
				obj("count", items.size(), "body", page(items, req, d -> obj("id", num(d, "id"), "name", str(d, "name"))))));
	}

	// ---------------------------------------------------------------- experts and booking

	private JsonObject departments() {
		return ok("", obj("doctorDepartment", map(list("departments"), d -> obj("id", num(d, "id"), "name", str(d, "name"),
				"blurImg", abs("/img/dept/" + num(d, "id") + ".png"), "focusImg", abs("/img/dept/" + num(d, "id") + "-on.png"),
				"sub", map(list(d.getAsJsonArray("sub")), s -> obj("id", num(s, "id"), "name", str(s, "name")))))));
	}

	/** deptId (a department or a sub-department; 0 = all) and a part of the doctor's name. */
	private JsonObject doctors(JsonObject req) {
		int dept = num(req, "deptId");
		String name = str(req, "doctorName").trim();
		JsonArray out = new JsonArray();
		for (JsonObject d : list("doctors")) {
			int sub = num(d, "dept");
			if (dept > 0 && sub != dept && parentDept(sub) != dept || !str(d, "name").contains(name))
				continue;
			out.add(obj("id", num(d, "id"), "deptName", subName(sub), "name", str(d, "name"), "level", str(d, "level"),
					"image", abs("/img/doctor/" + num(d, "id") + ".png"), "description", str(d, "description")));
		}
		return ok(out.size() == 0 ? "没有找到相关医生" : "", obj("doctor", out));
	}

	private int parentDept(int sub) {
		for (JsonObject d : list("departments"))
			for (JsonObject s : list(d.getAsJsonArray("sub")))
				if (num(s, "id") == sub)
					return num(d, "id");
		return 0;
	}

	private String subName(int sub) {
		for (JsonObject d : list("departments"))
			for (JsonObject s : list(d.getAsJsonArray("sub")))
				if (num(s, "id") == sub)
					return str(s, "name");
		return "";
	}

	/**
	 * This week (from Monday) and next week, per half-day: 0 no clinic or not yet open, 1 open, 2 past;
	 * booking is open for the coming seven days, today's included. With the bookings so far and the
	 * doctor's capacity per half-day; bespoken 1 when booking is allowed.
	 */
	private JsonObject schedule(JsonObject req) {
		JsonObject d = find("doctors", num(req, "doctorId"));
		if (d == null)
			return fail(REFUSED, "该医生不存在");
		LocalDate today = LocalDate.now(), monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
		JsonObject s = obj("amVol", num(d, "amVol"), "pmVol", num(d, "pmVol"));
		String[][] names = { { "cur_am", "cur_pm", "cur_am_count", "cur_pm_count" },
				{ "next_am", "next_pm", "nextCountAmReserv", "nextCountPmReserv" } };
		for (int week = 0; week < 2; week++)
			for (int half = 0; half < 2; half++) {
				int[] status = new int[7], count = new int[7];
				for (int i = 0; i < 7; i++) {
					LocalDate date = monday.plusDays(week * 7 + i);
					status[i] = !clinic(d, half, i + 1) ? 0 : past(date, half) ? 2 : date.isAfter(today.plusDays(6)) ? 0 : 1;
					count[i] = booked.getOrDefault(num(d, "id") + "/" + date + "/" + half, 0);
				}
				s.add(names[week][half], gson.toJsonTree(status));
				s.add(names[week][half + 2], gson.toJsonTree(count));
			}
		s.addProperty("bespoken", num(d, "booking"));
		return ok("", obj("scheduling", s));
	}

	/** The hour slots of a half-day (ampm 1 morning, 2 afternoon); slot ids are half*100 + n. */
	private JsonObject hours(JsonObject req) {
		JsonObject d = find("doctors", num(req, "doctorId"));
		int day = num(req, "dayOfWeek"), half = num(req, "ampm") == 1 ? 0 : 1;
		if (d == null || day < 1 || day > 7)
			return fail(BAD, "请求参数错误");
		if (!clinic(d, half, day))
			return fail(REFUSED, "该时段无门诊");
		LocalDate date = slotDate(day);
		JsonArray out = new JsonArray();
		List<String> slots = slots(half);
		for (int i = 0; i < slots.size(); i++)
			if (!slotPast(date, slots.get(i)))
				out.add(obj("id", half * 100 + i + 1, "name", slots.get(i)));
		return ok("", obj("hourCount", out));
	}

	private JsonObject reserve(int uid, JsonObject req) {
		if (!sessions.contains(uid))
			return fail(LOGIN, "请先登录");
		JsonObject d = find("doctors", num(req, "doctorId"));
		int day = num(req, "dayOfWeek"), period = num(req, "period"), half = period / 100, n = period % 100 - 1;
		if (d == null || day < 1 || day > 7 || half > 1 || n < 0 || n >= slots(half).size())
			return fail(BAD, "请求参数错误");
		if (!clinic(d, half, day))
			return fail(REFUSED, "该时段无门诊");
		if (num(d, "booking") != 1)
			return fail(REFUSED, "该专家暂不接受网上预约");
		LocalDate date = slotDate(day);
		String slot = slots(half).get(n), key = num(d, "id") + "/" + date + "/" + half;
		if (slotPast(date, slot))
			return fail(REFUSED, "该时段已过期");
		int count = booked.getOrDefault(key, 0);
		if (count >= num(d, half == 0 ? "amVol" : "pmVol"))
			return fail(REFUSED, "该时段已约满");
		if (!userBookings.add(uid + "/" + key))
			return fail(REFUSED, "您已预约过该时段");
		booked.put(key, count + 1);
		return ok("预约成功", obj("doctorName", str(d, "name"), "doctorLevel", str(d, "level"), "money", d.get("fee").getAsFloat(),
				"reservationDate", date + " " + WEEK[day - 1] + (half == 0 ? " 上午 " : " 下午 ") + slot, "result", 1,
				"deptName", subName(num(d, "dept"))));
	}

	private static boolean clinic(JsonObject doctor, int half, int day) {
		return doctor.getAsJsonArray(HALF[half]).contains(new JsonPrimitive(day));
	}

	private List<String> slots(int half) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : data.getAsJsonObject("clinicHours").getAsJsonArray(HALF[half]))
			out.add(e.getAsString());
		return out;
	}

	/** A half-day is past from the end of its last hour slot on. */
	private boolean past(LocalDate date, int half) {
		List<String> s = slots(half);
		return slotPast(date, s.get(s.size() - 1));
	}

	private static boolean slotPast(LocalDate date, String slot) {
		LocalTime end = LocalTime.parse(slot.substring(slot.indexOf('-') + 1));
		return !LocalDateTime.now().isBefore(date.atTime(end));
	}

	/** The request names only a weekday: the one among the seven days open for booking. */
	private static LocalDate slotDate(int day) {
		LocalDate today = LocalDate.now();
		return today.plusDays(Math.floorMod(day - today.getDayOfWeek().getValue(), 7));
	}

	// ---------------------------------------------------------------- reports, feedback

	/** type 1 lab reports, 2 daily bills, of the logged-in patient; startDate/endDate as y-M-d. */
	private JsonObject reports(int uid, JsonObject req) {
		if (!sessions.contains(uid))
			return fail(LOGIN, "请先登录");
		String card = str(accounts.get(uid), "card");
		int type = num(req, "type");
		LocalDate from = date(str(req, "startDate")), to = date(str(req, "endDate"));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject r : sorted(list("reports"), "date")) {
			LocalDate d = LocalDate.parse(str(r, "date"));
			if (card.equals(str(r, "card")) && num(r, "type") == type && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to)))
				items.add(r);
		}
		if (items.isEmpty())
			return ok(type == 2 ? "暂无日清单" : "暂无化验报告", obj("count", 0, "result", new JsonArray()));
		return ok("查询成功", obj("count", items.size(), "result", page(items, req, r -> obj("date", str(r, "date"),
				"title", str(r, "title"), "url", abs("/report/" + str(r, "id") + ".html"), "id", str(r, "id")))));
	}

	private static LocalDate date(String s) {
		if (s.trim().isEmpty())
			return null;
		String[] p = s.trim().split("-");
		return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	/** flag 0: a complaint or suggestion (logged in, with content); flag 1: the survey (scores 1-3). */
	private JsonObject feedback(int uid, JsonObject req) {
		int flag = num(req, "flag");
		if (flag == 0) {
			if (!sessions.contains(uid))
				return fail(LOGIN, "请先登录");
			if (str(req, "content").trim().isEmpty())
				return fail(REFUSED, "请输入投诉与建议内容");
		} else if (flag == 1) {
			for (String k : Arrays.asList("skill", "manner", "condition", "logistics"))
				if (num(req, k) < 1 || num(req, k) > 3)
					return fail(BAD, "请求参数错误");
		} else {
			return fail(BAD, "请求参数错误");
		}
		JsonObject entry = req.deepCopy();
		entry.addProperty("time", LocalDateTime.now().withNano(0).toString());
		feedback.add(entry.toString());
		return ok(flag == 0 ? "提交成功，感谢您的宝贵意见" : "提交成功，感谢您的参与", null);
	}

	// ---------------------------------------------------------------- GET: placeholders

	/** A solid PNG, its size by kind (the folder) and its colour from the path; "-on" is brighter. */
	private synchronized byte[] png(String path) throws IOException {
		byte[] b = images.get(path);
		if (b != null)
			return b;
		String kind = path.split("/")[2];
		int w = 96, h = 96;
		if (kind.equals("banner") || kind.equals("intro")) { w = 640; h = 300; }
		else if (kind.equals("floor")) { w = 640; h = 480; }
		else if (kind.equals("news") || kind.equals("k")) { w = 240; h = 160; }
		else if (kind.equals("doctor")) { w = 120; h = 150; }
		Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, path.contains("-on") ? 0.7f : 0.35f, 0.85f);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[w * h];
		Arrays.fill(px, c.getRGB());
		img.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		images.put(path, out.toByteArray());
		return out.toByteArray();
	}

	/** /page/NAME.html from the data's pages, /report/ID.html the page of a report; else null. */
	private synchronized String page(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".html".length()), body = null;
		if (path.equals("/page/" + name + ".html") && data.getAsJsonObject("pages").has(name)) {
			body = str(data.getAsJsonObject("pages"), name);
		} else if (path.equals("/report/" + name + ".html")) {
			for (JsonObject r : list("reports"))
				if (name.equals(str(r, "id"))) {
					JsonObject p = patient(str(r, "card"));
					StringBuilder sb = new StringBuilder("<h3>" + str(data, "hospital") + (num(r, "type") == 2 ? " 住院费用日清单" : " 检验报告单") + "</h3>");
					sb.append("<p>姓名：").append(str(p, "name")).append("　病历号：").append(str(p, "card")).append("</p>");
					sb.append("<p>").append(str(r, "title")).append("　日期：").append(str(r, "date")).append("</p><ul>");
					for (String item : str(r, "text").split("；"))
						sb.append("<li>").append(item).append("</li>");
					body = sb.append("</ul>").toString();
				}
		}
		return body == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(data, "hospital")
				+ "</title></head><body>" + body + "</body></html>";
	}

	// ---------------------------------------------------------------- JSON helpers

	private static JsonObject ok(String info, JsonObject body) {
		JsonObject r = fail(OK, info);
		if (body != null)
			r.add("RESPONSE_BODY", body);
		return r;
	}

	/** Without a body, so the bean the screen asked for keeps its own empty body. */
	private static JsonObject fail(int code, String info) {
		JsonObject r = new JsonObject();
		r.addProperty("RESPONSE_CODE", code);
		r.addProperty("RESPONSE_CODE_INFO", info);
		return r;
	}

	private JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
		return o;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	private String abs(String path) {
		return path.startsWith("/") ? base + path : path;
	}

	private JsonArray absAll(JsonArray paths) {
		JsonArray out = new JsonArray();
		for (JsonElement e : paths)
			out.add(abs(e.getAsString()));
		return out;
	}

	private List<JsonObject> list(String key) {
		return list(data.getAsJsonArray(key));
	}

	private static List<JsonObject> list(JsonArray a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : a)
			out.add(e.getAsJsonObject());
		return out;
	}

	private JsonObject find(String key, int id) {
		for (JsonObject o : list(key))
			if (num(o, "id") == id)
				return o;
		return null;
	}

	/** Newest first by a date text field (yyyy-MM-dd...). */
	private static List<JsonObject> sorted(List<JsonObject> items, String field) {
		items.sort(Comparator.comparing((JsonObject o) -> str(o, field)).reversed());
		return items;
	}

	private static JsonArray map(List<JsonObject> items, Function<JsonObject, JsonObject> f) {
		JsonArray out = new JsonArray();
		for (JsonObject o : items)
			out.add(f.apply(o));
		return out;
	}

	/** The items from start, at most limit of them (all when limit is 0). */
	private static JsonArray page(List<JsonObject> items, JsonObject req, Function<JsonObject, JsonObject> f) {
		int start = Math.max(0, num(req, "start")), limit = num(req, "limit");
		int end = limit > 0 ? Math.min(items.size(), start + limit) : items.size();
		return map(items.subList(Math.min(start, end), end), f);
	}
}
