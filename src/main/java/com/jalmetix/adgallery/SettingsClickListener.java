/*
 * Opens system settings from the load-more button after a no-network failure: general settings
 * above API 10 (GINGERBREAD_MR1), wireless settings otherwise. The page constructor only passes on
 * the page's activity.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
	
	SettingsClickListener(SearchResultPage owner) {
		this(owner.activity);
	}

	SettingsClickListener(Activity activity) {
		this.activity = activity;
	}

	final Activity activity;
	
	public void onClick(View v) {
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD_MR1 ){
			activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS)); 
		} else {
			activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
