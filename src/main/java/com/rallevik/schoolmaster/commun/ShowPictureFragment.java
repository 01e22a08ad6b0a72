/*
 * Reads a ChatImageBean from the arguments and loads its image URL into a zoomable PhotoView with
 * the high-quality display options.
 */
package com.rallevik.schoolmaster.commun;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.photoview.PhotoView;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.bean.ChatImageBean;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;

/**
 * One page of the big image viewer: the picture given as "pic_url".
 */
public class ShowPictureFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_picture, container, false);
		// The arguments must hold a ChatImageBean under "pic_url" before the view is created;
		// without arguments getArguments returns null.
		ChatImageBean picture = (ChatImageBean) getArguments().getSerializable("pic_url");
		ImageLoaderUtil.getImageLoader().displayImage(picture.getImageUrl(), (PhotoView) view.findViewById(R.id.image),
				ImageLoaderUtil.getDisplayImageHighQualityOptions());
		return view;
	}
}
