/*
 * Formats the current moment with a caller's SimpleDateFormat pattern, and turns a date string
 * into a Chinese weekday name.
 */
package com.rallevik.schoolmaster.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The current time as text.
 */
public class TimeUtils {

	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** The weekday (星期一 … 星期日) of the date written in pattern, or "" when it does not parse. */
	public static String getWeek(String date, String pattern) {
		try {
			Calendar calendar = Calendar.getInstance();
			// A new SimpleDateFormat and Calendar are made on every call, both using the default
			// time zone and locale.
			calendar.setTime(new SimpleDateFormat(pattern).parse(date));
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus one indexes the
			// seven-character string; a Wednesday gives 4, which picks index 3.
			return "星期" + "日一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1);
		} catch (Exception e) {
			// Also reached when the pattern itself is invalid, because the
			// IllegalArgumentException from SimpleDateFormat is caught here too.
			return "";
		}
	}
}
