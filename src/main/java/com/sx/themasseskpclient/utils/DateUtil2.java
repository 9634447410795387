/*
 * Parses a date string with a caller-given pattern, then formats it again to pull out one field:
 * the year, the month from 1 to 12 with no padding, or the day with no padding. For example,
 * "2019-09-05" with pattern "yyyy-MM-dd" gives "2019", "9" and "5". A string that cannot be parsed
 * gives "0".
 */
package com.sx.themasseskpclient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 按格式读取日期字符串，取出年、月（1-12）、日
 */
public class DateUtil2 {

    public static String getStringToYear(String date, String pattern) {
        return format(date, pattern, "yyyy");
    }

    public static String getStringToMonth(String date, String pattern) {
        return format(date, pattern, "M");
    }

    public static String getStringToDay(String date, String pattern) {
        return format(date, pattern, "d");
    }

    private static String format(String date, String pattern, String part) {
        try {
            // Parsing and formatting both use the default time zone, so the fields come back as
            // they were written.
            Date d = new SimpleDateFormat(pattern).parse(date);
            return new SimpleDateFormat(part).format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            // "0" is returned as a String, so a caller that parses it gets 0 in place of a real
            // value.
            return "0";
        }
    }
}
