/*
 * Process-wide singleton holding two public strings, both "" at first. AdUtils.openDetail sets
 * sessionCode before it starts the detail screen.
 */
package com.jalmetix.adgallery;

/**
 * Where the current screen was opened from (sessionCode) and what it shows (sessionAction).
 */
public class AdSession {
	private static AdSession instance;

	public static synchronized AdSession getInstance() {
		if (instance == null) {
			instance = new AdSession();
		}
		return instance;
	}

	public String sessionCode = "";
	public String sessionAction = "";
}
