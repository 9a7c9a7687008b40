/*
 * Builds one report as an ordered set of named string fields. Each setter stores one fixed key,
 * and toJson writes exactly the keys that were set, in the order they were first set. SendThread
 * stores these JSON objects when a post fails.
 */
package com.jalmetix.adgallery;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One report sent to the ad server. Only the fields that were set go into its JSON.
 */
public class ReportRecord {
	/**
	 * LinkedHashMap keeps first-insertion order. Setting a field again replaces its value but
	 * keeps its original position.
	 */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public ReportRecord() {
	}

	private void put(String name, String value) {
		fields.put(name, value);
	}

	public String get(String name) {
		// Returns null both for a field never set and for a field set to null.
		return fields.get(name);
	}

	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			for (Map.Entry<String, String> e : fields.entrySet()) {
				// A field set to null still appears in the JSON, as JSON null, rather than being
				// left out.
				o.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Each setter writes its own key, which is the setter's name without "set" and with a
	 * lower-case first letter. Example: setAdId("7") produces {"adId":"7"}.
	 */
	public void setClickType(String clickType) { put("clickType", clickType); }
	public void setEventType(String eventType) { put("eventType", eventType); }
	public void setReqId(String reqId) { put("reqId", reqId); }
	public void setAdId(String adId) { put("adId", adId); }
	public void setMenuId(String menuId) { put("menuId", menuId); }
	public void setAppEventType(String appEventType) { put("appEventType", appEventType); }
	public void setPackageName(String packageName) { put("packageName", packageName); }
	public void setAppName(String appName) { put("appName", appName); }
	public void setVersionName(String versionName) { put("versionName", versionName); }
	public void setVersionCode(String versionCode) { put("versionCode", versionCode); }
	public void setChannel(String channel) { put("channel", channel); }
	public void setActionType(String actionType) { put("actionType", actionType); }
	public void setAction(String action) { put("action", action); }
	public void setSubAction(String subAction) { put("subAction", subAction); }
	public void setAppId(String appId) { put("appId", appId); }
	public void setExtra(String extra) { put("extra", extra); }
	public void setStatus(String status) { put("status", status); }
	public void setDownloadUrl(String downloadUrl) { put("downloadUrl", downloadUrl); }
	public void setType(String type) { put("type", type); }
	public void setSource(String source) { put("source", source); }
	public void setTimestamp(String timestamp) { put("timestamp", timestamp); }
	public void setPageType(String pageType) { put("pageType", pageType); }
	public void setSubType(String subType) { put("subType", subType); }
	public void setRequestId(String requestId) { put("requestId", requestId); }
	public void setAdIds(String adIds) { put("adIds", adIds); }
	public void setCategoryId(String categoryId) { put("categoryId", categoryId); }
	public void setPage(String page) { put("page", page); }
	public void setExtInfo(String extInfo) { put("extInfo", extInfo); }
	public void setAdPosition(String adPosition) { put("adPosition", adPosition); }
}
