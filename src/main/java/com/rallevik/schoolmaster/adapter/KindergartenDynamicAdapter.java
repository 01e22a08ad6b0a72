/*
 * Renders dynamic-news Items as list rows showing tag, title, creation date, an optional cover
 * image and an optional digest. The list and context come through MyBaseAdapter, and createView
 * fills a new or reused row through a ViewHolder stored in the view tag. For each non-null item
 * the unreleased marker and the cover image are reset before binding, so a reused row does not
 * carry over the previous item's image or marker.
 */
package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.newbeans.Files;
import com.rallevik.schoolmaster.newbeans.Item;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *@desc 幼儿园园动态列表适配器
 */
public class KindergartenDynamicAdapter extends MyBaseAdapter<Item> {

	private Context context;
	private ImageLoader imageLoader;// 请求网络图片的工具类
	private DisplayImageOptions options;

	public KindergartenDynamicAdapter(Activity context, List<Item> list) {
		super(context, list);
		this.context = context;
		imageLoader = ImageLoaderUtil.getImageLoader();
		// One options object, fixed at construction, serves the cover image of every row.
		options = ImageLoaderUtil.getNoticeImageOptions();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listview_kindergarten_dynamic_item, null);
			// Setting the tag before filling the holder works because the same holder object is
			// stored and then populated.
			convertView.setTag(viewHolder);

			viewHolder.tv_notice_type = (TextView) convertView.findViewById(R.id.tv_notice_type);
			viewHolder.tv_notice_title = (TextView) convertView.findViewById(R.id.tv_notice_title);
			viewHolder.tv_notice_create_time = (TextView) convertView.findViewById(R.id.tv_notice_create_time);
			viewHolder.tv_not_release_sign = (TextView) convertView.findViewById(R.id.tv_not_release_sign);
			viewHolder.iv_notice_img = (ImageView) convertView.findViewById(R.id.iv_notice_img);
			viewHolder.tv_notice_content = (TextView) convertView.findViewById(R.id.tv_notice_content);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Item item = list.get(position);
		// A null entry skips all binding and returns the view as it is.
		if (item != null) {
			viewHolder.tv_notice_type.setText(item.getTagName());
			viewHolder.tv_notice_title.setText(item.getTitle());
			// 隐藏未发布标识
			viewHolder.tv_not_release_sign.setVisibility(View.GONE);
			
			viewHolder.tv_notice_create_time.setText(item.getCreateDate());		
		
			ArrayList<Files> filesList = item.getFilesList();
			// Hide, cancel and clear first: a reused ImageView may still have a pending load from
			// an earlier row, which would otherwise finish into this row after scrolling.
			viewHolder.iv_notice_img.setVisibility(View.GONE);
			imageLoader.cancelDisplayTask(viewHolder.iv_notice_img);
			viewHolder.iv_notice_img.setImageDrawable(null);
			// Only the first file serves as the cover, shown only when its URL is non-empty and
			// not the literal text "null"; a URL of "null" keeps the image hidden.
			if (filesList != null && !filesList.isEmpty()) {
				if (!TextUtils.isEmpty(item.getFilesList().get(0).getUrl())
						&& !("null").equals(item.getFilesList().get(0).getUrl())) {
					viewHolder.iv_notice_img.setVisibility(View.VISIBLE);
					imageLoader.displayImage(item.getFilesList().get(0).getUrl(), viewHolder.iv_notice_img, options);
				}
			}
			
			// An empty or null digest hides the content line; otherwise it is shown with the 【摘要】
			// prefix, so a digest "Open day" becomes "【摘要】Open day".
			if (TextUtils.isEmpty(item.getDigest())
					) {
				viewHolder.tv_notice_content.setVisibility(View.GONE);
			}else{
				viewHolder.tv_notice_content.setVisibility(View.VISIBLE);
				viewHolder.tv_notice_content.setText("【摘要】"+item.getDigest());
			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv_notice_type;
		TextView tv_notice_title;
		TextView tv_not_release_sign;
		TextView tv_notice_create_time;
		TextView tv_notice_content;
		ImageView iv_notice_img;
	}
}
