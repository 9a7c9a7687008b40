/*
 * Process-wide singleton of mutable settings: preference key names, event names, image kind names,
 * page names, a user agent and timings. The fields are public and plain, so any code may change
 * them and every later getInstance caller sees the change. getInstance is synchronized, but the
 * fields themselves are not.
 */
package com.jalmetix.adgallery;

/**
 * SDK settings: preference keys, image modes and the ad server's base address.
 */
public class AdConfig {
	private static AdConfig instance;

	public static synchronized AdConfig getInstance() {
		if (instance == null) {
			instance = new AdConfig();
		}
		return instance;
	}

	// ad server base address, no trailing slash; the host sets it from a resource
	public String serverUrl = "";

	public String paramUserName = "username";
	public String paramKey = "m";
	public String paramChannelID = "channelid";
	public String paramAppID = "appid";

	public String eventActive = "active";
	public String eventRemove = "remove";

	public String logoIcon = "logoIcon";
	public String bigImg = "bigImg";
	public String bigImgBig = "bigImgBig";

	/**
	 * AdUtils.getNetworkType returns this value when no network is connected.
	 */
	public String noNetwork = "_NO_NETWORK";
	public String userAgent = "JZAD/3.0 (Android)";
	public String placeholderImage = "jzad_30_icon_bigimg";

	public String detailPage = "detailPage";
	public String detailClickPage = "detailClickPage";

	// repeat interval of the push clock (ms)
	public long elitorTime = 60 * 60 * 1000L;
	// delay of the app-open check timer (ms)
	public int timerDelay = 30 * 1000;
}
