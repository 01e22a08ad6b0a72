/*
 * Shows one avatar per ContactsSortModel in a grid of group participants. bindData replaces the
 * inherited list and redraws. createView reuses a holder with a single ImageView and loads each
 * operator's picture with display options chosen from the operator's stype.
 */
package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.works.views.ContactsSortModel;

import java.util.List;

/**
 * 适配器
 */

public class LaunchGroupAdapter extends AppBaseAdapter<ContactsSortModel> {
	private ImageLoader imageLoader;// 图片载入
	/**
	 * Reassigned on each createView call from the current row's stype.
	 */
	private DisplayImageOptions options; //载入网络图片配置
	  
	public LaunchGroupAdapter(List<ContactsSortModel> list, Context context) {
		super(list, context);
		imageLoader = ImageLoaderUtil.getImageLoader();
	}
	@Override
	public void bindData(List<ContactsSortModel> list) {
		this.list=list;
		notifyDataSetChanged();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder = null;
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.launch_group_face_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.launch_group_item_img);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// stype "2", "3" and "4" select the teacher, student and parent options, and any other
		// value selects the user options. getOperator() must be non-null for every row, since it
		// is dereferenced here.
		if ("2".equals(list.get(position).getOperator().getStype())) {
			options = ImageLoaderUtil.getTeacherImageOptions();
		} else if ("3".equals(list.get(position).getOperator().getStype())) {
			options = ImageLoaderUtil.getStudentImageOptions();
		} else if ("4".equals(list.get(position).getOperator().getStype())) {
			options = ImageLoaderUtil.getParentImageOptions();
		}else{
			options = ImageLoaderUtil.getUserImageOptions();
		}
		imageLoader.displayImage(list.get(position).getOperator().getPicture(), holder.imageView, options);

		return convertView;
	}


	private static class ViewHolder {
		ImageView	imageView ;
	}
}
