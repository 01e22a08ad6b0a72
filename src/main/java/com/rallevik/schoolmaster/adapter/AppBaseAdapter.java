/*
 * Base for list adapters that hold a typed list and an inflater built from the given context.
 * getView always delegates to the subclass's createView, and bindData leaves it to each subclass
 * whether new data replaces or extends the list and when to notify.
 */
package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list: subclasses bind new data and make each row's view.
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected Context context;
	protected LayoutInflater inflater;

	public AppBaseAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public abstract void bindData(List<T> list);

	public abstract View createView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view can be attached before any data
		// arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}
}
