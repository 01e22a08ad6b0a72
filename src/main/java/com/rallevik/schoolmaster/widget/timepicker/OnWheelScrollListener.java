/*
 * Callback pair marking when a wheel starts scrolling and when it stops.
 */
package com.rallevik.schoolmaster.widget.timepicker;

public interface OnWheelScrollListener{
	public void onScrollingStarted(WheelView wheel);
	public void onScrollingFinished(WheelView wheel);
}
