/*
 * Expandable list of attendance: each OneStatusEntity is a day group, and each TwoStatusEntity in
 * its twoList is a child row showing a time and a state. Counts and rows are read straight from
 * the list on every call, so changes to it show after the list view refreshes.
 */
package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.bean.OneStatusEntity;
import com.rallevik.schoolmaster.bean.TwoStatusEntity;

import java.util.ArrayList;

/**
 * A pupil's attendance: one group per day, one child per mark (time and state).
 */
public class StatusExpandAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<OneStatusEntity> oneList;

	public StatusExpandAdapter(Context context, ArrayList<OneStatusEntity> oneList) {
		this.context = context;
		// The list is kept as given, not copied; it must not be null, since getGroupCount reads
		// its size directly.
		this.oneList = oneList;
	}

	@Override
	public int getGroupCount() {
		return oneList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each day's twoList must not be null; an empty list gives a day with no children.
		return oneList.get(groupPosition).getTwoList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return oneList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return oneList.get(groupPosition).getTwoList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at zero in every group, so they are unique only within their day.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// With ids tied to positions, false tells the list view not to keep expansion state by id
		// across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Group and child rows use separate layouts, so views are recycled only within their
			// own kind.
			convertView = LayoutInflater.from(context).inflate(R.layout.status_expand_one_item, null);
		}
		((TextView) convertView.findViewById(R.id.one_status_day)).setText(oneList.get(groupPosition).getDay());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.status_expand_two_item, null);
		}
		TwoStatusEntity two = oneList.get(groupPosition).getTwoList().get(childPosition);
		((TextView) convertView.findViewById(R.id.two_status_time)).setText(two.getTime());
		((TextView) convertView.findViewById(R.id.two_status_state)).setText(two.getState());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Mark rows are for display only and can't be selected.
		return false;
	}
}
