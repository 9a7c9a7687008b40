/*
 * Mutable bean for one app entry, with JSON conversion in both directions. fromJson fills the
 * server-facing fields, using defaults for missing keys. toJson writes the same keys back, so an
 * item survives a round trip through ActionLogger's stored JSON. Local fields such as download
 * sizes, task state, timing and action texts are not part of the JSON, so they start at zero or
 * empty on every parsed item. Callers set them after parsing, as ActionLogger.listDownloads and
 * AdUtils.applyLocalStates do.
 */
package com.jalmetix.adgallery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bean for ad items, push data and download state. Property names are the server's JSON keys.
 */
public class AdItem {
	/**
	 * Used as the download url when fromJson finds no downloadUrl. AdUtils also uses it as the
	 * lookup key in ActionLogger.getDownload and as the keyid extra of the detail screen.
	 */
	private String key = "";
	private String appId = "";
	private String adId = "";
	private String name = "";
	private String title = "";
	private String packageName = "";
	private String apkName = "";
	private String category = "";
	private String categoryId = "";
	private String tagText = "";
	/**
	 * Read with optLong, so it is 0 when the key is absent or not numeric.
	 */
	private long size;
	private String downloadCount = "";
	private String ratingText = "";
	private String iconUrl = "";
	private String imageUrl = "";
	/**
	 * ActionLogger.insertDownload stores this in adrecords as text, under clicktype.
	 */
	private int adType;
	private String linkType = "";
	private String link = "";
	/**
	 * The only string field with no initial value: it is null on a new AdItem until set, though
	 * fromJson sets it to "" when the key is missing.
	 */
	private String linkUrl;
	private String reportInfo = "";
	/**
	 * Saved as reqid in the ad record, and sent as the request id in click reports.
	 */
	private String requestToken = "";
	private String source = "";
	private String timestamp = "";
	private String downloadUrl = "";
	private String description = "";
	/**
	 * Neither fromJson nor toJson reads or writes this field.
	 */
	private String adPosition = "";
	private int downloadedSize;
	private int totalSize;
	/**
	 * Local state set by applyLocalStates and listDownloads: 0 none, 1 partial, 2 installed, 4
	 * downloaded.
	 */
	private int taskState;
	/**
	 * Nothing in fromJson fills gaping through servicetime, so they keep their defaults unless
	 * set.
	 */
	private long gaping;
	private int stime;
	private int etime;
	private String starttime = "";
	private String nexttime = "";
	private String actionName = "";
	private String actionText = "";
	private String actionRemark = "";
	private String servicetime = "";
	/**
	 * Starts as an empty list, and getScreenshots returns this same list object, so callers can
	 * add to it directly.
	 */
	private List<String> screenshots = new ArrayList<String>();

	/**
	 * All strings start as "" except linkUrl, numbers start at 0, and screenshots starts empty.
	 */
	public AdItem() {
	}

	/** Reads an APP object of the server's answers. */
	public static AdItem fromJson(JSONObject o) {
		AdItem a = new AdItem();
		// optString returns the "" fallback only when the key is missing; a JSON null comes back
		// as the text "null".
		a.key = o.optString("key", "");
		a.appId = o.optString("appId", "");
		a.adId = o.optString("adId", "");
		a.name = o.optString("name", "");
		a.title = o.optString("title", "");
		a.packageName = o.optString("packageName", "");
		a.apkName = o.optString("apkName", "");
		a.category = o.optString("category", "");
		a.categoryId = o.optString("categoryId", "");
		a.tagText = o.optString("tagText", "");
		a.size = o.optLong("size", 0);
		a.downloadCount = o.optString("downloadCount", "");
		a.ratingText = o.optString("ratingText", "");
		a.iconUrl = o.optString("iconUrl", "");
		a.imageUrl = o.optString("imageUrl", "");
		a.adType = o.optInt("adType", 0);
		a.linkType = o.optString("linkType", "");
		a.link = o.optString("link", "");
		a.linkUrl = o.optString("linkUrl", "");
		a.reportInfo = o.optString("reportInfo", "");
		a.requestToken = o.optString("requestToken", "");
		a.source = o.optString("source", "");
		a.timestamp = o.optString("timestamp", "");
		a.downloadUrl = o.optString("downloadUrl", "");
		a.description = o.optString("description", "");
		// An item with no downloadUrl downloads from its key. For example, key "k1" with no
		// downloadUrl gives downloadUrl "k1".
		if (a.downloadUrl.length() == 0) {
			a.downloadUrl = a.key;
		}
		JSONArray shots = o.optJSONArray("screenshots");
		// A missing screenshots array leaves the list empty; each element is read as text.
		for (int i = 0; shots != null && i < shots.length(); i++) {
			a.screenshots.add(shots.optString(i));
		}
		return a;
	}

