/*
 * Renders each ProgramItem of a week plan as a row with its execution date, weekday, time span and
 * item name. The execute date is read with the yyyy-MM-dd pattern. It goes through DateFormateUtil
 * for the display date and through TimeUtils for the weekday. Rows reuse a ViewHolder stored in
 * the view tag.
 */
package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.newbeans.ProgramItem;
import com.rallevik.schoolmaster.utils.DateFormateUtil;
import com.rallevik.schoolmaster.utils.TimeUtils;

import java.util.List;

/**
 * 周计划
 */
public class TeacherProgramOfWeekDetailAdapter extends MyBaseAdapter<ProgramItem>{
	/**
	 * Kept for View.inflate when a new row is needed.
	 */
	private Context context;
	
	public TeacherProgramOfWeekDetailAdapter(Activity activity,List<ProgramItem> list) {
		super(activity, list);
		this.context=activity;
	}

	@Override
	public View createView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view==null) {
			viewHolder=new ViewHolder();
			view=View.inflate(context,R.layout.listview_teacher_program_of_week_detail_item, null);
			view.setTag(viewHolder);
			viewHolder.tv_execute_date=(TextView)view.findViewById(R.id.tv_execute_date);
			viewHolder.tv_day_of_week=(TextView)view.findViewById(R.id.tv_day_of_week);
			viewHolder.tv_duration_time=(TextView)view.findViewById(R.id.tv_duration_time);
			viewHolder.tv_item_name=(TextView)view.findViewById(R.id.tv_item_name);
		}else {
			viewHolder=(ViewHolder) view.getTag();
		}
		ProgramItem programItem = list.get(position);
		// Rewrites the yyyy-MM-dd execute date into the yyyy年MM月dd日 pattern.
		String time = DateFormateUtil.dateFormatFromStringTime(programItem.getExecuteDate(),"yyyy-MM-dd", "yyyy年MM月dd日");
		// An empty result leaves the date view showing its previous text.
		if (!TextUtils.isEmpty(time)) {
			viewHolder.tv_execute_date.setText(time);
		}
		
		// The weekday comes from the same date string with the same input pattern; an empty result
		// leaves the weekday view unchanged.
		String week = TimeUtils.getWeek(programItem.getExecuteDate(), "yyyy-MM-dd");
		if (!TextUtils.isEmpty(week)) {
			viewHolder.tv_day_of_week.setText(week);
		}
		
		// The begin and end times are joined by "~" exactly as stored, with no formatting.
		viewHolder.tv_duration_time.setText(programItem.getBeginTime()+"~"+programItem.getEndTime());
		viewHolder.tv_item_name.setText(programItem.getItemName());
		return view;
	}

	
	
	class ViewHolder{
		TextView tv_execute_date;
		TextView tv_day_of_week;
		TextView tv_duration_time;
		TextView tv_item_name;
	}
	

}
