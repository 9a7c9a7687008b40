package com.keepc.base;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps itself reachable for code that has no Context of its own.
 */
public class KcApplication extends Application {

	private static KcApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static KcApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}
}
