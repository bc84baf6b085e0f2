/*
 * Stand-in for the app's backend (its real server can't be had). A JDK-only program, run as its own process:
 *     java stubs/server/BackendStub.java [folder of data.txt and keystore.p12, default stubs/server] [--parent]
 * It answers every endpoint the app calls, on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, self-signed keystore.p12),
 * from data.txt (users, subjects, banks, questions, notices, feedback, version, recharge event) and its own state in
 * memory (beans, VIP, purchases, records, feedback, read marks). JSON is shaped as the app's parsers read it.
 * Paid state: users start with 0 beans, no VIP, no card; only the admin paths /stub/credit, /stub/vip, /stub/card
 * add them; /stub/reset restores the start state, /stub/version sets the latest app version.
 * With --parent it ends when its standard input closes (the test JVM that started it is gone).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loads data.txt into the maps through reset() before either server starts, then serves HTTP and
 * HTTPS with the one handler: handle() reads the query, a form body or a multipart body into one
 * parameter map and calls route() under the class lock, so one request at a time reads and changes
 * the shared state maps. route() picks the answer by exact path, then falls back to path prefixes
 * for zips, avatars, icons and the app package, and gives null for anything else, which handle()
 * turns into a 404. Maps and lists are written out by json(), byte arrays go out as they are, and
 * a String is taken as JSON already written. Downloaded question texts are AES-encrypted with a
 * key derived per bank by bankKey(), and buy() takes beans or relies on the subject's VIP time,
 * which the admin paths set up.
 */
public class BackendStub {
	static final String ZERO = "00000000-0000-0000-0000-000000000000";
	static final long DAY = 24L * 3600 * 1000;
	// The app's Base64 codec (com.alipay.android.a.a) as used for the per-bank key: true if it wraps lines like
	// android.util.Base64.DEFAULT ("\n" after each 76 chars and at the end), false for NO_WRAP.
	static final boolean KEY_BASE64_LINES = false;

	static File dir;
	static Map<String, String[]> users, subjects, banks, notices;
	static List<String[]> questions;
	static String[] version, event;
	static List<String> subjectOrder, bankOrder, noticeOrder;
	// state
	static Map<String, Long> beans;
	static Map<String, Map<String, Long>> vip; // passid -> clid ("*" = every subject) -> end millis
	static Map<String, Set<String>> bought, readNotices;
	static Map<String, List<Map<String, Object>>> orders, costs, feedbacks;
	static Map<String, Map<String, Object>> vipOrders; // ofid -> order
	static Map<String, String> vipOrderSubjects; // ofid -> clid
	static Map<String, String[]> cards; // cardno -> {pwd, beans}
	static Map<String, byte[]> avatars;
	static Map<String, Integer> downloads;
	static int serial;
	static KeyPair alipayKeys;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		dir = new File(args.length > 0 && !args[0].startsWith("--") ? args[0] : "stubs/server");
		reset();
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		alipayKeys = gen.generateKeyPair();

