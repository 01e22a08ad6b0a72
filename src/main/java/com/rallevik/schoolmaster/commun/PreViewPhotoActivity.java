/*
 * Shows a swipeable, zoomable preview of one or more local images and lets the user toggle an
 * "original" flag before returning it to the caller. initData reads either a single path or a path
 * list from the launching Intent and builds one PhotoView per image, rotated when EXIF says so and
 * filled with a downsampled bitmap from getSmallBitmap. MyAdapter then hands those pre-built views
 * to the ViewPager. The listeners keep the page label and the original toggle icon in step.
 * photoList, imgUrlList and isOriginal are static, so they are shared by every instance and
 * outlive the activity.
 */
package com.rallevik.schoolmaster.commun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.photoview.PhotoView;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片预览页
 */
public class PreViewPhotoActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	public static ArrayList<String> imgUrlList;// 图片url集合
	public static String IMG_URL_KEY = "imgUrl";// 预览单张图片时传入图片url的key
	public static PhotoView[] photoList;// 存放展现图片view的数组
	private TextView pre_photo_page;// 页码
	/**
	 * Only overwritten when the Intent carries PictureSelectActivity.ORIGINAL; otherwise the value
	 * left by an earlier preview is kept.
	 */
	public static boolean isOriginal = false;
	private ImageView image_Original;// 是原图
	private Button but_send;
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_view_photo);
		setTitleText(true, UIUtils.getString(R.string.img_contentdescription));
		// 初始化用到的所有view
		initView();
		// 添加监听器
		initLisener();
		// 加载数据
		initData();
		// Must come after initData, because MyAdapter.getCount reads photoList.length and
		// photoList is only filled there.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setPageMargin(30);
	}

	@SuppressLint("NewApi")
	private void initData() {
		Intent intentFromPictureselect = getIntent();
		// Single-image mode; if the list extra is also present, the next block replaces photoList
		// and the page label.
		if (intentFromPictureselect.hasExtra(IMG_URL_KEY)) {
			photoList = new PhotoView[1];
			String imageUrl = intentFromPictureselect
					.getStringExtra(IMG_URL_KEY);
			PhotoView photoView = new PhotoView(this);
			
			// -1 stays the value when no orientation tag is readable; only ORIENTATION_ROTATE_90
			// rotates the view, and other tagged orientations are shown as decoded.
			int orientation = -1;
			try {
				ExifInterface exifInterface = new ExifInterface(imageUrl);
				orientation = exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, -1);
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					photoView.setRotation(90);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			setImageByUrl(photoView, imageUrl);
			photoList[0] = photoView;
			pre_photo_page.setText("1/1");
		}
		if (intentFromPictureselect.hasExtra(PictureSelectActivity.PIC_LIST_KEY)) {
			imgUrlList = (ArrayList<String>) intentFromPictureselect
					.getSerializableExtra(PictureSelectActivity.PIC_LIST_KEY);
			// One view per path, created eagerly, so every image is decoded here before the pager
			// is shown.
			photoList = new PhotoView[imgUrlList.size()];
			pre_photo_page.setText("1/" + photoList.length);
			for (int i = 0; i < imgUrlList.size(); i++) {
				PhotoView photoView = new PhotoView(this);
				
				int orientation = -1;
				try {
					ExifInterface exifInterface = new ExifInterface(imgUrlList.get(i));
					orientation = exifInterface.getAttributeInt(
							ExifInterface.TAG_ORIENTATION, -1);
					if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
						photoView.setRotation(90);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				setImageByUrl(photoView, imgUrlList.get(i));
				photoList[i] = photoView;
			}
		}
		if (intentFromPictureselect.hasExtra(PictureSelectActivity.ORIGINAL)) {
			isOriginal = intentFromPictureselect.getBooleanExtra(
					PictureSelectActivity.ORIGINAL, false);
		}
		// Sets the toggle icon from the resolved flag, whether it came from the Intent or was left
		// from a previous run.
		if (isOriginal) {
			image_Original.setImageResource(R.drawable.rb_checked_img_bg);
		} else {
			image_Original.setImageResource(R.drawable.rb_nomal_img_bg);
		}

	}

	private void initLisener() {
		image_Original.setOnClickListener(this);
		but_send.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.photo_viewPager);
		image_Original = (ImageView) findViewById(R.id.take_img_iv);
		but_send = (Button) findViewById(R.id.img_send);
		pre_photo_page = (TextView) findViewById(R.id.take_pic_image_pageIndex);
	}

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoList.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container)
					.removeView(photoList[position % photoList.length]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Adding a view that still has a parent throws; the exception is printed and the same
			// view is returned anyway.
			try {
				((ViewPager) container).addView(
						photoList[position % photoList.length], 0);
			} catch (Exception e) {
				System.out.println("异常是：" + e.toString());
			}
			return photoList[position % photoList.length];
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
		// The pager index is zero-based, so selecting the third of five pages shows "3/5".
		pre_photo_page.setText((arg0 + 1) + "/" + photoList.length);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_img_iv:// 是否为原图
			if (isOriginal) {// 发送的是原图
				isOriginal = false;
				image_Original.setImageResource(R.drawable.rb_nomal_img_bg);
			} else {// 不是原图，发送的是压缩图片
				isOriginal = true;
				image_Original.setImageResource(R.drawable.rb_checked_img_bg);
			}
			break;
		case R.id.img_send:// 发送动作
			Intent intent = new Intent();
			// Only the flag goes back to the caller; the image paths are not returned.
			intent.putExtra(PictureSelectActivity.ORIGINAL, isOriginal);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}

	}

	public void setImageByUrl(ImageView imageView, String url) {

		Bitmap bit = getSmallBitmap(url);
		imageView.setImageBitmap(bit);

	}

	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and
	 * outHeight, and the second decodes with the computed sample size. RGB_565 stores 2 bytes per
	 * pixel instead of ARGB_8888's 4.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Returns 1 when the image fits within both limits; otherwise it rounds each side's ratio and
	 * takes the smaller one. Example: 1920x2560 against 480x800 gives a width ratio of 4 and a
	 * height ratio of round(3.2) = 3, so the result is 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options option,
			int reqWidth, int reqHeight) {
		int inSize = 1;

		int imgHeight = option.outHeight;
		int imgWidth = option.outWidth;

		if (imgHeight > reqHeight || imgWidth > reqWidth) {
			int heightRatio = Math.round((float) imgHeight
					/ (float) reqHeight);
			int widthRatio = Math.round((float) imgWidth / (float) reqWidth);

			if (heightRatio < widthRatio) {
				inSize = heightRatio;
			} else {
				inSize = widthRatio;
			}
		}
		return inSize;
	}

}
