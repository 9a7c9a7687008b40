/*
 * A plain holder for the name and version of one installed app, with public fields and no
 * defaults.
 */
package com.jalmetix.adgallery;

/**
 * An app installed on the device.
 */
public class AppInfo {
	public String appName;
	public String versionName;
	public int versionCode;
}
