/*
 * Lists a month plan's goals, one string per row, numbering each goal from 1. Rows are reused
 * through a ViewHolder kept in the view tag.
 */
package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;

import java.util.List;

public class TeacherProgramOfMonthDetailAdapter extends MyBaseAdapter<String>{
	private Context context;
	public TeacherProgramOfMonthDetailAdapter(Activity activity,List<String> list) {
		super(activity, list);
		this.context = activity;
	}

	@Override
	public View createView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if(view==null){
			viewHolder=new ViewHolder();
			view =View.inflate(context, R.layout.listview_my_program_detail_item, null);
			// The holder is put in the tag before its field is filled in; the tag holds that same
			// object, so the later assignment is still seen when the row is reused.
			view.setTag(viewHolder);
			viewHolder.tv_plan_item_goal=(TextView)view.findViewById(R.id.tv_plan_item_goal);
		}else {
			viewHolder=(ViewHolder) view.getTag();
		}
		// Position 0 with the goal "X" shows "目标1: X".
		viewHolder.tv_plan_item_goal.setText("目标"+(position+1)+": "+list.get(position));
		return view;
	}
	
	
	static class ViewHolder{
		TextView tv_plan_item_goal;
	}

}
