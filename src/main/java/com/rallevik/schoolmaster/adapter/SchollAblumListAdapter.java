/*
 * Grid of album pictures: each cell loads its PictureInfo's URL with the picture display options.
 */
package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.newbeans.PictureInfo;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * One grid cell per picture of an album.
 */
public class SchollAblumListAdapter extends MyBaseAdapter<PictureInfo> {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SchollAblumListAdapter(Activity activity, ArrayList<PictureInfo> list) {
		super(activity, list);
		// The loader and options are fetched once in the constructor and reused by every cell.
		imageLoader = ImageLoaderUtil.getImageLoader();
		options = ImageLoaderUtil.getPictureImageOptions();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gridview_school_album_list_item, null);
		}
		ImageView iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
		// Every bind loads this cell's picture into the view, so a recycled cell does not keep its
		// old image.
		imageLoader.displayImage(list.get(position).getUrl(), iv_picture, options);
		return convertView;
	}
}
