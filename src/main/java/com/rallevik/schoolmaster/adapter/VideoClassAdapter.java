/*
 * Fills a popup list with one row per Video, showing only its location name. Rows are inflated
 * once and reused through a static ViewHolder kept in the view tag.
 */
package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.bean.Video;

import java.util.List;

public class VideoClassAdapter extends MyBaseAdapter<Video> {
	/**
	 * Kept for View.inflate when a new row is needed.
	 */
	private Context context;

	public VideoClassAdapter(Activity activity,List<Video> list) {
		super(activity, list);
		this.context=activity;
	}

	@Override
	public View createView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view==null) {
			viewHolder=new ViewHolder();
			view=View.inflate(context,R.layout.item_popup_window_classname_item, null);
			// The holder goes into the tag before its view is looked up; since the tag holds the
			// same object, the lookup is still present on reuse.
			view.setTag(viewHolder);
			viewHolder.tv_video_class=(TextView)view.findViewById(R.id.tv_video_class);
		}else {
			viewHolder=(ViewHolder) view.getTag();
		}
		
		Video video = list.get(position);
		// Only the location name is shown; no other Video field is read here.
		viewHolder.tv_video_class.setText(video.getLocationName());
		return view;
	}

	static class ViewHolder{
		TextView tv_video_class;
	}
	
	
}