	/** The APP object form, as fromJson reads it. */
	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("key", key);
			o.put("appId", appId);
			o.put("adId", adId);
			o.put("name", name);
			o.put("title", title);
			o.put("packageName", packageName);
			o.put("apkName", apkName);
			o.put("category", category);
			o.put("categoryId", categoryId);
			o.put("tagText", tagText);
			o.put("size", size);
			o.put("downloadCount", downloadCount);
			o.put("ratingText", ratingText);
			o.put("iconUrl", iconUrl);
			o.put("imageUrl", imageUrl);
			o.put("adType", adType);
			o.put("linkType", linkType);
			o.put("link", link);
			// put with a null value leaves the key out, so an unset linkUrl is absent here and
			// fromJson reads it back as "".
			o.put("linkUrl", linkUrl);
			o.put("reportInfo", reportInfo);
			o.put("requestToken", requestToken);
			o.put("source", source);
			o.put("timestamp", timestamp);
			// This writes the value left after the key fallback, so a re-read item keeps the url
			// derived from the key.
			o.put("downloadUrl", downloadUrl);
			o.put("description", description);
			o.put("screenshots", new JSONArray(screenshots));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	public String getKey() { return key; }
	public String getAppId() { return appId; }
	public void setAppId(String appId) { this.appId = appId; }
	public String getAdId() { return adId; }
	public void setAdId(String adId) { this.adId = adId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getApkName() { return apkName; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getCategoryId() { return categoryId; }
	public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
	public String getTagText() { return tagText; }
	public void setTagText(String tagText) { this.tagText = tagText; }
	public long getSize() { return size; }
	public String getDownloadCount() { return downloadCount; }
	public void setDownloadCount(String downloadCount) { this.downloadCount = downloadCount; }
	public String getRatingText() { return ratingText; }
	public String getIconUrl() { return iconUrl; }
	public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public int getAdType() { return adType; }
	public String getLinkType() { return linkType; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public String getLinkUrl() { return linkUrl; }
	public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
	public String getReportInfo() { return reportInfo; }
	public String getRequestToken() { return requestToken; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public String getTimestamp() { return timestamp; }
	public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getAdPosition() { return adPosition; }
	public void setAdPosition(String adPosition) { this.adPosition = adPosition; }
	public int getDownloadedSize() { return downloadedSize; }
	public void setDownloadedSize(int downloadedSize) { this.downloadedSize = downloadedSize; }
	public int getTotalSize() { return totalSize; }
	public void setTotalSize(int totalSize) { this.totalSize = totalSize; }
	public int getTaskState() { return taskState; }
	public void setTaskState(int taskState) { this.taskState = taskState; }
	public long getGaping() { return gaping; }
	public void setGaping(long gaping) { this.gaping = gaping; }
	public int getStime() { return stime; }
	public void setStime(int stime) { this.stime = stime; }
	public int getEtime() { return etime; }
	public void setEtime(int etime) { this.etime = etime; }
	public String getStarttime() { return starttime; }
	public void setStarttime(String starttime) { this.starttime = starttime; }
	public String getNexttime() { return nexttime; }
	public void setNexttime(String nexttime) { this.nexttime = nexttime; }
	public String getActionName() { return actionName; }
	public void setActionName(String actionName) { this.actionName = actionName; }
	public String getActionText() { return actionText; }
	public void setActionText(String actionText) { this.actionText = actionText; }
	public String getActionRemark() { return actionRemark; }
	public void setActionRemark(String actionRemark) { this.actionRemark = actionRemark; }
	public String getServicetime() { return servicetime; }
	public void setServicetime(String servicetime) { this.servicetime = servicetime; }
	public List<String> getScreenshots() { return screenshots; }
}
