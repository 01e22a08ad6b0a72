/*
 * Shows one row per day with its date and the day's count followed by " 条".
 */
package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.bean.DateVitality;

import java.util.List;

/**
 * One day per row: the date and how many items the teacher sent of the type that day.
 */
public class PartialRankingSendDetailsAdapter extends MyBaseAdapter<DateVitality> {

	/**
	 * This field hides MyBaseAdapter's Activity-typed context. The superclass constructor still
	 * casts the same object to Activity, so it must be one.
	 */
	private Context context;

	public PartialRankingSendDetailsAdapter(List<DateVitality> list, Context context) {
		super(context, list);
		this.context = context;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.item_partial_ranking_send_details, null);
		}
		DateVitality vitality = list.get(position);
		((TextView) view.findViewById(R.id.tv_date)).setText(vitality.getDataDay());
		((TextView) view.findViewById(R.id.tv_number)).setText(vitality.getCount() + " 条");
		return view;
	}
}
