/*
 * Builds list rows for Program plans, showing the title, teacher, class name, a plan-type badge
 * and an audit-state icon. createView reuses rows through a ViewHolder kept in the view tag. It
 * maps the stype and state string codes to badge text and drawables.
 */
package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.beans.Program;

import java.util.List;

public class TeacherProgramAdapter extends MyBaseAdapter<Program>{
	/**
	 * The inflater is created once from the activity and reused for every new row.
	 */
	private LayoutInflater mLayoutInflater;
	
	public TeacherProgramAdapter(Activity activity,List<Program> list) {
		super(activity, list);
		mLayoutInflater = LayoutInflater.from(activity);
	}
	@Override
	public View createView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// list is inherited from MyBaseAdapter and holds the rows in display order.
		Program program = list.get(position);
		// Inflates and looks up the child views only for a new row; a recycled row gets them from
		// its tag.
		if(view==null){
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.listview_teacher_program_item, null);
			holder.tv_plan_type = (TextView) view.findViewById(R.id.tv_plan_type);
			holder.tv_plan_title = (TextView) view.findViewById(R.id.tv_plan_title);
			holder.tv_plan_teacher_name = (TextView) view.findViewById(R.id.tv_plan_teacher_name);
			holder.tv_plan_class_name = (TextView) view.findViewById(R.id.tv_plan_class_name);
			holder.iv_plan_state = (ImageView) view.findViewById(R.id.iv_plan_state);
			holder.tv_plan_time = (TextView) view.findViewById(R.id.tv_plan_time);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_plan_title.setText(program.getTitle());
		holder.tv_plan_teacher_name.setText(program.getTeacherName());
		// stype "1" gives a year badge, "2" or "3" a month badge and "4" a week badge. Any other
		// value leaves the badge as it was, and calling equals on the constant keeps a null stype
		// from throwing.
		if ("1".equals(program.getStype())) {
			holder.tv_plan_type.setText("年");
			holder.tv_plan_type.setBackgroundResource(R.drawable.ic_year_plan);
		}else if("2".equals(program.getStype())||"3".equals(program.getStype())){
			holder.tv_plan_type.setText("月");
			holder.tv_plan_type.setBackgroundResource(R.drawable.ic_month_plan);
		}else if("4".equals(program.getStype())){
			holder.tv_plan_type.setText("周");
			holder.tv_plan_type.setBackgroundResource(R.drawable.ic_week_plan);
		}
		holder.tv_plan_class_name.setText(program.getClassName());
		// State "4" shows the approved icon and "5" the rejected one. Every other state, null
		// included, falls to the waiting icon, so this icon is set on every call.
		if ("4".equals(program.getState())) {
			holder.iv_plan_state.setBackgroundResource(R.drawable.ic_audit_through);
		}else if ("5".equals(program.getState())) {
			holder.iv_plan_state.setBackgroundResource(R.drawable.ic_audit_reject);
		}else {
			holder.iv_plan_state.setBackgroundResource(R.drawable.ic_audit_wait);
		}
		
		return view;
	}
	
	
	/**
	 * Caches the six child views that are looked up once per inflated row.
	 */
	private class ViewHolder{
		TextView tv_plan_type;
		TextView tv_plan_title;
		TextView tv_plan_teacher_name;
		TextView tv_plan_class_name;
		ImageView iv_plan_state;
		TextView tv_plan_time;
	}

}
