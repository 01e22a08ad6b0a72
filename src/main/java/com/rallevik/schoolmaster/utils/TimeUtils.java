package com.rallevik.schoolmaster.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current time as text.
 */
public class TimeUtils {

	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
