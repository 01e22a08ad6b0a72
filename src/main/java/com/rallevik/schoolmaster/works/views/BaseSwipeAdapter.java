/*
 * getView calls generateView only when no recycled view is given. It closes a recycled row's open
 * SwipeLayout and then always calls fillValues, so fillValues must set every field of the row.
 */
package com.rallevik.schoolmaster.works.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter of swipe rows: a row view is made once by generateView and filled for each position
 * by fillValues, also when it is reused for another position.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** The id of the row's SwipeLayout. */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = generateView(position, parent);
		} else {
			// A recycled row may still be open from its old position, and closing it keeps that
			// state from showing at the new one.
			SwipeLayout swipe = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
			if (swipe != null && swipe.isOpen()) {
				swipe.close();
			}
		}
		fillValues(position, view);
		return view;
	}
}
