/*
 * Converts between the server's "yyyy-MM-dd HH:mm:ss" text, milliseconds and display text. Each
 * call builds its own SimpleDateFormat objects, so no formatter is shared between calls. All of
 * them use the device's default time zone, except dateFormatFromCalender. InfoShowdateFormat
 * reuses InfoShowdateFormat2 by first writing the milliseconds in server form.
 */
package com.rallevik.schoolmaster.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date text conversions.
 */
public class DateFormateUtil {

	/** The date src, written in fromPattern, rewritten in toPattern; src itself when it does not parse. */
	public static String dateFormatFromStringTime(String src, String fromPattern, String toPattern) {
		try {
			// Parsing is lenient, so a month of 13, for example, rolls into the next year instead
			// of failing.
			return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(src));
		} catch (ParseException e) {
			return src;
		}
	}

	/**
	 * A server time ("yyyy-MM-dd HH:mm:ss") for a list row: "HH:mm" today, "MM-dd HH:mm" this year,
	 * else "yyyy-MM-dd"; src itself when it does not parse.
	 */
	public static String InfoShowdateFormat2(String src) {
		try {
			java.util.Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(src);
			String now = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
			String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
			// Days are compared as yyyy-MM-dd text in the default zone, so a time later today also
			// shows as HH:mm.
			if (day.equals(now)) {
				return new SimpleDateFormat("HH:mm").format(date);
			}
			// Years are compared as the first four characters of each day string.
			if (day.substring(0, 4).equals(now.substring(0, 4))) {
				return new SimpleDateFormat("MM-dd HH:mm").format(date);
			}
			return day;
		} catch (Exception e) {
			return src;
		}
	}

	/** A time in ms as the server writes its times, "yyyy-MM-dd HH:mm:ss". */
	public static String dateFormatFromMs(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(ms));
	}

	/** A server time, "yyyy-MM-dd HH:mm:ss", in ms; 0 when it does not parse. */
	public static long dateFormatFromStringToLong(String src) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(src).getTime();
		} catch (Exception e) {
			// 0 stands for a failed or null parse.
			return 0;
		}
	}

	/** The current time in the given pattern, e.g. "yyyyMMddHHmmss". */
	public static String dateFormatCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new java.util.Date());
	}

	/** The calendar's time written in pattern. */
	public static String dateFormatFromCalender(Calendar calendar, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Formats in the calendar's own zone, so the text shows the fields the calendar holds
		// rather than the device's local time.
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	/** A time in ms for a list row, as InfoShowdateFormat2 shows a server time. */
	public static String InfoShowdateFormat(long ms) {
		return InfoShowdateFormat2(dateFormatFromMs(ms));
	}
}
