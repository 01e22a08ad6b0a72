/*
 * Describes one picture folder on the device: its path, the picture used as its cover and how many
 * pictures it holds.
 */
package com.rallevik.schoolmaster.bean;

/**
 * A folder of pictures on the device: its path, first picture and how many it holds.
 */
public class ImageFloder {

	private String dir;
	private String firstImagePath;
	/**
	 * Starts at 0 until the scan sets it, so a folder whose count was never set reads as empty.
	 */
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
