/*
 * Stand-in for MPAndroidChart 2.x (no registry the project reaches serves it): the library's
 * holo blue.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

	public static int getHoloBlue() {
		return Color.rgb(51, 181, 229);
	}
}
