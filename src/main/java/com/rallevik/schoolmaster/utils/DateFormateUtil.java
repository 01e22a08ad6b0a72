package com.rallevik.schoolmaster.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Date text conversions.
 */
public class DateFormateUtil {

	/** The date src, written in fromPattern, rewritten in toPattern; src itself when it does not parse. */
	public static String dateFormatFromStringTime(String src, String fromPattern, String toPattern) {
		try {
			return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(src));
		} catch (ParseException e) {
			return src;
		}
	}

	/** The current time in the given pattern, e.g. "yyyyMMddHHmmss". */
	public static String dateFormatCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new java.util.Date());
	}

	/** A time in milliseconds as "yyyy-MM-dd HH:mm". */
	public static String dateFormatFromMs(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(ms));
	}
}
