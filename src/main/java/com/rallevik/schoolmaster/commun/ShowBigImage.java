/*
 * Shows a full-screen, swipeable gallery of chat images passed in the Intent, opening at a given
 * index. onCreate builds one ShowPictureFragment per ChatImageBean, giving each its bean and the
 * starting index. It hands the list to MessagePagerAdapter and jumps to that index, and
 * onPageSelected keeps the "n/total" label current.
 */
package com.rallevik.schoolmaster.commun;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.bean.ChatImageBean;
import com.viewpagerindicator.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览大图的activity
 */

public class ShowBigImage extends FragmentActivity implements ViewPager.OnPageChangeListener {

	private ArrayList<ChatImageBean> picUrl;
	private HackyViewPager viewPager_show;
	private TextView view_text_page;
	private List<Fragment> fragments;

	public static final String PICTURE_URL = "picture_url";
	public static final String PICTURE_POSITION = "picture_position";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_big_image1);
		super.onCreate(savedInstanceState);

		initView();
		initLisener();
		
		fragments = new ArrayList<Fragment>();
		picUrl = (ArrayList<ChatImageBean>) getIntent().getSerializableExtra(PICTURE_URL);
		// Defaults to 0, the first image, when no position was passed.
		final int position = getIntent().getIntExtra(PICTURE_POSITION, 0);
		for (int i = 0; i < picUrl.size(); i++) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("pic_url", picUrl.get(i));
			// Every fragment receives the same starting position, not its own index.
			bundle.putInt("pic_position", position);
			ShowPictureFragment fragment = new ShowPictureFragment();
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		// Sets the label directly, because the page listener is not guaranteed to fire for the
		// initial item.
		view_text_page.setText((position + 1) + "/" + picUrl.size());
		viewPager_show.setAdapter(new MessagePagerAdapter(getSupportFragmentManager(), fragments));
		// Called after setAdapter so that the index exists in the pager.
		viewPager_show.setCurrentItem(position);
		
	}

	private void initLisener() {
		viewPager_show.setOnPageChangeListener(this);
	}

	private void initView() {
		viewPager_show = (HackyViewPager) findViewById(R.id.show_pic_viewpager);
		view_text_page = (TextView) findViewById(R.id.show_picture_txtview);
	}

	public class MessagePagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> list;

		public MessagePagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}
		
		/**
		 * 绑定数据
		 * 
		 * @param list
		 *            页面集合
		 */
		public void bindData(List<Fragment> list) {
			// Replaces the held list; getItem and getCount read from whichever list is current.
			this.list = list;
		}
		
		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is zero-based, so page index 0 of 4 shows "1/4".
		view_text_page.setText((arg0 + 1) + "/" + picUrl.size());
	}

}
