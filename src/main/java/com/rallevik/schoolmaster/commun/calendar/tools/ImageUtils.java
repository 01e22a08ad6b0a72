package com.rallevik.schoolmaster.commun.calendar.tools;

import android.content.Context;

/**
 * Size conversions for views.
 */
public class ImageUtils {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
