/*
 * Checks strings from ad data, treating null, empty and the literal "null" in any letter case as
 * absent; whitespace-only text counts as present.
 */
package com.jalmetix.adgallery;

public class StringUtils {
    public static boolean isValidText(String s) {
        return !(s == null || "".equals(s) || "null".equalsIgnoreCase(s) || "[]".equals(s) || "{}".equals(s));
    }

    /**
     * Both length bounds are inclusive.
     */
    public static boolean isLengthBetween(String s, int min, int max) {
        return !(s == null || "".equals(s) || "null".equalsIgnoreCase(s) || s.length() > max || s.length() < min);
    }

    public static boolean isNonEmptyText(String s) {
        return !(s == null || "".equals(s) || "null".equalsIgnoreCase(s));
    }
}
