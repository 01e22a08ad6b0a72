/*
 * Shows a swipeable full-screen gallery of images whose URLs arrive in the launching intent.
 * onCreate builds one URL list: the "PictureInfoList" entries come first, followed by any
 * "imageUrlList" strings. It then opens the pager at "pointnumber", and photoUrl tracks whichever
 * page is selected. Tapping any photo slides the top bar out or back in. Long-pressing opens a
 * bottom popup whose save button downloads photoUrl and whose cancel button closes it. Both
 * buttons route through this activity's onClick.
 */
package com.rallevik.schoolmaster.works;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoview.PhotoView;
import com.photoview.PhotoViewAttacher;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.PhotoResponse;
import com.rallevik.schoolmaster.newbeans.PictureInfo;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.ImageUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.viewpagerindicator.HackyViewPager;

import java.util.ArrayList;

public class PicturePreViewActivity extends NetWorkActivity implements View.OnClickListener {
	/**
	 * Request code passed to sendConnection and matched again in onSuccess to recognise the
	 * picture-detail reply.
	 */
	public static final int REQUEST_SCHOOL_ALBUM_PICTURE_DETAIL = 1;

	private String orgId;
	private String albumId;
	private String pictureId;

	@ViewInject(R.id.hvp_view_pager)
	private HackyViewPager hvp_view_pager;
	@ViewInject(R.id.tv_picture_index)
	private TextView tv_picture_index;
	@ViewInject(R.id.fl_top)
	private FrameLayout fl_top;

