/*
 * Thread that reloads the shared TaskRegistry login fields from the private preferences file named
 * by the helper's userLogin. The key names come from AdConfig. When a key is absent, the current
 * TaskRegistry value is kept as the default, so a missing entry never blanks a field.
 */
package com.jalmetix.adgallery;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmetix.appshop.views.JZADDetailActivity;

/**
 * Back from the account screen (request code 0): reloads the login values JZADBase saved into
 * TaskRegistry.
 */
public class AccountThread extends Thread {
	final JZADDetailActivity activity;

	public AccountThread(JZADDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		AdConfig config = AdConfig.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences(JZADDetailActivity.getHelper(activity).userLogin, Context.MODE_PRIVATE);
		TaskRegistry.username = prefs.getString(config.paramUserName, TaskRegistry.username);
		TaskRegistry.key = prefs.getString(config.paramKey, TaskRegistry.key);
		TaskRegistry.channelid = prefs.getString(config.paramChannelID, TaskRegistry.channelid);
		TaskRegistry.appid = prefs.getString(config.paramAppID, TaskRegistry.appid);
	}
}
