/*
 * Base for list adapters whose context is an activity and whose list is never null. bindData
 * either replaces the rows or appends a page and then refreshes the view. getView always delegates
 * to the subclass's createView.
 */
package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over list; subclasses make each row in createView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	public List<T> list;
	protected Activity context;

	/** context is the screen's activity, whatever type the caller holds it as. */
	public MyBaseAdapter(Context context, List<T> list) {
		// The cast throws ClassCastException when the context passed is not an Activity.
		this.context = (Activity) context;
		// A null list becomes an empty one, so getCount and bindData never need a null check.
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public abstract View createView(int position, View convertView, ViewGroup parent);

	/** Shows data in place of the rows (append false) or after them (append true). */
	public void bindData(List<T> data, boolean append) {
		if (!append) {
			// Replacing builds a new list rather than clearing the old one, so a list the caller
			// passed in is not emptied. For example, 10 rows plus an appended page of 10 gives 20,
			// while append false leaves just the new 10.
			list = new ArrayList<T>();
		}
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}
}
