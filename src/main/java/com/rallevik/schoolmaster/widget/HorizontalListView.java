/*
 * Lays out every adapter item in one horizontal LinearLayout inside a HorizontalScrollView.
 * setAdapter moves the DataSetObserver from the old adapter to the new one and fills the row. Any
 * change or invalidation removes all the child views and creates them again, with no view
 * recycling.
 */
package com.rallevik.schoolmaster.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views, scrolled sideways; rebuilt when the adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

	private final LinearLayout row;
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// The adapter must not be null; registering on null throws.
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	private void fill() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is always null, so every fill builds new views for every item.
			row.addView(adapter.getView(i, null, row));
		}
	}

	/** Scrolls sideways to x (a negative x stays at the start). */
	public void scrollTo(int x) {
		smoothScrollTo(Math.max(x, 0), 0);
	}
}
