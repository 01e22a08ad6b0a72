/*
 * Sets up a seven-column grid with 1 px spacing, stretched columns, no scroll bar and no tap
 * highlight.
 */
package com.rallevik.schoolmaster.commun.calendar.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.GridView;

/**
 * The day grid of one month: seven columns, no scrolling (its height is set to hold every row).
 */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		super(context);
		setNumColumns(7);
		setGravity(Gravity.CENTER_VERTICAL);
		// The 1 px vertical spacing is what Utility.setGridViewHeight adds between rows.
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		setStretchMode(STRETCH_COLUMN_WIDTH);
		setVerticalScrollBarEnabled(false);
		// The transparent selector hides the tap highlight; the selected day is marked by the
		// adapter's cell background instead.
		setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
	}
}
