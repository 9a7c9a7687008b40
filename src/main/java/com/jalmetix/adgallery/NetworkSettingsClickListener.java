/*
 * Opens system settings when the empty view is tapped after a first page fails with no network:
 * the general settings screen above API 10 (GINGERBREAD_MR1), the wireless settings screen on API
 * 10 and below.
 */
package com.jalmetix.adgallery;

import android.content.Intent;
import android.view.View;

final class NetworkSettingsClickListener implements View.OnClickListener {
	
	/**
	 * The Network Settings Click listener Constructor.
	 */
	NetworkSettingsClickListener(SearchResultPage owner) {
		this.owner = owner;
	}

	final SearchResultPage owner;
	
	public void onClick(View v) {
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD_MR1 ){
			owner.activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS)); 
		} else {
			owner.activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
