/*
 * Stand-in for MPAndroidChart 2.x (no registry the project reaches serves it): one value of a
 * chart at an x index.
 */
package com.github.mikephil.charting.data;

public class Entry {

	private final float val;

	/**
	 * Unlike MPAndroidChart, xIndex is dropped here.
	 */
	public Entry(float val, int xIndex) {
		this.val = val;
	}

	public float getVal() {
		return val;
	}
}
