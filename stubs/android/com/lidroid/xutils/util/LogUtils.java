/*
 * Stand-in for xUtils' LogUtils: the one logging call the app makes, to the Android log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void i(String content) {
		Log.i("xUtils", content);
	}
}
