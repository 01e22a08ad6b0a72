/*
 * Caches one inflated row for an adapter. get inflates a new row when it is given no recycled
 * view; otherwise it returns the holder stored in that view's tag. getView looks up each child id
 * once and keeps the result in a SparseArray. The setters return the holder so calls can be
 * chained.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The views of one CommonAdapter row, looked up once and kept by id.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again when the row is recycled, so get assumes
		// every recycled view it receives was inflated here.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// This is an unchecked cast: the type the caller expects must match the view with that id,
		// or a ClassCastException occurs where the result is assigned.
		return (T) view;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/** Shows a picture by url, or by path for a file on this device. */
	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		ImageLoaderUtil.getImageLoader().displayImage(url.startsWith("/") ? "file://" + url : url, view,
				ImageLoaderUtil.getPictureImageOptions());
		return this;
	}
}
