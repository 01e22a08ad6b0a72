/*
 * Stand-in for MPAndroidChart 2.x (no registry the project reaches serves it): a pie's data set.
 * The stand-in chart draws neither x labels nor value texts, so their settings are ignored.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.List;

public class PieData {

	private final PieDataSet dataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public void setValueFormatter(PercentFormatter formatter) {
	}

	public void setValueTextSize(float size) {
	}

	public void setValueTextColor(int color) {
	}
}
