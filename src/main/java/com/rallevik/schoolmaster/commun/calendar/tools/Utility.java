/*
 * Sizes list-like views to their full content, so a parent that scrolls or wraps shows every row.
 * The grid method measures one cell and multiplies by the row count; the list method measures and
 * adds up every row and divider.
 */
package com.rallevik.schoolmaster.commun.calendar.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Heights for lists and grids that sit in a scrolling or wrap_content parent, so they show all
 * their rows.
 */
public class Utility {

	/** Gives a seven-column grid the height of all its rows. */
	public static void setGridViewHeight(GridView gridView, ViewGroup parent, Activity activity) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Only the first cell is built and measured, and its height is used for every row.
		View cell = adapter.getView(0, null, gridView);
		ViewGroup.LayoutParams cellParams = cell.getLayoutParams();
		// A fixed cell height from the adapter's layout params is measured exactly; otherwise the
		// cell picks its own height.
		int cellHeightSpec = cellParams != null && cellParams.height > 0
				? View.MeasureSpec.makeMeasureSpec(cellParams.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		cell.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				cellHeightSpec);
		// Rows for seven columns are rounded up: 35 cells gives 5 rows, 36 gives 6.
		int rows = (adapter.getCount() + 6) / 7;
		// The 1 per gap matches CalendarGridView's vertical spacing; 5 rows of 80 px give 5 * 80 +
		// 4 = 404.
		int height = rows * cell.getMeasuredHeight() + (rows - 1) * 1;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Without existing params a new MATCH_PARENT-wide set is made, so the height can still be
		// applied.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		params.height = height;
		gridView.setLayoutParams(params);
	}

	/** Gives a list the height of all its rows and dividers. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh and measured with no size limit.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Only the gaps between rows get a divider: 4 rows of 100 px with 2 px dividers give 400 +
		// 2 * 3 = 406. The list must already have layout params here.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
