/*
 * Lazily created singleton whose public fields hold the preference key names for the push timing,
 * action and count data. Callers read a key from getInstance() instead of repeating the text. The
 * fields are mutable, so a changed value is seen by every later reader.
 */
package com.jalmetix.adgallery;

/**
 * Preference keys of the push data.
 */
public class ConstantsHolder {
	private static ConstantsHolder instance;

	/**
	 * Synchronized so that two first calls cannot create two instances.
	 */
	public static synchronized ConstantsHolder getInstance() {
		if (instance == null) {
			instance = new ConstantsHolder();
		}
		return instance;
	}

	public String pref_gaping = "gaping";
	public String pref_gaping_hour = "gaping_hour";
	public String pref_stime = "stime";
	public String pref_etime = "etime";
	public String pref_starttime = "starttime";
	public String pref_nexttime = "nexttime";
	public String pref_action = "action";
	public String pref_actionText = "actionText";
	public String pref_actionRemark = "actionRemark";
	public String pref_servicetime = "servicetime";
	public String tid_push = "tid_push";
	public String nodata_nums = "nodata_nums";
}