	/**
	 * Activity-wide, so every page shares it: true while the top bar is in view, and each photo
	 * tap flips it.
	 */
	private boolean firstTouchDown = true;
	private PopupWindow popUpWindow;
	private ArrayList<PictureInfo> pictureInfos;
	/**
	 * Backing data for the pager, whose getCount reads its size. Every page index, the title
	 * counter and photoUrl all refer to positions in this combined list.
	 */
	private ArrayList<String> imageUrllist;
	private ArrayList<String> noticeImageUrllist;
	/**
	 * URL of the currently selected page. It is set once from pointnumber in onCreate, then on
	 * every page change, and the save button downloads it.
	 */
	private String photoUrl;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_preview);
		setTitleTitleBg(UIUtils.getColor(R.color.title_top_picture_preview_bg));
		initImageLoader(this);

		pictureInfos = new ArrayList<PictureInfo>();
		imageUrllist = new ArrayList<String>();
		if (imageUrllist != null)
			imageUrllist.clear();
		orgId = getIntent().getStringExtra("OrgId");
		albumId = getIntent().getStringExtra("AlbumId");
		pictureId = getIntent().getStringExtra("PictureId");
		// The extra may be absent, which leaves this null; the size check below covers that case.
		pictureInfos = (ArrayList<PictureInfo>) getIntent().getSerializableExtra("PictureInfoList");
		noticeImageUrllist = getIntent().getStringArrayListExtra("imageUrlList");
		// Zero-based index of the page to open first, which must fall inside the combined list or
		// get() throws. Example: 3 album pictures and pointnumber 1 give the title "2/3".
		int pointnumber = getIntent().getIntExtra("pointnumber", 0);
		if (pictureInfos != null && pictureInfos.size() > 0) {
			for (int i = 0; i < pictureInfos.size(); i++) {
				if (imageUrllist != null)
					imageUrllist.add(pictureInfos.get(i).getUrl());

			}
			// With notice URLs still to append, photoUrl is set after the append further down, so
			// the index covers the combined list.
			if (noticeImageUrllist == null || noticeImageUrllist.size() == 0)
				photoUrl = imageUrllist.get(pointnumber);
		}
		if (noticeImageUrllist != null && noticeImageUrllist.size() > 0)

		{
			if (noticeImageUrllist != null)
				imageUrllist.addAll(noticeImageUrllist);

			// Example: 2 album pictures plus 3 notice URLs and pointnumber 4 give the third notice
			// URL.
			photoUrl = imageUrllist.get(pointnumber);
		}
		// Title shows a one-based position over the total count.
		setTitleText(true, (pointnumber + 1) + "/" + imageUrllist.size());

		hvp_view_pager.setAdapter(new PicturePreViewAdapter());
		// Keeps two pages on each side attached, so swiping back nearby does not inflate and
		// reload those images again.
		hvp_view_pager.setOffscreenPageLimit(2);
		// The page listener is registered after this call, so opening the initial page does not
		// reach onPageSelected; the title and photoUrl were already set above.
		hvp_view_pager.setCurrentItem(pointnumber);
		hvp_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setTitleText(true, (position + 1) + "/" + imageUrllist.size());
				photoUrl = imageUrllist.get(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Must run before the adapter builds any page, because instantiateItem uses both imageLoader
	 * and options; onCreate calls it before setAdapter.
	 */
	public void initImageLoader(Context context) {
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtil.getDisplayImageHighQualityOptions();
	}

	/**
	 * Requests the detail for the intent's org, album and picture ids. onSuccess matches the reply
	 * by its request code and replaces the index title with the picture's name.
	 */
	private void getPictureDetail() {
		sendConnection("KJ05003", new String[] { "OrgId", "AlbumId", "PictureId" }, new String[] { orgId, albumId, pictureId }, REQUEST_SCHOOL_ALBUM_PICTURE_DETAIL, true, PhotoResponse.class);

	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_SCHOOL_ALBUM_PICTURE_DETAIL:
			PhotoResponse photoResponse = (PhotoResponse) result;
			if (photoResponse != null && photoResponse.getPictureDetail() != null) {
				setTitleText(true, photoResponse.getPictureDetail().getName());
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
	}

	/**
	 * Inflates a fresh page view for every position without recycling. That view doubles as the
	 * page key and is removed again in destroyItem.
	 */
	private class PicturePreViewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrllist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = View.inflate(mContext, R.layout.flipper_item, null);
			PhotoView imageView = (PhotoView) v.findViewById(R.id.img);
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					if (firstTouchDown) {
						firstTouchDown = false;
						seeTop(false);
					} else {
						firstTouchDown = true;
						seeTop(true);
					}

				}
			});
			// All pages share one long-press listener, so the popup always acts on photoUrl rather
			// than on the pressed view.
			imageView.setOnLongClickListener(longClickListener);
			imageLoader.displayImage(imageUrllist.get(position), imageView, options);

			((ViewPager) container).addView(v, 0);
			return v;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private void seeTop(boolean isVisible) {
		Animation animation;
		if (isVisible)
			animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
		else
			animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top);
		fl_top.startAnimation(animation);
		// Fill-after keeps the bar where the animation ends, so a slid-out bar stays out of view
		// instead of snapping back.
		animation.setFillAfter(true);
	}

	/**
	 * Each long press inflates a new popup and stores it in popUpWindow, so dismissWindow and
	 * onDestroy can close it. The share button is hidden, leaving save and cancel.
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		private Button btn_share;
		private Button btn_save_img;
		private Button btn_cancel;

		@Override
		public boolean onLongClick(View v) {
			View windowLayout = View.inflate(mContext, R.layout.operate_photo, null);
			windowLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) windowLayout.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

			btn_share = (Button) windowLayout.findViewById(R.id.btn_share);
			btn_save_img = (Button) windowLayout.findViewById(R.id.btn_save_img);
			btn_cancel = (Button) windowLayout.findViewById(R.id.btn_cancel);
			btn_share.setVisibility(View.GONE);
			btn_cancel.setOnClickListener(PicturePreViewActivity.this);
			btn_save_img.setOnClickListener(PicturePreViewActivity.this);
			popUpWindow = new PopupWindow(windowLayout);
			showWindows(windowLayout, popUpWindow);
			return true;
		}
	};

	/**
	 * Height -2 is wrap-content and width -1 is match-parent. The window is focusable and
	 * outside-touchable, so a tap outside closes it. It is anchored to the bottom of the
	 * activity's decor view.
	 */
	private void showWindows(View v, PopupWindow window) {
		v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.window_in));
		window.setHeight(-2);
		window.setWidth(-1);
		window.setContentView(v);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		window.update();
	}

	/**
	 * Does nothing when no popup exists or it is already closed, so onDestroy can call it without
	 * checks.
	 */
	private void dismissWindow() {
		if (popUpWindow != null && popUpWindow.isShowing()) {
			popUpWindow.setFocusable(false);
			popUpWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismissWindow();
			break;
		case R.id.btn_save_img:
			// Downloads the selected page's image, not necessarily the one that was long-pressed.
			ImageUtil.downloadPhotoFile(this, photoUrl);
			dismissWindow();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open popup so it does not outlive the activity's window.
		dismissWindow();

	}
}
