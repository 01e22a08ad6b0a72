package com.rallevik.schoolmaster.utils;

import com.rallevik.schoolmaster.base.GlobleApplication;

/**
 * Resource lookups through the application context.
 */
public class UIUtils {

	public static String getString(int resId) {
		return GlobleApplication.getInstance().getString(resId);
	}

	public static int getColor(int resId) {
		return GlobleApplication.getInstance().getResources().getColor(resId);
	}
}