		String address = System.getProperty("backend.address", "127.0.0.1");
		HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(new File(dir, "keystore.p12")), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", BackendStub::handle);
			s.setExecutor(Executors.newFixedThreadPool(8));
			s.start();
		}
		System.out.println("backend stand-in listening on " + address + ":80 and :443");
		if (Arrays.asList(args).contains("--parent")) {
			while (System.in.read() >= 0) {
			}
			System.exit(0);
		}
	}

	// ---------------------------------------------------------------- data and state

	static synchronized void reset() throws Exception {
		users = new LinkedHashMap<>(); subjects = new LinkedHashMap<>(); banks = new LinkedHashMap<>();
		notices = new LinkedHashMap<>(); questions = new ArrayList<>();
		subjectOrder = new ArrayList<>(); bankOrder = new ArrayList<>(); noticeOrder = new ArrayList<>();
		beans = new HashMap<>(); vip = new HashMap<>(); bought = new HashMap<>(); readNotices = new HashMap<>();
		orders = new HashMap<>(); costs = new HashMap<>(); feedbacks = new HashMap<>(); vipOrders = new HashMap<>(); vipOrderSubjects = new HashMap<>();
		cards = new HashMap<>(); avatars = new HashMap<>(); downloads = new HashMap<>();
		for (String line : Files.readAllLines(new File(dir, "data.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "user": users.put(f[1], f); beans.put(f[1], 0L); break;
			case "subject": subjects.put(f[1], f); subjectOrder.add(f[1]); break;
			case "bank": banks.put(f[1], f); bankOrder.add(f[1]); downloads.put(f[1], Integer.parseInt(f[7])); break;
			case "question": questions.add(f); break;
			case "notice": notices.put(f[1], f); noticeOrder.add(f[1]); break;
			case "feedback": list(feedbacks, f[1]).add(object("content", f[2], "createdate", f[4], "faceid", id("f"),
					"isread", false, "isreply", !f[3].isEmpty(), "replycontent", f[3])); break;
			case "version": version = f; break;
			case "event": event = f; break;
			}
		}
	}

	static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> map, String key) {
		return map.computeIfAbsent(key, k -> new ArrayList<>());
	}

	static String id(String prefix) {
		return prefix + String.format("%011d", ++serial);
	}

	static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	static long vipEnd(String passid, String clid) {
		Map<String, Long> v = vip.getOrDefault(passid, Collections.emptyMap());
		return Math.max(v.getOrDefault(clid == null ? "" : clid, 0L), v.getOrDefault("*", 0L));
	}

	static List<String> children(String parent) {
		List<String> r = new ArrayList<>();
		for (String s : subjectOrder) if (subjects.get(s)[2].equals(parent)) r.add(s);
		return r;
	}

	static List<String> banksUnder(String subject) {
		List<String> r = new ArrayList<>();
		for (String b : bankOrder) if (banks.get(b)[2].equals(subject)) r.add(b);
		for (String c : children(subject)) r.addAll(banksUnder(c));
		return r;
	}

	static List<String[]> questionsOf(String bank) {
		List<String[]> r = new ArrayList<>();
		for (String[] q : questions) if (q[2].equals(bank)) r.add(q);
		return r;
	}

	// ---------------------------------------------------------------- JSON

	static Map<String, Object> object(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o == null) {
			b.append("null");
		} else if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (b.length() > 1) b.append(',');
				b.append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			for (Object e : (Collection<?>) o) {
				if (b.length() > 1) b.append(',');
				b.append(json(e));
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
		return b.toString();
	}

	static Map<String, Object> fail(String errmsg) {
		return object("state", false, "errmsg", errmsg);
	}

	static Map<String, Object> ok() {
		return object("state", true, "errmsg", "");
	}

	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int size = Integer.parseInt(p.getOrDefault("pagesize", "30"));
		int index = Integer.parseInt(p.getOrDefault("pageindex", "0"));
		int from = Math.min(all.size(), index * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	// ---------------------------------------------------------------- crypto, pictures

	static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			b.append(String.format("%02x", x));
		return b.toString();
	}

	// AesCrypto.generateKey: MD5(Base64(UTF-8 of "KEY_SALT" + bank id + bank title)).substring(8, 24)
	static String bankKey(String[] bank) throws Exception {
		String b64 = Base64.getEncoder().encodeToString(("KEY_SALT" + bank[1] + bank[3]).getBytes(StandardCharsets.UTF_8));
		if (KEY_BASE64_LINES) b64 = b64.replaceAll("(.{76})", "$1\n") + (b64.length() % 76 == 0 ? "" : "\n");
		return md5(b64).substring(8, 24);
	}

	// AesCrypto.encrypt: AES/CBC/PKCS5Padding, the fixed IV, key bytes UTF-8, Base64 text
	static String encrypt(String text, String key) throws Exception {
		byte[] iv = { 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAC, (byte) 0xCD, (byte) 0xEF,
				0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAC, (byte) 0xCD, (byte) 0xEF };
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
		return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	static byte[] png(String name) throws Exception {
		BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(name.hashCode() | 0x404040));
		g.fillRect(0, 0, 24, 24);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static List<String> pictures(String bank) {
		List<String> r = new ArrayList<>();
		for (String[] q : questionsOf(bank)) {
			java.util.regex.Matcher mt = java.util.regex.Pattern.compile("<img src=\"/([^\"]+)\"").matcher(q[3] + q[4]);
			while (mt.find()) r.add(mt.group(1));
		}
		return r;
	}

	// ---------------------------------------------------------------- entities

	static Map<String, Object> channel(String sid) {
		String[] s = subjects.get(sid);
		int count = 0;
		for (String b : banksUnder(sid)) count += questionsOf(b).size();
		return object("examclassid", s[1], "parentid", s[2], "examname", s[3], "clidindex", String.valueOf(subjectOrder.indexOf(sid)),
				"isnotchild", !children(sid).isEmpty(), "remark", s[4], "eqcount", banksUnder(sid).size(),
				"childcount", children(sid).size(), "articlecount", count, "picture", "/icon/" + s[1] + ".png",
				"createDate", s[6], "hot", Integer.parseInt(s[5]));
	}

	static Map<String, Object> bank(String bid) {
		String[] b = banks.get(bid);
		int length = 0;
		for (String[] q : questionsOf(bid)) length += (q[3] + q[4]).getBytes(StandardCharsets.UTF_8).length;
		return object("id", b[1], "classid", b[2], "name", b[3], "remark", b[5], "createdate", b[6],
				"length", length, "qcount", questionsOf(bid).size(), "downloads", downloads.get(bid),
				"price", Integer.parseInt(b[4]), "imageurl", "http://www.exam-portal.example/icon/" + b[1] + ".png");
	}

	static long vipPrice(String clid) {
		String[] s = clid == null ? null : subjects.get(clid);
		return s == null ? 0 : Long.parseLong(s[7]);
	}

	static Map<String, Object> meal(String passid, String clid, int count) {
		long end = vipEnd(passid, clid);
		long left = end - System.currentTimeMillis();
		String[] s = clid == null ? null : subjects.get(clid);
		return object("count", count, "price", vipPrice(clid), "pkid", clid == null ? "" : "pk-" + clid, "clId", clid == null ? "" : clid, "name", (s == null ? "" : s[3]) + "VIP",
				"effectcount", left > 0 ? 1 : 0, "ofpid", "", "remark", "", "effectdays", left > 0 ? (int) ((left + DAY - 1) / DAY) : 0,
				"effectbeginTime", "", "effectendtime", end > 0 ? new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(end)) : "");
	}

	static Map<String, Object> user(String passid, String clid) {
		String[] u = users.get(passid);
		int vipSubjects = 0;
		for (String s : subjectOrder) if (vipEnd(passid, s) > System.currentTimeMillis()) vipSubjects++;
		Map<String, Object> meal = meal(passid, clid, 0);
		return object("state", true, "errmsg", "", "uid", u[3], "nick", u[4], "sex", Integer.parseInt(u[5]), "passid", u[1],
				"qq", u[6], "phone", u[7], "email", u[1], "imageurl", "http://www.studyapp.example/avatar/" + u[3] + ".png",
				"bean", beans.get(passid), "bindingphone", u[7], "ispkinfo", (Integer) meal.get("effectcount") > 0,
				"isnpk", false, "locid", u[8], "subject", vipSubjects, "realname", u[4], "pkinfo", meal);
	}

	static Map<String, Object> order(String passid, int type, long price, long bonus, int paystate) {
		return object("ordertype", type, "orderid", id("o"), "createdate", now(), "priceall", price, "priceexall", bonus,
				"ofid", id("of"), "isread", false, "paystate", paystate, "msgno", "KKB" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + serial,
				"errmsg", "", "moneryall", price, "passid", passid, "state", true);
	}

	static void cost(String passid, int type, long amount, String clid, List<Object> bankList, boolean ispk) {
		String[] s = subjects.get(clid);
		list(costs, passid).add(0, object("id", id("c"), "clid", clid, "type", type, "bean", amount, "count", amount,
				"price", amount, "isread", false, "paystate", 2, "clidnamearr", s == null ? "" : s[3], "createtime", now(),
				"ispk", ispk, "downloadlist", bankList));
	}

	// ---------------------------------------------------------------- requests

	static void handle(HttpExchange ex) {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new LinkedHashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
			else parse(new String(body, StandardCharsets.UTF_8), p);
			String path = ex.getRequestURI().getPath();
			Object answer;
			synchronized (BackendStub.class) {
				answer = route(path, p, files);
			}
			byte[] out;
			String ctype = "application/json; charset=utf-8";
			int code = 200;
			if (answer == null) {
				code = 404;
				out = json(fail("no such path")).getBytes(StandardCharsets.UTF_8);
			} else if (answer instanceof byte[]) {
				out = (byte[]) answer;
				ctype = path.endsWith(".png") ? "image/png" : "application/octet-stream";
			} else {
				out = (answer instanceof String ? (String) answer : json(answer)).getBytes(StandardCharsets.UTF_8);
			}
			System.out.println(ex.getRequestMethod() + " " + path + " " + p.keySet() + " -> " + code);
			ex.getResponseHeaders().set("Content-Type", ctype);
			ex.sendResponseHeaders(code, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static void parse(String query, Map<String, String> p) throws Exception {
		if (query == null || query.isEmpty()) return;
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary.replace("\"", ""))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) continue;
			if (headers.contains("filename=")) files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
			else p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	static Object route(String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
		String passid = p.get("passid");
		String[] u = passid == null ? null : users.get(passid);
		boolean auth = u != null && u[2].equalsIgnoreCase(String.valueOf(p.get("pwd")));
		String clid = p.get("clid");
		switch (path) {
		// ---- admin paths, for tests
		case "/stub/reset":
			reset();
			return ok();
		case "/stub/credit": {
			if (u == null) return fail("no such user");
			long n = Long.parseLong(p.get("beans"));
			beans.put(passid, beans.get(passid) + n);
			list(orders, passid).add(0, order(passid, 2, n, 0, 2));
			return ok();
		}
		case "/stub/vip": {
			if (u == null) return fail("no such user");
			long end = Math.max(System.currentTimeMillis(), vipEnd(passid, clid)) + Integer.parseInt(p.getOrDefault("days", "30")) * DAY;
			vip.computeIfAbsent(passid, k -> new HashMap<>()).put(clid == null ? "*" : clid, end);
			return ok();
		}
		case "/stub/card":
			cards.put(p.get("cardno"), new String[] { p.get("cardpwd"), p.getOrDefault("beans", "50") });
			return ok();
		case "/stub/version":
			version[1] = p.get("version");
			return ok();

		// ---- login, user
		case "/Login/IndexByJson":
			return auth ? object("state", true, "errmsg", "", "passid", passid) : fail("用户名或密码错误");
		case "/JsonAPI/MySelfByJson/EditInfoByJson":
			if (!auth) return fail("用户名或密码错误");
			if (p.containsKey("nick") || p.containsKey("uid") || !files.isEmpty()) {
				String[] n = u.clone();
				n[4] = p.getOrDefault("nick", u[4]); n[5] = p.getOrDefault("sex", u[5]); n[6] = p.getOrDefault("qq", u[6]);
				n[7] = p.getOrDefault("phone", u[7]); n[8] = p.getOrDefault("locid", u[8]);
				users.put(passid, n);
				if (files.containsKey("acc")) avatars.put(u[3], files.get("acc"));
			}
			return user(passid, clid);
		case "/JsonAPI/CountByJson": {
			if (!auth) return fail("用户名或密码错误");
			int unreadReplies = 0;
			for (Map<String, Object> f : list(feedbacks, passid))
				if (Boolean.TRUE.equals(f.get("isreply")) && !Boolean.TRUE.equals(f.get("isread"))) unreadReplies++;
			return object("state", true, "errmsg", "", "costcount", unread(list(costs, passid)), "ncount",
					notices.size() - readNotices.getOrDefault(passid, Collections.emptySet()).size(),
					"ordercount", unread(list(orders, passid)), "appupdate", 0, "feedbackunreadcount", unreadReplies);
		}

		// ---- subjects, banks, questions
		case "/JsonAPI/ClassExamByJson/ListByParentIDByJson": {
			List<Object> l = new ArrayList<>();
			for (String s : page(children(p.getOrDefault("parentid", ZERO)), p)) l.add(channel(s));
			return object("state", true, "errmsg", "", "examlist", l);
		}
		case "/JsonAPI/ExamQuestionByJson/GetCountByClidByJson":
			return subjects.containsKey(clid) ? channel(clid) : fail("科目不存在");
		case "/JsonAPI/ExamQuestionByJson/ListByJson": {
			List<String> skip = Arrays.asList(p.getOrDefault("eqidgroup", "0").split(","));
			List<String> ids = new ArrayList<>();
			for (String b : clid == null || clid.equals(ZERO) ? bankOrder : banksUnder(clid)) if (!skip.contains(b)) ids.add(b);
			List<Object> l = new ArrayList<>();
			for (String b : page(ids, p)) l.add(bank(b));
			return object("state", true, "errmsg", "", "list", l);
		}
		case "/JsonAPI/ExamQuestionByJson/BuyExamQuestionByJson":
			if (!auth) return fail("用户名或密码错误");
			if (!p.containsKey("eqidgroup")) return user(passid, clid);
			return buy(passid, p.get("eqidgroup"), p.get("ordertype"));
		case "/JsonAPI/QuestionByJson/ListByJson": {
			if (!auth) return fail("用户名或密码错误");
			String[] b = banks.get(p.get("eqid"));
			if (b == null) return fail("题库不存在");
			if (!bought.getOrDefault(passid, Collections.emptySet()).contains(b[1])) return fail("请先购买该题库");
			downloads.put(b[1], downloads.get(b[1]) + 1);
			String key = bankKey(b);
			List<Object> l = new ArrayList<>();
			for (String[] q : questionsOf(b[1]))
				l.add(object("qid", q[1], "eqid", b[1], "title", encrypt(q[3], key), "analyse", encrypt(q[4], key), "errmsg", ""));
			return object("state", true, "errmsg", "", "list", l, "piczip", "/piczip/" + b[1] + ".zip");
		}
		case "/JsonAPI/QuestionByJson/ListBySearch": {
			if (!auth) return fail("用户名或密码错误");
			if (vipEnd(passid, clid) <= System.currentTimeMillis()) return fail("只有科目VIP用户才能进行搜索操作");
			String word = p.getOrDefault("keyword", "");
			List<Object> l = new ArrayList<>();
			for (String b : banksUnder(clid))
				for (String[] q : questionsOf(b))
					if (!word.isEmpty() && (q[3] + q[4]).contains(word))
						l.add(object("qid", q[1], "eqid", b, "title", q[3], "analyse", q[4], "errmsg", ""));
			return object("state", true, "errmsg", "", "list", page(l, p));
		}

		// ---- version
		case "/JsonAPI/GetApp":
			return object("state", true, "errmsg", "", "version", version[1], "remark", version[2], "fileurl", "http://app.exam-service.example" + version[3]);

		// ---- recharge, Alipay, VIP
		case "/JsonAPI/RechargeByCardByJson/Index": {
			if (!auth) return fail("用户名或密码错误");
			String[] card = cards.get(p.get("cardno"));
			if (card == null || !card[0].equals(p.get("cardpwd"))) return fail("充值卡号或密码错误");
			cards.remove(p.get("cardno"));
			long n = Long.parseLong(card[1]);
			beans.put(passid, beans.get(passid) + n);
			list(orders, passid).add(0, order(passid, 3, n, 0, 2));
			return ok();
		}
		case "/JsonAPI/RechargeEventByJson/Index":
			return object("state", true, "errmsg", "", "remark", event[1], "list", new ArrayList<>());
		case "/JsonAPI/RechargeOrderByJson/OrderByJson": {
			if (!auth) return fail("用户名或密码错误");
			long price = Long.parseLong(p.getOrDefault("price", "0"));
			if (price <= 0) return fail("请输入正整数");
			Map<String, Object> o = order(passid, 1, price, price >= Long.parseLong(event[2]) ? Long.parseLong(event[3]) : 0, 1);
			list(orders, passid).add(0, o);
			return o;
		}
		case "/JsonAPI/AlipayConfigByJson/Index":
			// Sent as plain JSON: the app decrypts it with the 13-byte key "YOUR_KEY_SALT", which AES refuses, and then
			// goes on with the text as it came.
			if (!auth) return fail("用户名或密码错误");
			return object("partner_id", "2088000000000000", "seller_account", "seller@pay.example",
					"private_key", Base64.getEncoder().encodeToString(alipayKeys.getPrivate().getEncoded()),
					"public_key", Base64.getEncoder().encodeToString(alipayKeys.getPublic().getEncoded()));
		case "/JsonAPI/PackageByJson/ListByClidByJson": {
			if (!auth) return fail("用户名或密码错误");
			List<Object> l = new ArrayList<>();
			if (vipPrice(clid) > 0) l.add(meal(passid, clid, 1));
			return object("state", true, "errmsg", "", "list", l);
		}
		case "/JsonAPI/PackageByJson/SubmitOrder": {
			if (!auth) return fail("用户名或密码错误");
			String pkid = p.getOrDefault("pkidgroup", "");
			String pclid = pkid.startsWith("pk-") ? pkid.substring(3) : null;
			if (vipPrice(pclid) <= 0) return fail("该科目分类目前没有套餐可用");
			int count = Integer.parseInt(p.getOrDefault("count_" + pkid, "1"));
			if (count <= 0) return fail("请输入正整数");
			Map<String, Object> o = order(passid, 2, 0, 0, 1);
			o.put("orderamount", (int) (vipPrice(pclid) * count));
			o.put("vipCount", count);
			o.put("pklist", Collections.singletonList(meal(passid, pclid, count)));
			vipOrders.put((String) o.get("ofid"), o);
			vipOrderSubjects.put((String) o.get("ofid"), pclid);
			return o;
		}
		case "/JsonAPI/PackageByJson/PayOrder": {
			if (!auth) return fail("用户名或密码错误");
			Map<String, Object> o = vipOrders.get(p.get("ofid"));
			if (o == null || !passid.equals(o.get("passid")) || !o.get("paystate").equals(1)) return fail("订单不存在");
			long amount = ((Integer) o.get("orderamount")).longValue();
			if (beans.get(passid) < amount) return fail("考豆余额不足");
			beans.put(passid, beans.get(passid) - amount);
			String pclid = vipOrderSubjects.get(p.get("ofid"));
			long end = Math.max(System.currentTimeMillis(), vipEnd(passid, pclid)) + 30L * DAY * (Integer) o.get("vipCount");
			vip.computeIfAbsent(passid, k -> new HashMap<>()).put(pclid, end);
			o.put("paystate", 2);
			cost(passid, 2, amount, pclid, new ArrayList<>(), true);
			return ok();
		}

		// ---- records, read marks, feedback, notices
		case "/JsonAPI/StaffOrderRecordByJson/ListByJson":
			if (!auth) return fail("用户名或密码错误");
			return object("state", true, "errmsg", "", "list", page(list(orders, passid), p));
		case "/JsonAPI/ICostRecordByJson":
			if (!auth) return fail("用户名或密码错误");
			return object("state", true, "errmsg", "", "list", page(list(costs, passid), p));
		case "/JsonAPI/ICostRecordByJson/SetReadByJson": {
			if (!auth) return fail("用户名或密码错误");
			String rid = p.get("id"), t = p.getOrDefault("type", "");
			if (t.equals("3")) {
				if (!notices.containsKey(rid)) return fail("公告不存在");
				readNotices.computeIfAbsent(passid, k -> new HashSet<>()).add(rid);
				return ok();
			}
			for (Map<String, Object> r : list(t.equals("1") ? costs : orders, passid)) {
				if (r.get(t.equals("1") ? "id" : "orderid").equals(rid)) {
					r.put("isread", true);
					return ok();
				}
			}
			return fail("记录不存在");
		}
		case "/JsonAPI/FaceBackJson/ListByJson": {
			if (!auth) return fail("用户名或密码错误");
			List<Map<String, Object>> l = page(list(feedbacks, passid), p);
			String answer = json(object("state", true, "errmsg", "", "list", l));
			for (Map<String, Object> f : l) if (Boolean.TRUE.equals(f.get("isreply"))) f.put("isread", true);
			return answer;
		}
		case "/JsonAPI/FaceBackJson/SubFaceBackByJson":
			if (!auth) return fail("用户名或密码错误");
			if (p.getOrDefault("content", "").trim().isEmpty()) return fail("请输入您要反馈的内容");
			list(feedbacks, passid).add(object("content", p.get("content"), "createdate", now(), "faceid", id("f"),
					"isread", false, "isreply", false, "replycontent", ""));
			return ok();
		case "/JsonAPI/NoticeByJson/ListByJson": {
			if (!auth) return fail("用户名或密码错误");
			List<Object> l = new ArrayList<>();
			List<String> ids = new ArrayList<>(noticeOrder);
			ids.sort((a, b) -> Boolean.compare(Boolean.parseBoolean(notices.get(b)[5]), Boolean.parseBoolean(notices.get(a)[5])));
			for (String n : page(ids, p)) {
				String[] f = notices.get(n);
				l.add(object("content", f[3], "createdate", f[4], "isread", readNotices.getOrDefault(passid, Collections.emptySet()).contains(n),
						"istop", Boolean.parseBoolean(f[5]), "noticeid", f[1], "staid", "", "title", f[2]));
			}
			return object("state", true, "errmsg", "", "list", l);
		}
		}

		// ---- files: pictures of a bank, icons, avatars, the app package
		if (path.startsWith("/piczip/") && path.endsWith(".zip")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			for (String pic : pictures(path.substring(8, path.length() - 4))) {
				zip.putNextEntry(new ZipEntry(pic));
				zip.write(png(pic));
				zip.closeEntry();
			}
			zip.close();
			return out.toByteArray();
		}
		if (path.startsWith("/avatar/") && path.endsWith(".png")) {
			byte[] a = avatars.get(path.substring(8, path.length() - 4));
			return a != null ? a : png(path);
		}
		if (path.startsWith("/icon/") && path.endsWith(".png")) return png(path);
		if (version != null && path.equals(version[3])) return ("stand-in package of version " + version[1]).getBytes(StandardCharsets.UTF_8);
		return null;
	}

	static int unread(List<Map<String, Object>> records) {
		int n = 0;
		for (Map<String, Object> r : records) if (!Boolean.TRUE.equals(r.get("isread"))) n++;
		return n;
	}

	// BuyExamQuestionByJson with eqidgroup: ordertype 1 pays with beans, 2 with the subject's VIP. Banks already
	// bought cost nothing again; a free bank passes; beans that don't cover the price and no VIP: refused.
	static Map<String, Object> buy(String passid, String group, String ordertype) {
		Set<String> mine = bought.computeIfAbsent(passid, k -> new HashSet<>());
		long total = 0;
		boolean vipCovers = true;
		List<String[]> items = new ArrayList<>();
		for (String bid : group.split(",")) {
			String[] b = banks.get(bid.trim());
			if (b == null) return fail("题库不存在");
			if (mine.contains(b[1])) continue;
			items.add(b);
			total += Long.parseLong(b[4]);
			vipCovers &= vipEnd(passid, b[2]) > System.currentTimeMillis();
		}
		boolean byVip = "2".equals(ordertype) || (total > beans.get(passid) && vipCovers);
		if (byVip && !vipCovers) return fail("您还没有开通该科目VIP");
		if (!byVip && total > beans.get(passid)) return fail("考豆余额不足");
		if (!byVip) beans.put(passid, beans.get(passid) - total);
		Map<String, List<Object>> perSubject = new LinkedHashMap<>();
		for (String[] b : items) {
			mine.add(b[1]);
			Map<String, Object> bank = bank(b[1]);
			if (byVip) bank.put("price", 0); // the VIP paid for it: the record lists it at 0
			perSubject.computeIfAbsent(b[2], k -> new ArrayList<>()).add(bank);
		}
		for (Map.Entry<String, List<Object>> e : perSubject.entrySet()) {
			long sum = 0;
			for (Object b : e.getValue()) sum += (Integer) ((Map<?, ?>) b).get("price");
			cost(passid, 1, byVip ? 0 : sum, e.getKey(), e.getValue(), byVip);
		}
		return ok();
	}
}
