package com.jalmetix.adgallery;

/**
 * JSON keys of the login values in the config file.
 */
public class LoginConfigKeys {
	private static LoginConfigKeys instance;

	public static synchronized LoginConfigKeys getInstance() {
		if (instance == null) {
			instance = new LoginConfigKeys();
		}
		return instance;
	}

	public String username = "username";
	public String key = "m";
	public String channelid = "channelid";
	public String appid = "appid";
}
