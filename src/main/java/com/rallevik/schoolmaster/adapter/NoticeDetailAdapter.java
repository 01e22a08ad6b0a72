/*
 * Shows each notice picture URL as its own image row, loaded with the notice display options.
 */
package com.rallevik.schoolmaster.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * One row per picture of a notice, from its url.
 */
public class NoticeDetailAdapter extends MyBaseAdapter<String> {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public NoticeDetailAdapter(FragmentActivity activity, ArrayList<String> urls) {
		super(activity, urls);
		// The loader and display options are fetched once and shared by every row.
		imageLoader = ImageLoaderUtil.getImageLoader();
		options = ImageLoaderUtil.getNoticeImageOptions();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_notice_detail_image, null);
		}
		// Looked up on every bind instead of through a holder, so each reused view is searched
		// again.
		ImageView iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
		// The URL is loaded straight into the possibly reused view, so each bind points it at this
		// row's picture.
		imageLoader.displayImage(list.get(position), iv_picture, options);
		return convertView;
	}
}
