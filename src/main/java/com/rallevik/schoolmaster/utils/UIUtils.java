/*
 * Reads strings, colours, drawables and screen density from the GlobleApplication instance, so
 * callers need no Activity, but only once that instance exists.
 */
package com.rallevik.schoolmaster.utils;

import android.graphics.drawable.Drawable;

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

	/** A drawable, or a colour resource as a drawable. */
	public static Drawable getDrawable(int resId) {
		return GlobleApplication.getInstance().getResources().getDrawable(resId);
	}

	public static int dip2px(int dip) {
		// The 0.5 makes the cast round to the nearest pixel instead of down; 3 dip at density 1.5
		// gives 4.5, plus 0.5 is 5.0, which becomes 5.
		return (int) (dip * GlobleApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
	}
}
