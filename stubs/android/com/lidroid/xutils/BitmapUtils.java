/*
 * Stand-in for xUtils' BitmapUtils (no registry serves xUtils): shows a picture from its address in
 * an ImageView through the app's image loader, with the config's loading and failure pictures.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public void display(ImageView view, String uri, BitmapDisplayConfig config) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(config.getLoadingDrawable()).showImageForEmptyUri(config.getLoadFailedDrawable())
				.showImageOnFail(config.getLoadFailedDrawable()).bitmapConfig(config.getBitmapConfig()).build();
		// Needs ImageLoader's shared instance set up first; real xUtils loads and caches by
		// itself.
		ImageLoader.getInstance().displayImage(uri, view, options);
	}
}
