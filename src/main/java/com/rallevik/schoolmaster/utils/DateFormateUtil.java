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
			return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(src));
		} catch (ParseException e) {
			return src;
		}
	}

	/** The calendar's time written in pattern. */
	public static String dateFormatFromCalender(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}
}
