package com.smart.bletimer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time text helpers for sorting timers and reading sun times.
 */
public class DataUtils {
    private static final Pattern HOUR_MINUTE = Pattern.compile("\\d{1,2}:\\d{2}");

    /**
     * Milliseconds of time parsed with pattern, or 0 when it does not parse.
     */
    public static long getStringToDate(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The first "H:mm" in a sun time answer, e.g. "6:10:23 AM" gives "6:10" and
     * "2024-05-01 05:12:33" gives "05:12"; "" when there is none.
     */
    public static String testData(String time) {
        Matcher matcher = HOUR_MINUTE.matcher(time);
        return matcher.find() ? matcher.group() : "";
    }
}
