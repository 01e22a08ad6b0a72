/*
 * Supplies a wheel's items by index, along with the item count and maximum length.
 */
package com.rallevik.schoolmaster.widget.timepicker;

public interface WheelAdapter{

	public int getItemsCount();
	public String getItem(int index);
	public int getMaximumLength();
}
