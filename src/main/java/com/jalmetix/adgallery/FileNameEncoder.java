package com.jalmetix.adgallery;

/**
 * A file-name-safe form of a URL: every character outside [A-Za-z0-9.-], '_' included, becomes '_' plus its hex code.
 */
public class FileNameEncoder {
	public static String encode(String url) {
		StringBuilder sb = new StringBuilder(url.length() + 16);
		for (char c : url.toCharArray()) {
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-') {
				sb.append(c);
			} else {
				sb.append('_').append(Integer.toHexString(c));
			}
		}
		return sb.toString();
	}
}
