/*
 * A plain stand-in for the app-shop SDK's ad server, for tests and the start command.
 * It answers from stubs/adserver/data.json and the request: menus, apps (keyword/menu filter, paging, total), detail,
 * comments, config, push and heartbeat times, APK files (generated from the package name, with Range) and placeholder
 * images from stubs/adserver/img; it records every request and report. An ad service is not rebuilt.
 */
package com.jalmetix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdServer {
	private static final int CHUNK = 8192;
	private static File dir;
	private static JSONObject data;

	private final HttpServer http;
	private final ExecutorService pool;
	private final String base;
	private final List<JSONObject> reports = new CopyOnWriteArrayList<JSONObject>();
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Map<String, List<JSONObject>> posted = new ConcurrentHashMap<String, List<JSONObject>>();
	private final Random random = new Random();
	private volatile boolean failing;
	private volatile int throttle;

	private AdServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "adserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts on a free loopback port. */
	public static AdServer start() {
		try {
			data();
			AdServer s = new AdServer(0);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Every report received, each with "kind" and the record's fields. */
	public List<JSONObject> reports() {
		return new ArrayList<JSONObject>(reports);
	}

	public List<JSONObject> reports(String kind) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : reports) if (kind.equals(o.optString("kind"))) out.add(o);
		return out;
	}

	/** Every request path with its raw query. */
	public List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** Comments posted for an app (key, package name or app id). */
	public List<JSONObject> comments(String key) {
		List<JSONObject> l = posted.get(norm(key));
		return l == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(l);
	}

	/** true: every answer is an HTTP 500 and nothing is recorded but the request. */
	public void setFailing(boolean failing) {
		this.failing = failing;
	}

	/** Sleep this many ms after each 8 KB of a file (0 = none). */
	public void setThrottle(int msPerChunk) {
		throttle = msPerChunk;
	}

	/** The APK bytes served for a package name (or app id): a seeded PRNG's bytes, data.json's size long. */
	public static byte[] apkBytes(String name) {
		try {
			data();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		JSONObject a = find(name);
		if (a == null) throw new IllegalArgumentException("no app " + name);
		byte[] b = new byte[a.optInt("size")];
		new Random(a.optString("pkg").hashCode()).nextBytes(b);
		return b;
	}

	private static synchronized JSONObject data() throws IOException {
		if (data == null) {
			File f = null;
			for (File c = new File("").getAbsoluteFile(); f == null && c != null; c = c.getParentFile())
				if (new File(c, "stubs/adserver/data.json").isFile()) f = new File(c, "stubs/adserver");
			if (f == null) throw new IOException("stubs/adserver/data.json not found");
			try {
				data = new JSONObject(new String(Files.readAllBytes(new File(f, "data.json").toPath()), StandardCharsets.UTF_8));
			} catch (JSONException e) {
				throw new IOException(e);
			}
			dir = f;
		}
		return data;
	}

	private static List<JSONObject> list(String name) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = data.optJSONArray(name);
		for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
		return out;
	}

	private static JSONObject byId(String list, String id) {
		for (JSONObject o : list(list)) if (o.optString("id").equals(id)) return o;
		return null;
	}

	/** An app by download URL, package name, APK name or app id. */
	private static JSONObject find(String key) {
		if (key == null || data == null) return null;
		String k = key.substring(key.lastIndexOf('/') + 1);
		if (k.endsWith(".apk")) k = k.substring(0, k.length() - 4);
		for (JSONObject a : list("apps"))
			if (a.optString("pkg").equals(k) || a.optString("id").equals(k)) return a;
		return null;
	}

	private static String norm(String key) {
		JSONObject a = find(key);
		return a != null ? a.optString("id") : key == null ? "" : key;
	}

	private static String now(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static boolean has(JSONArray a, String v) {
		for (int i = 0; a != null && i < a.length(); i++) if (a.optString(i).equals(v)) return true;
		return false;
	}

	private static Map<String, String> parse(String raw) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null) return m;
		for (String p : raw.split("&")) {
			if (p.isEmpty()) continue;
			String[] kv = p.split("=", 2);
			m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return m;
	}

	private static JSONObject copy(JSONObject from, JSONObject to) throws JSONException {
		for (Iterator<String> it = from.keys(); it.hasNext();) {
			String k = it.next();
			to.put(k, from.get(k));
		}
		return to;
	}

	private static JSONArray page(List<JSONObject> all, Map<String, String> q) {
		int size = num(q.get("size"), 10), p = Math.max(1, num(q.get("page"), 1));
		if (size <= 0) size = 10;
		JSONArray out = new JSONArray();
		for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) out.put(all.get(i));
		return out;
	}

	/** An APP object (keys = AdItem properties), its link type that of the menu's banner (type 2: its picture as link). */
	private JSONObject app(JSONObject a, String menu, String token) throws JSONException {
		String id = a.optString("id"), pkg = a.optString("pkg"), key = base + "/file/" + pkg + ".apk";
		JSONObject cat = byId("categories", a.optString("cat")), banner = a.optJSONObject("banner");
		String linkType = String.valueOf(menu != null && banner != null ? banner.optInt(menu, 1) : 1), image = base + "/img/banner_" + id + ".png";
		JSONObject o = new JSONObject();
		o.put("key", key).put("appId", id).put("adId", "3" + id.substring(1)).put("name", a.optString("name"))
				.put("title", a.optString("name")).put("packageName", pkg).put("apkName", pkg + ".apk")
				.put("category", cat == null ? "" : cat.optString("name")).put("categoryId", a.optString("cat"))
				.put("tagText", a.optString("tags")).put("size", a.optLong("size"))
				.put("downloadCount", a.optLong("dl")).put("ratingText", a.optString("rate"))
				.put("iconUrl", base + "/img/icon_" + id + ".png").put("imageUrl", image)
				.put("adType", a.optInt("adType", 1))
				.put("linkType", linkType).put("link", "2".equals(linkType) ? image : key).put("linkUrl", base + "/order?keyid=" + pkg)
				.put("reportInfo", "menu=" + (menu == null ? "" : menu) + "&app=" + id)
				.put("requestToken", token).put("source", "adserver")
				.put("timestamp", System.currentTimeMillis()).put("downloadUrl", key);
		return o;
	}

	private JSONObject times(JSONObject r) throws JSONException {
		long t = System.currentTimeMillis(), gap = data.optJSONObject("push").optLong("gaping");
		return r.put("starttime", now(t)).put("nexttime", now(t + gap)).put("servicetime", now(t));
	}

	private JSONObject answer(String path, Map<String, String> q, String body) throws JSONException {
		JSONObject r = new JSONObject().put("code", "100");
		JSONArray items = new JSONArray();
		String menu = q.get("menuid");
		if (menu != null && menu.isEmpty()) menu = null;
		if (path.equals("/menus")) {
			String parent = q.containsKey("parent") ? q.get("parent") : "";
			List<JSONObject> ms = list("menus");
			Collections.sort(ms, (x, y) -> x.optInt("orderno") - y.optInt("orderno"));
			for (JSONObject m : ms) {
				if (!m.optString("parent").equals(parent)) continue;
				boolean sub = false;
				for (JSONObject c : ms) sub |= c.optString("parent").equals(m.optString("id"));
				items.put(new JSONObject().put("id", m.optString("id")).put("name", m.optString("name"))
						.put("orderno", m.optInt("orderno")).put("rank", m.optBoolean("rank")).put("hasSub", sub));
			}
		} else if (path.equals("/apps")) {
			String kw = q.containsKey("keyword") ? q.get("keyword").trim().toLowerCase() : "";
			String token = Long.toHexString(random.nextLong());
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject a : list("apps")) {
				JSONObject o = app(a, menu, token);
				String text = (o.optString("name") + "\n" + o.optString("category") + "\n" + o.optString("tagText")).toLowerCase();
				if (!kw.isEmpty() && !text.contains(kw)) continue;
				if (menu != null && !has(a.optJSONArray("menus"), menu) && !a.optString("cat").equals(menu)) continue;
				all.add(o);
			}
			JSONObject m = byId("menus", menu);
			if (m != null && m.optBoolean("rank"))
				Collections.sort(all, (x, y) -> Long.compare(y.optLong("downloadCount"), x.optLong("downloadCount")));
			r.put("code", all.isEmpty() ? "101001" : "100").put("total", String.valueOf(all.size())).put("requestid", token);
			items = page(all, q);
		} else if (path.equals("/banners")) {
			for (JSONObject a : list("apps")) {
				JSONObject b = a.optJSONObject("banner");
				if (menu == null || b == null || !b.has(menu)) continue;
				JSONObject o = app(a, menu, "");
				items.put(o.put("iconUrl", o.optString("imageUrl")));
			}
		} else if (path.equals("/categories")) {
			for (JSONObject c : list("categories")) {
				if (!c.optString("menu").equals(menu)) continue;
				int n = 0;
				for (JSONObject a : list("apps")) if (a.optString("cat").equals(c.optString("id"))) n++;
				items.put(new JSONObject().put("id", c.optString("id")).put("name", c.optString("name"))
						.put("iconUrl", base + "/img/icon_" + c.optString("id") + ".png").put("count", n));
			}
		} else if (path.equals("/detail")) {
			JSONObject a = find(q.get("key"));
			if (a == null) return r.put("code", "101001");
			JSONObject o = app(a, menu, "");
			String id = a.optString("id");
			o.put("description", o.optString("name") + " (" + o.optString("category") + "): " + o.optString("tagText")
					+ ", " + (a.optLong("size") + 1023) / 1024 + " KB");
			o.put("screenshots", new JSONArray().put(base + "/img/shot_" + id + "_1.png").put(base + "/img/shot_" + id + "_2.png"));
			return r.put("item", o);
		} else if (path.equals("/comments")) {
			String k = q.get("keyid"), id = norm(k);
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (String p : posted.keySet()) if (k == null || p.equals(id)) all.addAll(posted.get(p));
			for (JSONObject c : list("comments")) if (k == null || c.optString("app").equals(id)) all.add(c);
			Collections.sort(all, (x, y) -> y.optString("time").compareTo(x.optString("time")));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : all)
				out.add(new JSONObject().put("user", c.optString("user")).put("text", c.optString("text")).put("time", c.optString("time")));
			r.put("total", String.valueOf(all.size()));
			items = page(out, q);
		} else if (path.equals("/comment")) {
			String text = q.containsKey("text") ? q.get("text").trim() : "";
			if (text.isEmpty()) return r.put("code", "101001");
			String user = q.containsKey("user") ? q.get("user") : "";
			posted.computeIfAbsent(norm(q.get("keyid")), k -> new CopyOnWriteArrayList<JSONObject>())
					.add(new JSONObject().put("user", user).put("text", text).put("time", now(System.currentTimeMillis())));
			return r;
		} else if (path.equals("/config")) {
			JSONObject p = data.optJSONObject("push");
			return r.put("gaping", p.optLong("gaping")).put("stime", p.optInt("stime")).put("etime", p.optInt("etime"));
		} else if (path.equals("/push")) {
			JSONObject p = data.optJSONObject("push");
			long tid = num(q.get("tid"), 0);
			JSONArray ads = p.optJSONArray("ads");
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.optJSONObject(i), a = byId("apps", ad.optString("app"));
				JSONObject o = a == null ? null : app(a, null, "").put("adType", ad.optInt("adType", 1)).put("linkType", ad.optString("linkType"));
				if (o == null || num(o.optString("adId"), 0) <= tid) continue;
				if (ad.optInt("linkType") == 2) o.put("link", o.optString("imageUrl"));
				items.put(o.put("title", ad.optString("title")).put("text", ad.optString("text")));
			}
			r.put("code", items.length() == 0 ? "101001" : "100").put("items", items);
			return times(r).put("gaping", p.optLong("gaping")).put("stime", p.optInt("stime")).put("etime", p.optInt("etime"));
		} else if (path.equals("/heart")) {
			return times(r);
		} else if (path.startsWith("/report/")) {
			String kind = path.substring(8);
			JSONArray recs = new JSONArray(body);
			for (int i = 0; i < recs.length(); i++) reports.add(copy(recs.getJSONObject(i), new JSONObject().put("kind", kind)));
			return r.put("count", recs.length());
		} else {
			return null;
		}
		return r.put("items", items);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
			requests.add(raw == null ? path : path + "?" + raw);
			Map<String, String> q = parse(raw);
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			if (failing) {
				send(ex, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/file/")) {
				file(ex, path.substring(6));
			} else if (path.startsWith("/img/")) {
				String n = path.substring(5);
				File f = new File(dir, "img/" + n);
				if (!f.isFile() || n.contains("/"))
					f = new File(dir, n.startsWith("banner") ? "img/banner.png" : n.startsWith("shot") ? "img/shot.png" : "img/icon.png");
				send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
			} else if (path.equals("/order")) {
				JSONObject a = find(q.get("keyid"));
				String name = a == null ? "" : a.optString("name"), key = a == null ? "" : a.optString("pkg"), apps = "";
				for (JSONObject o : list("apps")) apps += "<p><a href=\"/order?keyid=" + o.optString("pkg") + "\">" + o.optString("name") + "</a></p>";
				boolean start = q.get("keyid") == null;
				String html = start ? "<html><body>" + apps + "</body></html>" : a == null ? "<html><body>no such app</body></html>" : "2".equals(q.get("step"))
						? "<html><body><p>" + name + ": ordered</p></body></html>"
						: "<html><body><h1>" + name + "</h1><p>" + (a.optLong("size") + 1023) / 1024
								+ " KB</p><a href=\"/order?keyid=" + key + "&step=2\">order</a></body></html>";
				send(ex, a == null && !start ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				if (body.contains("=") && !body.trim().startsWith("[")) q.putAll(parse(body));
				JSONObject r = answer(path, q, body);
				if (r == null) send(ex, 404, "application/json; charset=utf-8", "{\"code\":\"404\"}".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
				// headers already sent or client gone
			}
		} finally {
			ex.close();
		}
	}

	/** An APK with Range: bytes=N-; Content-Length always. */
	private void file(HttpExchange ex, String name) throws IOException {
		if (find(name) == null) {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] b = apkBytes(name);
		long n = b.length, from = 0, to = n - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && range.startsWith("bytes=")) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + n);
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(code, to - from + 1);
		OutputStream out = ex.getResponseBody();
		try {
			for (long i = from; i <= to; i += CHUNK) {
				out.write(b, (int) i, (int) Math.min(CHUNK, to - i + 1));
				out.flush();
				if (throttle > 0) Thread.sleep(throttle);
			}
		} catch (IOException | InterruptedException e) {
			// client paused or went away
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) o.write(buf, 0, n);
		return o.toByteArray();
	}
}
