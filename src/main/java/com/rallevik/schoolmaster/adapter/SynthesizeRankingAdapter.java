/*
 * Feeds a list with a ranking of TeacherVitality entries, where each entry's index in the list is
 * its rank. getView reuses rows through a ViewHolder kept in the view tag. It draws a medal
 * background for the first three positions and a number for the rest, then shows the teacher name
 * and the count.
 */
package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.beans.TeacherVitality;

import java.util.List;

/**
 * 综合排名适配器
 */
public class SynthesizeRankingAdapter extends BaseAdapter {
	/**
	 * The rank comes from the index, so this list must already be in ranking order.
	 */
	private List<TeacherVitality> list;
	private Context context;

	public SynthesizeRankingAdapter(Context context,List<TeacherVitality> list) {
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		TeacherVitality vitality=list.get(position);
		// Only a new row is inflated and has its three views looked up; a recycled row supplies
		// them from its tag.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.active_synthesize_ranking_item, null);
			holder.tv_sort=(TextView) convertView.findViewById(R.id.tv_sort);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_number=(TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Clears any number left on a recycled row, because the top three show only a background.
		holder.tv_sort.setText("");
		if (position==0) {//第一名
			holder.tv_sort.setBackgroundResource(R.drawable.rank_first);
		}
		else if (position==1) {//第二名
			holder.tv_sort.setBackgroundResource(R.drawable.rank_second);
		}
		else if (position==2) {//第三名
			holder.tv_sort.setBackgroundResource(R.drawable.rank_third);
		}
		else{//其它名
			// Ranks are 1-based: position 4 shows "5" on the rank_other background.
			holder.tv_sort.setText(position+1+"");
			holder.tv_sort.setBackgroundResource(R.drawable.rank_other);
		}
        // A null or empty name leaves the name view's current text unchanged.
        if (vitality.getTeacherName()!=null&&!vitality.getTeacherName().equals("")) {
        	holder.tv_name.setText(vitality.getTeacherName());
        }
		// The count is followed by " 条", so a count of 12 shows "12 条".
		holder.tv_number.setText(vitality.getCount()+" 条");
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_sort;
		TextView tv_name;
		TextView tv_number;
	}

}
