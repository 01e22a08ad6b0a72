/*
 * Reports to PullToRefreshLayout that the list can be pulled at its edges.
 */
package com.rallevik.schoolmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.rallevik.schoolmaster.interfaces.Pullable;

/**
 * An ExpandableListView inside a PullToRefreshLayout: it can be pulled down at its top and up at
 * its end.
 */
public class PullableExpandableListView extends ExpandableListView implements Pullable {

	public PullableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// canScrollVertically(-1) is false at the top, which allows a pull down there; a list too
		// short to scroll can be pulled both ways.
		return !canScrollVertically(-1);
	}

	@Override
	public boolean canPullUp() {
		return !canScrollVertically(1);
	}
}
