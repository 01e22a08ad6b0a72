/*
 * Stand-in for MPAndroidChart 2.x (no registry the project reaches serves it): the percentage
 * formatter of slice values. Its getFloatOneValue, which the app calls, is not in the stock
 * library: it rounds a value to one decimal.
 */
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;

public class PercentFormatter {

	public float getFloatOneValue(float value) {
		return new BigDecimal(Float.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
