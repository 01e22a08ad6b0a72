/*
 * Full-screen pager over the image URLs passed in the "imageList" extra. It creates one zoomable
 * view per page and updates the title to show the page number out of the total as the user swipes.
 */
package com.rallevik.schoolmaster;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoview.PhotoView;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.viewpagerindicator.HackyViewPager;

import java.util.ArrayList;

/**
 * 查看大图（旧版）：imageList 中的图片逐页显示，标题为 “n/总数”。
 */
public class ImageExplorerActivity extends BaseActivity {

	private ArrayList<String> imageList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_explorer);
		// A missing extra is replaced by an empty list, so the adapter reports zero pages instead
		// of failing.
		imageList = (ArrayList<String>) getIntent().getSerializableExtra("imageList");
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		// The title starts at "0/0" when there are no images; with 5 images it starts at "1/5".
		setTitleText(true, (imageList.isEmpty() ? 0 : 1) + "/" + imageList.size());
		HackyViewPager pager = (HackyViewPager) findViewById(R.id.hvp_view_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new view is built for every instantiated page. The view itself is returned as
				// the page key, which is why isViewFromObject compares by identity.
				PhotoView image = new PhotoView(mContext);
				ImageLoader.getInstance().displayImage(imageList.get(position), image,
						ImageLoaderUtil.getDisplayImageHighQualityOptions());
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the same view that instantiateItem added and returned.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is zero-based. Selecting position 2 of 5 images shows "3/5".
				setTitleText(true, (position + 1) + "/" + imageList.size());
			}
		});
	}
}
