/*
 * Converts a dp size to whole pixels using the screen density.
 */
package com.rallevik.schoolmaster.commun.calendar.tools;

import android.content.Context;

/**
 * Size conversions for laying out views.
 */
public class ImageUtils {

	/** dp to pixels on this screen, rounded. */
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 40 dp at density 2.0 gives
		// 80.5, which becomes 80.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
