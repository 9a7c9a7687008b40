package com.jalmetix.adgallery;

/**
 * One menu of the app shop (GET /menus): a tab of JZADTabActivity or JZADTabAPPActivity.
 */
public class MenuInfo {
	private String id;
	private String name;
	private int orderNo;
	private boolean rank;
	private boolean hasSub;

	public MenuInfo(String id, String name, int orderNo, boolean rank, boolean hasSub) {
		this.id = id;
		this.name = name;
		this.orderNo = orderNo;
		this.rank = rank;
		this.hasSub = hasSub;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public boolean isRank() {
		return rank;
	}

	public boolean isHasSub() {
		return hasSub;
	}
}
