/*
 * Logs at info level, tagged with the simple name of the given class, for example
 * "CallPostService".
 */
package com.rallevik.schoolmaster.utils;

import android.util.Log;

public class LogUtil {

	public static void info(Class<?> clazz, String msg) {
		Log.i(clazz.getSimpleName(), msg);
	}
}
