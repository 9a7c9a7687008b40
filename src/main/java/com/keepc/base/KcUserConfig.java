/*
 * Stores and reads user settings by key in the private SharedPreferences file "kc_user_config".
 * Every call reopens the file through prefs. Each setter uses commit, which writes synchronously,
 * so a read right after a set sees the new value.
 */
package com.keepc.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in one SharedPreferences file.
 */
public class KcUserConfig {

	public static final String JKEY_MEDIA_SPEAKERON = "jkey_media_speakeron";
	public static final String JKEY_MEDIA_RINGERMODE = "jkey_media_ringermode";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("kc_user_config", Context.MODE_PRIVATE);
	}

	public static void setData(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void setData(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void setData(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * A key never stored reads as 0, so a stored 0 can't be told apart from an unset key.
	 */
	public static int getDataInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static boolean getDataBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	/** "" for a key never stored. */
	public static String getDataString(Context context, String key) {
		return prefs(context).getString(key, "");
	}
}
