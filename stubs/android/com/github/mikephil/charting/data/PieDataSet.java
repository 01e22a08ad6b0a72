/*
 * Stand-in for MPAndroidChart 2.x (no registry the project reaches serves it): the slices of a
 * pie and their colours, kept as given.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

	private final List<Entry> yVals;
	private List<Integer> colors;

	/**
	 * The label is dropped here; MPAndroidChart keeps it as the set's label.
	 */
	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	/** The colour of slice i; colours repeat when there are fewer than slices. */
	public int getColor(int i) {
		return colors.get(i % colors.size());
	}

	public void setSliceSpace(float degrees) {
	}

	public void setSelectionShift(float shift) {
	}

	public void setValueTextColor(int color) {
	}
}
