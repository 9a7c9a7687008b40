/*
 * Reuses MainTabContent with menuId to build the tab set of one app menu.
 */
package com.jalmetix.adgallery;

import com.jalmetix.appshop.views.JZADTabAPPActivity;
import com.jalmetix.appshop.views.JZADTabItemActivity;

/**
 * Tabs of one app menu: one JZADTabItemActivity per sub-menu of menuId.
 */
public class AppTabContent extends MainTabContent {
	public AppTabContent(JZADTabAPPActivity activity, String menuId, String menuName, int orderNo) {
		super(activity, menuId);
	}

	@Override
	protected Class targetOf(MenuInfo menu) {
		return JZADTabItemActivity.class;
	}
}
