/*
 * Declares the blocking requests that the SDK's pages make to the ad server. Each call may throw,
 * so callers run it off the main thread, as CommentPageView and DetailPageView do on their own
 * threads. Most calls return an ApiResult whose code "100" those callers check. getJson returns
 * the raw JSON object, and orderPage returns HTML text.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * The ad server's answers, as the SDK's pages read them.
 */
public interface ApiService {
	// apps matching the keyword, page from 1
	ApiResult search(Activity activity, String keyword, String page) throws Exception;

	// GET path?params as JSON
	JSONObject getJson(String path, Map<String, String> params) throws Exception;

	// menus under parentId ("" = top level); getAllItems() holds MenuInfo
	ApiResult getMenus(Context context, String parentId) throws Exception;

	ApiResult getBanners(Context context, String menuId) throws Exception;

	/**
	 * One page of the apps under menuId; the page number is passed as a decimal string.
	 */
	ApiResult getApps(Context context, String menuId, String page) throws Exception;

	// sub-categories as items: name, iconUrl, downloadCount = count, categoryId = id
	ApiResult categories(Context context, String menuId) throws Exception;

	// one item with description and screenshots; getItems() is empty for an unknown key
	ApiResult detail(Context context, String key) throws Exception;

	// comments as items: name = user, category = text, tagText = time
	ApiResult comments(Context context, String keyId, String page) throws Exception;

	ApiResult postComment(Context context, String keyId, String user, String text) throws Exception;

	// the order page's HTML
	String orderPage(Context context, String keyId) throws Exception;
}
