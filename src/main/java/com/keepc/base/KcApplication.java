/*
 * Starts the app-shop SDK when the process starts, using its server URL and credentials from
 * string resources. It also keeps the Application in a static field for code that has no Context
 * of its own.
 */
package com.keepc.base;

import android.app.Application;
import android.content.Context;

import com.dalmero.R;
import com.jalmetix.adgallery.AdConfig;
import com.jalmetix.common.bean.JZADBase;

/**
 * The app's Application: keeps itself reachable for code that has no Context of its own, and
 * starts the app-shop SDK as its host with the values of res/values/settings.xml.
 */
public class KcApplication extends Application {

	private static KcApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The server URL is set before initPush, so the SDK has it from its first call.
		AdConfig.getInstance().serverUrl = getString(R.string.jzad_server_url);
		new JZADBase(getString(R.string.jzad_username), getString(R.string.jzad_key),
				getString(R.string.jzad_appid), getString(R.string.jzad_channelid)).initPush(this);
	}

	public static KcApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		// Valid only after onCreate has run; before that, instance is null.
		return instance.getApplicationContext();
	}
}
