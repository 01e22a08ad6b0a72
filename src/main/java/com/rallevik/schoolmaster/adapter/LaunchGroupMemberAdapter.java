/*
 * Shows group member avatars from each GroupMember's picture using xUtils BitmapUtils rather than
 * the shared ImageLoader. One BitmapDisplayConfig built in the constructor serves every row.
 * bindData replaces the inherited list and redraws.
 */
package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.newbeans.GroupMember;

import java.util.List;

/**
 * 适配器
 */
public class LaunchGroupMemberAdapter extends AppBaseAdapter<GroupMember> {
	
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;

	public LaunchGroupMemberAdapter(List<GroupMember> list, Context context) {
		super(list, context);
		bitmapUtils = new BitmapUtils(context);
		// default_face is used for both the loading and the failed state, so a missing or broken
		// picture still shows a face.
		displayConfig = new BitmapDisplayConfig();
		Drawable loading = context.getResources().getDrawable(R.drawable.default_face);
		// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory for avatars
		// that need no transparency.
		displayConfig.setBitmapConfig(Bitmap.Config.RGB_565); // 设置图片的解码类型
		displayConfig.setLoadingDrawable(loading);
		displayConfig.setLoadFailedDrawable(loading);
	}

	@Override
	public void bindData(List<GroupMember> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.launch_group_face_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.launch_group_item_img);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Prints each picture path to standard output every time a row is bound.
		System.out.println("图片的路径为："+list.get(position).getPicture());
		
		// The picture string is passed as-is, and the shared config supplies the placeholder while
		// the image loads.
		bitmapUtils.display(holder.imageView, list.get(position).getPicture(), displayConfig);
		return convertView;
	}
	private static class ViewHolder {
		ImageView imageView;
	}
}
