/*
 * Binds a list of member maps to grid cells that each show a round avatar and a name. Each map is
 * read by the keys "name", "icon" and "stype". bindData swaps the whole list and redraws, and
 * getView reuses cells through a ViewHolder kept in the view tag. Per row, display options are
 * picked from stype before the shared ImageLoader loads the icon URL.
 */
package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.view.RoundImageView;

import java.util.List;
import java.util.Map;

/**
 * 群成员列表信息适配器
 */
public class GroupQunInfoAdapter extends  BaseAdapter {
	/**
	 * Backing list read directly by getCount and getItem, so it must not be null.
	 */
	private List<Map<String, Object>> entity;
	private Context context;
	/**
	 * Overwritten on every getView call, so it only holds the options of the row drawn last.
	 */
	private DisplayImageOptions options; //载入网络图片配置
	protected ImageLoader imageLoader;// 图片载入 
	
	public GroupQunInfoAdapter(Context context, List<Map<String, Object>> entity) {
		this.context = context;
		this.entity = entity;
		imageLoader = ImageLoaderUtil.getImageLoader();
	}
	
	public void bindData(List<Map<String, Object>> entity) {
		this.entity = entity;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entity.size();
	}

	@Override
	public Object getItem(int position) {
		return entity.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever bindData replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_group_chat_member_item, null);
			holder.img_source = (RoundImageView) convertView.findViewById(R.id.img_source);
			holder.userName = (TextView) convertView.findViewById(R.id.uName);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		holder.userName.setVisibility(View.VISIBLE);
		holder.userName.setText((String) entity.get(position).get("name"));
		// stype is matched as a String: "2", "3" and "4" pick the teacher, student and parent
		// options, and anything else, including null or a non-String value such as Integer 2,
		// falls to the general user options.
		if ("2".equals(entity.get(position).get("stype"))) {
			options = ImageLoaderUtil.getTeacherImageOptions();
		} else if ("3".equals(entity.get(position).get("stype"))) {
			options = ImageLoaderUtil.getStudentImageOptions();
		} else if ("4".equals(entity.get(position).get("stype"))) {
			options = ImageLoaderUtil.getParentImageOptions();
		}else{
			options = ImageLoaderUtil.getUserImageOptions();
		}
		imageLoader.displayImage((String) entity.get(position).get("icon"), holder.img_source, options);
		return convertView;
	}
	private class ViewHolder {
		RoundImageView img_source;
		TextView userName;
	}
}
