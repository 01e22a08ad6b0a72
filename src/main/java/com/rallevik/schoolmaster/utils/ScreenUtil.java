/*
 * Reads sizes from the display metrics of the context's resources.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
