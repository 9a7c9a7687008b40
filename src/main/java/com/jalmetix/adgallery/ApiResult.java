/*
 * Holds one parsed reply of the ad server so that pages can read its code, count and item lists
 * without null checks. Every string field starts as "" and every list starts empty, so a fresh
 * instance shows no items. The ApiService methods fill it, and callers treat result code "100" as
 * success.
 */
package com.jalmetix.adgallery;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the ad server: its code, total count, request id and items.
 */
public class ApiResult {
	private String resultCode = "";
	/**
	 * Kept as text and parsed by callers; CommentPageView counts an empty value as 0.
	 */
	private String totalCount = "";
	private String requestId = "";
	private List<AdItem> items = new ArrayList<AdItem>();
	/**
	 * Raw list, because getMenus fills it with MenuInfo objects rather than AdItem.
	 */
	private List allItems = new ArrayList<AdItem>();
	private List<AdItem> localItems = new ArrayList<AdItem>();

	public ApiResult() {
	}

	public String getResultCode() { return resultCode; }
	public void setResultCode(String resultCode) { this.resultCode = resultCode; }
	public String getTotalCount() { return totalCount; }
	public void setTotalCount(String totalCount) { this.totalCount = totalCount; }
	public String getRequestId() { return requestId; }
	public void setRequestId(String requestId) { this.requestId = requestId; }
	public List<AdItem> getItems() { return items; }
	public void setItems(List<AdItem> items) { this.items = items; }
	public List getAllItems() { return allItems; }
	public void setAllItems(List allItems) { this.allItems = allItems; }
	public void setLocalItems(List<AdItem> localItems) { this.localItems = localItems; }
}
