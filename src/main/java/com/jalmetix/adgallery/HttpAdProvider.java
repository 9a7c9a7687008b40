package com.jalmetix.adgallery;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the ad server at AdConfig.serverUrl over HTTP and reads its JSON answers.
 */
public class HttpAdProvider implements ApiService {
	protected Context context;

	public HttpAdProvider(Context context) {
		this.context = context;
	}

	/* ---------- plumbing ---------- */

	static String readAll(InputStream is) throws IOException {
		if (is == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = is.read(b)) != -1) {
			out.write(b, 0, n);
		}
		is.close();
		return out.toString("UTF-8");
	}

	static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	static Map<String, String> params(String... kv) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	// GET (form == null) or POST form; the body of a 2xx answer, else an IOException
	protected String request(String path, Map<String, String> params, Map<String, String> form) throws Exception {
		return form == null ? send(path, params, null, null)
				: send(path, params, "application/x-www-form-urlencoded; charset=utf-8", encode(form));
	}

	// GET (body == null) or POST of the body as contentType; the body of a 2xx answer, else an IOException
	static String send(String path, Map<String, String> params, String contentType, String body) throws Exception {
		String query = encode(params);
		URL url = new URL(AdConfig.getInstance().serverUrl + path + (query.length() > 0 ? "?" + query : ""));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("User-Agent", AdConfig.getInstance().userAgent);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			int status = conn.getResponseCode();
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status + " for " + path);
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	// code, total, request id and APP items of an answer
	static ApiResult parseResult(JSONObject o) {
		ApiResult r = new ApiResult();
		r.setResultCode(o.optString("code", ""));
		r.setTotalCount(o.optString("total", ""));
		r.setRequestId(o.optString("requestid", ""));
		List<AdItem> items = new ArrayList<AdItem>();
		JSONArray a = o.optJSONArray("items");
		for (int i = 0; a != null && i < a.length(); i++) {
			items.add(AdItem.fromJson(a.optJSONObject(i)));
		}
		JSONObject one = o.optJSONObject("item");
		if (one != null) {
			items.add(AdItem.fromJson(one));
		}
		r.setItems(items);
		r.setAllItems(items);
		return r;
	}

	// the JSON answer, or code "-1" when the server fails (no answer, not 2xx, not JSON), so callers show their failure
	JSONObject answer(String path, Map<String, String> params, Map<String, String> form) {
		try {
			return new JSONObject(request(path, params, form));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject(params("code", "-1"));
		}
	}

	/* ---------- ApiService ---------- */

	public JSONObject getJson(String path, Map<String, String> params) throws Exception {
		return new JSONObject(request(path, params, null));
	}

	public ApiResult search(Activity activity, String keyword, String page) throws Exception {
		return parseResult(answer("/apps", params("keyword", keyword, "page", page), null));
	}

	public ApiResult getMenus(Context context, String parentId) throws Exception {
		JSONObject o = answer("/menus", params("parent", parentId), null);
		ApiResult r = parseResult(new JSONObject().put("code", o.optString("code")));
		List<MenuInfo> menus = new ArrayList<MenuInfo>();
		JSONArray a = o.optJSONArray("items");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject m = a.getJSONObject(i);
			menus.add(new MenuInfo(m.optString("id"), m.optString("name"), m.optInt("orderno"), m.optBoolean("rank"), m.optBoolean("hasSub")));
		}
		r.setAllItems(menus);
		r.setTotalCount(String.valueOf(menus.size()));
		return r;
	}

	public ApiResult getBanners(Context context, String menuId) throws Exception {
		return parseResult(answer("/banners", params("menuid", menuId), null));
	}

	public ApiResult getApps(Context context, String menuId, String page) throws Exception {
		return parseResult(answer("/apps", params("menuid", menuId, "page", page), null));
	}

	public ApiResult categories(Context context, String menuId) throws Exception {
		JSONObject o = answer("/categories", params("menuid", menuId), null);
		ApiResult r = parseResult(new JSONObject().put("code", o.optString("code")));
		JSONArray a = o.optJSONArray("items");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			AdItem item = new AdItem();
			item.setCategoryId(c.optString("id"));
			item.setName(c.optString("name"));
			item.setCategory(c.optString("name"));
			item.setIconUrl(c.optString("iconUrl"));
			item.setDownloadCount(c.optString("count"));
			r.getItems().add(item);
		}
		return r;
	}

	public ApiResult detail(Context context, String key) throws Exception {
		return parseResult(answer("/detail", params("key", key), null));
	}

	public ApiResult comments(Context context, String keyId, String page) throws Exception {
		JSONObject o = answer("/comments", params("keyid", keyId, "page", page), null);
		ApiResult r = parseResult(new JSONObject().put("code", o.optString("code")).put("total", o.optString("total")));
		JSONArray a = o.optJSONArray("items");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			AdItem item = new AdItem();
			item.setName(c.optString("user"));
			item.setCategory(c.optString("text"));
			item.setDescription(c.optString("text"));
			item.setTagText(c.optString("time"));
			r.getItems().add(item);
		}
		return r;
	}

	public ApiResult postComment(Context context, String keyId, String user, String text) throws Exception {
		return parseResult(answer("/comment", null, params("keyid", keyId, "user", user, "text", text)));
	}

	public String orderPage(Context context, String keyId) throws Exception {
		return request("/order", params("keyid", keyId), null);
	}
}
