package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend servers (news portal, app server, service host, shop server,
 * tourism server), which can't be had here. It answers the app's form posts on 127.0.0.1 port 80
 * (http) and 443 (https, with the build's self-signed key) from stubs/backend-data.json and from
 * what it is sent: sessions, signed captcha requests, registration and login, paged and filtered
 * lists. The hosts file stubs/hosts points the app's host names here. The SMS gateway is this
 * server's log: a captcha is printed and kept for {@link #captchaFor(String)}.
 */
public class StubBackend {

	private static final int WANT_LOGIN_CODE = 1001;
	private static final int PAGE = 10;
	private static StubBackend instance;

	private final JsonObject data;
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private volatile boolean reachable = true;

	private StubBackend(String dataFile) throws Exception {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
				.getAsJsonObject();
	}

	/** Starts the servers once and returns them. */
	public static synchronized StubBackend start() throws Exception {
		if (instance == null) {
			StubBackend backend = new StubBackend(System.getProperty("stub.data", "stubs/backend-data.json"));
			InetAddress local = InetAddress.getByName("127.0.0.1");
			backend.serve(new ServerSocket(80, 50, local));
			backend.serve(sslContext().getServerSocketFactory().createServerSocket(443, 50, local));
			instance = backend;
		}
		return instance;
	}

	/**
	 * A plain HTTP/1.1 server, one connection per request (the JDK's HttpServer can't route the
	 * app's "//register.html", which parses as an authority).
	 */
	private void serve(final ServerSocket server) {
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					final Socket socket = server.accept();
					Thread worker = new Thread(() -> handle(socket));
					worker.setDaemon(true);
					worker.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "stub-backend-" + server.getLocalPort());
		accept.setDaemon(true);
		accept.start();
	}

	private static SSLContext sslContext() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-backend.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** false: every request fails with 503, as if the servers could not be reached. */
	public void setReachable(boolean reachable) {
		this.reachable = reachable;
	}

	/** The last captcha sent to a phone (the SMS that the user would read). */
	public String captchaFor(String phone) {
		return captchas.get(phone);
	}

	private void handle(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			int length = 0;
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
				if (header.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			byte[] bodyBytes = new byte[length];
			for (int read = 0; read < length; ) {
				int n = in.read(bodyBytes, read, length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			String target = requestLine[1];
			int q = target.indexOf('?');
			Map<String, String> p = new TreeMap<String, String>();
			for (String form : new String[] {q < 0 ? null : target.substring(q + 1), new String(bodyBytes, StandardCharsets.UTF_8)}) {
				if (form == null || form.isEmpty()) {
					continue;
				}
				for (String pair : form.split("&")) {
					int eq = pair.indexOf('=');
					String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
					p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
			JsonObject answer = reachable ? route(path, p) : null;
			String status = !reachable ? "503 Service Unavailable" : answer == null ? "404 Not Found" : "200 OK";
			byte[] out = (answer == null ? "" : answer.toString()).getBytes(StandardCharsets.UTF_8);
			OutputStream os = s.getOutputStream();
			os.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
					+ out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			os.write(out);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String readLine(InputStream in) throws Exception {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	private JsonObject route(String path, Map<String, String> p) throws Exception {
		switch (path) {
		case "/getSession.html": {
			String session = UUID.randomUUID().toString();
			sessions.add(session);
			JsonObject d = new JsonObject();
			d.addProperty("sessionId", session);
			return ok(d);
		}
		case "/getCaptcha.html": {
			String sign = p.remove("sign");
			StringBuilder joined = new StringBuilder();
			for (Map.Entry<String, String> e : p.entrySet()) {
				joined.append(joined.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
			if (sign == null || !sign.equals(md5(joined.toString()))) {
				return back(1, "签名错误");
			}
			if (!sessions.contains(p.get("sessionId"))) {
				return back(WANT_LOGIN_CODE, "请重新登录");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			captchas.put(p.get("phone"), code);
			System.out.println("[stub sms] " + p.get("phone") + " 验证码 " + code);
			return back(0, "验证码已发送");
		}
		case "/register.html": {
			String phone = p.get("loginName");
			if (!sessions.contains(p.get("sessionId"))) {
				return back(WANT_LOGIN_CODE, "请重新登录");
			}
			if (p.get("captcha") == null || !p.get("captcha").equals(captchas.get(phone))) {
				return back(2, "验证码错误");
			}
			if (passwords.containsKey(phone)) {
				return back(3, "该手机号已注册");
			}
			passwords.put(phone, p.get("pwd"));
			captchas.remove(phone);
			return back(0, "注册成功");
		}
		case "/login.html": {
			String phone = p.get("loginName");
			if (!sessions.contains(p.get("sessionId"))) {
				return back(WANT_LOGIN_CODE, "请重新登录");
			}
			if (phone == null || !passwords.containsKey(phone) || !passwords.get(phone).equals(p.get("pwd"))) {
				return back(4, "用户名或密码错误");
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, phone);
			JsonObject answer = back(0, "登录成功");
			JsonObject d = new JsonObject();
			d.addProperty("token", token);
			d.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
			d.addProperty("imgUrl", "");
			d.addProperty("gender", 0);
			d.addProperty("email", "");
			answer.add("data", d);
			return answer;
		}
		case "/news.html": {
			String column = p.get("columnId");
			List<JsonObject> items = select("news", "columnId", column);
			if ("2".equals(p.get("shootType"))) {
				String user = tokens.get(p.getOrDefault("token", ""));
				items.removeIf(o -> user == null || !user.equals(str(o, "userId")));
			}
			items.sort(Comparator.comparing((JsonObject o) -> str(o, "onlineTime")).reversed());
			JsonObject d = new JsonObject();
			d.add("news", page(items, "id", p.get("lastId")));
			d.add("carousels", new JsonArray());
			return ok(d);
		}
		case "/convenience.html": {
			if (!sessions.contains(p.get("sessionId"))) {
				return back(WANT_LOGIN_CODE, "请重新登录");
			}
			JsonObject d = new JsonObject();
			d.add("dataList", data.get("convenience"));
			return ok(d);
		}
		case "/shopRegion.html":
		case "/shopCategory.html": {
			JsonObject d = new JsonObject();
			JsonElement list = path.equals("/shopRegion.html") ? data.get("shopRegions")
					: data.getAsJsonObject("shopCategories").get(p.getOrDefault("appColumnsId", ""));
			d.add("dataList", list == null ? new JsonArray() : list);
			return ok(d);
		}
		case "/shopInfo.html": {
			List<JsonObject> items = select("shops", "appColumnsId", p.get("appColumnsId"));
			filter(items, "regionCode", p.get("regionCode"));
			filter(items, "shopCategoryId", p.get("shopCategoryId"));
			contains(items, "name", p.get("shopName"));
			for (JsonObject o : items) {
				o.addProperty("distance", String.format("%.2f", distance(o, p)));
			}
			String order = p.getOrDefault("order", "d");
			if ("c".equals(order) || "r".equals(order)) {
				String key = "c".equals(order) ? "collectCount" : "replyCount";
				items.sort(Comparator.comparing((JsonObject o) -> Integer.parseInt(str(o, key))).reversed());
			} else {
				items.sort(Comparator.comparing((JsonObject o) -> Double.parseDouble(str(o, "distance"))));
			}
			JsonObject d = new JsonObject();
			d.add("dataList", page(items, "id", p.get("lastShopId")));
			return ok(d);
		}
		case "/tourismRegion.html": {
			JsonObject d = new JsonObject();
			d.add("dataList", data.get("tourismRegions"));
			return ok(d);
		}
		case "/tourismInfoList.html": {
			List<JsonObject> items = select("scenery", null, null);
			filter(items, "regionCode", p.get("regionCode"));
			filter(items, "type", p.get("type"));
			contains(items, "name", p.get("tourismName"));
			for (JsonObject o : items) {
				o.addProperty("distance", Math.round(distance(o, p) * 100) / 100.0);
			}
			if ("d".equals(p.get("order"))) {
				items.sort(Comparator.comparing((JsonObject o) -> o.get("distance").getAsDouble()));
			} else {
				items.sort(Comparator.comparing((JsonObject o) -> o.get("sortNo").getAsInt()));
			}
			JsonObject d = new JsonObject();
			d.add("dataList", page(items, "id", p.get("lastId")));
			return ok(d);
		}
		default:
			return null;
		}
	}

	/** Copies of the items of a list in the data file, those whose key has value (all if key is null). */
	private List<JsonObject> select(String list, String key, String value) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(list)) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			if (key == null || str(o, key).equals(value)) {
				items.add(o);
			}
		}
		return items;
	}

	private static void filter(List<JsonObject> items, String key, String value) {
		if (value != null && !value.isEmpty()) {
			items.removeIf(o -> !str(o, key).equals(value));
		}
	}

	private static void contains(List<JsonObject> items, String key, String part) {
		if (part != null && !part.isEmpty()) {
			items.removeIf(o -> !str(o, key).contains(part));
		}
	}

	/** The PAGE items after the one whose key is last (from the first when last is empty or unknown). */
	private static JsonArray page(List<JsonObject> items, String key, String last) {
		int from = 0;
		for (int i = 0; last != null && !last.isEmpty() && i < items.size(); i++) {
			if (str(items.get(i), key).equals(last)) {
				from = i + 1;
			}
		}
		return toArray(items.subList(from, Math.min(items.size(), from + PAGE)));
	}

	/** Kilometres between the item's lat/lng and the sent ones (haversine). */
	private static double distance(JsonObject o, Map<String, String> p) {
		double lat1 = Math.toRadians(o.get("lat").getAsDouble());
		double lng1 = Math.toRadians(o.get("lng").getAsDouble());
		double lat2 = Math.toRadians(Double.parseDouble(p.getOrDefault("lat", "0").replace(",", "")));
		double lng2 = Math.toRadians(Double.parseDouble(p.getOrDefault("lng", "0").replace(",", "")));
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonArray toArray(List<JsonObject> items) {
		JsonArray array = new JsonArray();
		for (JsonObject o : items) {
			array.add(o);
		}
		return array;
	}

	private static JsonObject ok(JsonObject d) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", "0");
		answer.addProperty("msg", "");
		answer.add("data", d);
		return answer;
	}

	private static JsonObject back(int code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("message", message);
		return answer;
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
