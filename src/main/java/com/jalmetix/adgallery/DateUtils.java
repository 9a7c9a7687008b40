package com.jalmetix.adgallery;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static String now() {
        try {
            return formatNow("yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            throw e;
        }
    }

    public static String formatNow(String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);

        try {
            return formatter.format(new Date());
        } catch (Exception e) {
            throw e;
        }
    }

    public static String format(Date pDate, String aMask) {
        if(pDate == null) {
            return "";
        } else {
            SimpleDateFormat df = new SimpleDateFormat(aMask);
            return df.format(pDate);
        }
    }

    public static Date makeDate(int pYear, int pMonth, int pDay, int pHour, int pMin, int pSec) {
        Calendar cal = Calendar.getInstance();

        try {
            cal.set(pYear, pMonth - 1, pDay, pHour, pMin, pSec);
        } catch (Exception e) {
            return null;
        }

        return cal.getTime();
    }

    public static Date addMillis(String pDate, long pOprated) {
        Date date = parseDefault(pDate);
        long now = date.getTime();
        date.setTime(now + pOprated);
        return date;
    }

    public static Date parseDateTime(String pDate, String pTime) {
        if(pDate != null && pTime != null) {
            int fmt1Year = pDate.indexOf("-");
            int fmt1Month = pDate.lastIndexOf("-");
            int fmt1Day = pTime.indexOf(":");
            int fmt1Hour = pTime.lastIndexOf(":");
            if(fmt1Year <= 0 || fmt1Year == fmt1Month) {
                return null;
            } else if(fmt1Day <= 0 || fmt1Day == fmt1Hour) {
                return null;
            }

            String fmt1Min = pDate.substring(0, fmt1Year);
            String fmt1Sec = pDate.substring(fmt1Year + 1, fmt1Month);
            String fmt2Year = pDate.substring(fmt1Month + 1);
            String fmt2Month = pTime.substring(0, fmt1Day);
            String fmt2Day = pTime.substring(fmt1Day + 1, fmt1Hour);
            String fmt2Hour = pTime.substring(fmt1Hour + 1);
            String fmt2Min = fmt2Hour;
            String fmt1Hour1 = fmt2Day;
            String fmt1Day1 = fmt2Month;
            String fmt1Month1 = fmt2Year;
            String fmt1Year1 = fmt1Sec;
            return parseDateParts(fmt1Min, fmt1Year1, fmt1Month1, fmt1Day1, fmt1Hour1, fmt2Min);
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

    public static String compactNow() {
        try {
            return formatNow("ddHHmmss");
        } catch (Exception e) {
            throw e;
        }
    }

    public static Date parseDefault(String pDate) {
        int pos = pDate.indexOf(" ");
        String fmt1Date = pDate.substring(0, pos);
        String fmt1Time = pDate.substring(pos + 1);
        return parseDateTime(fmt1Date, fmt1Time);
    }

    public static Date addDays(String pDate, long pDays) {
        Date date = parseDefault(pDate);
        long now = date.getTime();
        date.setTime(now + 1000L * pDays * 60L * 60L * 24L);
        return date;
    }

    public static Date parseWithPattern(String pDate, String aMask) {
        SimpleDateFormat df = new SimpleDateFormat(aMask);
        ParsePosition pos = new ParsePosition(0);
        return df.parse(pDate, pos);
    }

    public static Timestamp nowTimestamp() {
        Date now = new Date();
        long nowms = now.getTime();
        Timestamp ts = new Timestamp(nowms);
        return ts;
    }
}
