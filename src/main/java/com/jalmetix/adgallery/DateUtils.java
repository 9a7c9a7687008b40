/*
 * Formats, builds, parses and shifts Date values with SimpleDateFormat and Calendar in the default
 * time zone. The string parsers expect "year-month-day hour:minute:second" text and split it into
 * six numeric parts. They build the date through makeDate. addMillis and addDays go through
 * parseDefault and so share its input rules.
 */
package com.jalmetix.adgallery;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static String now() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatNow(String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);

        return formatter.format(new Date());
    }

    public static String format(Date pDate, String aMask) {
        if(pDate == null) {
            return "";
        } else {
            SimpleDateFormat df = new SimpleDateFormat(aMask);
            return df.format(pDate);
        }
    }

    /**
     * pMonth is 1-based and becomes Calendar's 0-based month, so 1 means January. Calendar is
     * lenient by default, so out-of-range parts roll over (day 32 moves into the next month)
     * instead of throwing. The millisecond field keeps the current time's value.
     */
    public static Date makeDate(int pYear, int pMonth, int pDay, int pHour, int pMin, int pSec) {
        Calendar cal = Calendar.getInstance();

        try {
            cal.set(pYear, pMonth - 1, pDay, pHour, pMin, pSec);
        } catch (Exception e) {
            return null;
        }

        return cal.getTime();
    }

    /**
     * pDate must be in the form parseDefault accepts; a null parse result throws
     * NullPointerException here.
     */
    public static Date addMillis(String pDate, long millis) {
        Date date = parseDefault(pDate);
        long now = date.getTime();
        date.setTime(now + millis);
        return date;
    }

    public static Date parseDateTime(String pDate, String pTime) {
        if(pDate != null && pTime != null) {
            int dash1 = pDate.indexOf("-");
            int dash2 = pDate.lastIndexOf("-");
            int colon1 = pTime.indexOf(":");
            int colon2 = pTime.lastIndexOf(":");
            // Needs a first dash after position 0 and a distinct last dash. Extra dashes land in
            // the month part: "1-2-3-4" gives month "2-3", which fails parseInt and yields null.
            if(dash1 <= 0 || dash1 == dash2) {
                return null;
            } else if(colon1 <= 0 || colon1 == colon2) {
                return null;
            }

            String year = pDate.substring(0, dash1);
            String month = pDate.substring(dash1 + 1, dash2);
            String day = pDate.substring(dash2 + 1);
            String hour = pTime.substring(0, colon1);
            String minute = pTime.substring(colon1 + 1, colon2);
            String second = pTime.substring(colon2 + 1);
            return parseDateParts(year, month, day, hour, minute, second);
        } else {
            return null;
        }
    }

    public static Date parseDateParts(String fmt1Year, String fmt1Month, String fmt1Day, String fmt1Hour, String fmt1Min, String fmt1Sec) {
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int min = 0;
        int sec = 0;

        try {
            year = Integer.parseInt(fmt1Year);
            month = Integer.parseInt(fmt1Month);
            day = Integer.parseInt(fmt1Day);
            hour = Integer.parseInt(fmt1Hour);
            min = Integer.parseInt(fmt1Min);
            sec = Integer.parseInt(fmt1Sec);
        } catch (Exception e) {
            return null;
        }

        return makeDate(year, month, day, hour, min, sec);
    }

    /**
     * Eight digits: day of month, hour, minute, second.
     */
    public static String compactNow() {
        return formatNow("ddHHmmss");
    }

    public static Date parseDefault(String pDate) {
        // Splits at the first space; text with no space makes substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        int pos = pDate.indexOf(" ");
        String datePart = pDate.substring(0, pos);
        String timePart = pDate.substring(pos + 1);
        return parseDateTime(datePart, timePart);
    }

    public static Date addDays(String pDate, long pDays) {
        Date date = parseDefault(pDate);
        long now = date.getTime();
        // One day is 1000*60*60*24 = 86,400,000 ms; the 1000L literal keeps the product in long
        // arithmetic.
        date.setTime(now + 1000L * pDays * 60L * 60L * 24L);
        return date;
    }

    public static Date parseWithPattern(String pDate, String aMask) {
        SimpleDateFormat df = new SimpleDateFormat(aMask);
        ParsePosition pos = new ParsePosition(0);
        // The ParsePosition overload returns null on unparseable text instead of throwing
        // ParseException.
        return df.parse(pDate, pos);
    }

    public static Timestamp nowTimestamp() {
        return new Timestamp(new Date().getTime());
    }
}
