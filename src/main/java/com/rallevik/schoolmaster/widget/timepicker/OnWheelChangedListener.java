/*
 * Callback invoked when a wheel's value changes, given the old and new values.
 */
package com.rallevik.schoolmaster.widget.timepicker;

public interface OnWheelChangedListener{

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
