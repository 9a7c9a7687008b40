/*
 * Sends verbose messages to Android's Log unchanged.
 */
package com.keepc.base;

import android.util.Log;

/**
 * The app's log.
 */
public class CustomLog {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
