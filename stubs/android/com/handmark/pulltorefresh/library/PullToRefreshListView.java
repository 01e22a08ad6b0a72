/*
 * Stand-in for Handmark's Android-PullToRefresh (no registry serves it): a pull-to-refresh
 * ListView. Like the library's, its list starts with a header row (the pull indicator), so
 * item positions count from 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Layout attributes don't reach this list, unlike the library's list, which is built with
		// them.
		ListView list = new ListView(context);
		// Selectable, so that selecting position 0 scrolls the list to its very top.
		list.addHeaderView(new View(context));
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
