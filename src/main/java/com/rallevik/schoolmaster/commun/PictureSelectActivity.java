/*
 * Lets the user pick up to maxNum local JPEG/PNG images from a grid, or take a new photo, and
 * hands the result back to the caller. A background thread queries MediaStore, collects image
 * paths, per-folder details and a total count, then posts to mHandler so data2View builds the
 * adapter on the UI thread. A popup toggles the static isOriginal flag between standard and
 * original quality. That flag travels with every result. Results go back through three paths: Send
 * returns the selected list directly; the preview screen (YU_LAN_PIC) confirms the selection; and
 * the camera path (request 18, then SEND_CAMERA) returns a single file path with result code 18.
 */
package com.rallevik.schoolmaster.commun;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.utils.EaseCommonUtils;
import com.easemob.util.PathUtil;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.PictureSelectAdapter;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.ImageFloder;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * @说明：图片选择界面
 */
public class PictureSelectActivity extends BaseActivity implements
		View.OnClickListener {

	private List<String> mImgs;

	private GridView mGirdView;
	private File mImgDir;
	private PictureSelectAdapter mAdapter;

	private HashSet<String> mDirPaths = new HashSet<String>();
	private int mPicsSize;
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();

	private TextView mChooseDir;
	private TextView mImageCount, mChooseText_biao;
	int totalCount = 0;

	private TextView numTxt;
	private Button send;
	private PopupWindow popupWindow;
	private View contentView;

	// 返回请求码
	public static final int YU_LAN_PIC = 0x021;
	public static final int SEND_CAMERA = 99;
	/**
	 * Static, so the quality choice carries over to later instances in the same process until it
	 * is toggled again.
	 */
	public static boolean isOriginal = false;

	public static String ORIGINAL = "isOriginal";
	public static String PIC_LIST_KEY = "list";
	public static String IMG_URL_KEY = "imgUrl";

	/**
	 * Overwritten in onCreate by the maxNum extra before initView uses it, so the first counter
	 * label already shows the caller's limit.
	 */
	private int maxNum = 9;
	private File cameraFile;
	private List<String> allList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pictureselect);
		setTitleText(true, UIUtils.getString(R.string.img_contentdescription));
		setTitleRightText(true, UIUtils.getString(R.string.cancel));
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		maxNum = getIntent().getIntExtra("maxNum", 9);
		initView();
		getImages();
		initLisener();
		initPopWindow();
	}

	@Override
	protected void clickRightLayout(View v) {
		super.clickRightLayout(v);
		finish();
	}

	private void initPopWindow() {
		contentView = getLayoutInflater().inflate(R.layout.choose_image_pop,
				null);
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background drawable is what lets a focusable PopupWindow close on an outside touch or
		// the back key on older Android releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private void initLisener() {
		mChooseText_biao.setOnClickListener(this);
		mChooseDir.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	private void data2View() {
		// The toast only warns; the grid is still built, holding just the placeholder entry when
		// nothing was found.
		if (mImgDir == null) {
			Toast.makeText(getApplicationContext(), "一张图片没扫描到",
					Toast.LENGTH_SHORT).show();
		}
		sortList(mImgs, "");
		// A literal placeholder is inserted at index 0 ahead of the sorted images, so the first
		// grid cell is that entry and image i sits at position i + 1.
		mImgs.add(0, "拍照");
		allList = new ArrayList<String>();
		allList.addAll(mImgs);

		mAdapter = new PictureSelectAdapter(this, getApplicationContext(),
				mImgs, R.layout.picture_select_grid_item, numCallBack, maxNum);
		mAdapter.bindDirPath("");
		mGirdView.setAdapter(mAdapter);
		mImageCount.setText(new StringBuilder(String.valueOf(totalCount))
				.append("张").toString());
	}

	private PictureSelectAdapter.NumCallBack numCallBack = new PictureSelectAdapter.NumCallBack() {

		@Override
		public void getNum(int num) {
			// The adapter reports the current selection count, e.g. 3 picked with maxNum 9 shows
			// "(3/9)".
			numTxt.setText("(" + num + "/" + maxNum + ")");
		}
	};

	private List<String> sortList(List<String> list) {
		// Returns a reversed copy with the placeholder in front, e.g. [a, b, c] becomes [拍照, c, b,
		// a]; the input list is not changed.
		List<String> newList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			newList.add(0, list.get(i));
		}
		newList.add(0, "拍照");
		return newList;
	}

	private void sortList(List<String> list, final String dirPath) {
		Collections.sort(list, new Comparator<String>() {
			public int compare(String lhs, String rhs) {
				// Each entry is joined to dirPath as given; with an empty dirPath the entry string
				// itself is the path whose modification time is read.
				File lhsFile = new File(dirPath + lhs);
				File rhsFile = new File(dirPath + rhs);
				long lhstime = lhsFile.lastModified();
				long rhstime = rhsFile.lastModified();
				// Newer files sort first: lhs at 2000 and rhs at 1000 give a difference of 1000,
				// so the result is -1 and lhs comes before rhs.
				return lhstime - rhstime > 0 ? -1 : (lhstime - rhstime == 0 ? 0
						: 1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			// Redraws the grid when returning from another screen, for example after preview.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Created as a field of the activity, so it is bound to the UI thread's looper; the message's
	 * what value is ignored, and any message ends loading and fills the grid.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			data2View();
		};
	};

	/**
	 * 利用ContentProvider扫描手机中的所有图片
	 */
	private void getImages() {
		// Without mounted storage the scan never starts, mImgs stays unset and no message is
		// posted; mAdapter stays null, so Send and preview only show the "no photo chosen" toast.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog("正在加载");
		mImgs = new ArrayList<String>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String firstImage = null;

				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = PictureSelectActivity.this
						.getContentResolver();
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					// Every row is stored with its first character removed, and that shortened
					// string is what the grid and the sort work with.
					String filepath = path.substring(1);
					mImgs.add(filepath);
					if (firstImage == null) {
						firstImage = path;
					}
					File parentFile = new File(path).getParentFile();
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					ImageFloder imageFloder = null;

					// mDirPaths makes each folder count once, so a folder holding many images is
					// scanned on its first row only.
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						mDirPaths.add(dirPath);
						imageFloder = new ImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(firstImage);
					}

					if (parentFile.list() == null) {
						continue;
					}
					// Counts files in the folder by extension (.jpg, .png, .jpeg) and adds them to
					// totalCount, so the displayed total comes from the folder listings rather
					// than from the number of cursor rows.
					List<String> picSize = Arrays.asList(parentFile
							.list(new FilenameFilter() {
								@Override
								public boolean accept(File dir, String filename) {
									if (filename.endsWith(".jpg")
											|| filename.endsWith(".png")
											|| filename.endsWith(".jpeg"))
										return true;
									return false;
								}
							}));

					if (picSize == null) {
						picSize = new ArrayList<String>();
					}
					List<String> picSizes = picSize;
					int picSizeInt = picSizes.size();
					totalCount += picSizeInt;

					imageFloder.setCount(picSizeInt);
					sortList(picSizes, parentFile.getAbsolutePath() + "/");
					if (picSizes == null || picSizes.size() == 0) {
						continue;
					}
					// After the folder's files are sorted newest first, the folder's cover image
					// is its newest file.
					imageFloder
							.setFirstImagePath(parentFile.getAbsolutePath()
									+ "/" + picSizes.get(0));

					mImageFloders.add(imageFloder);

					// Tracks the folder with the most pictures; data2View uses it only to decide
					// whether to warn that nothing was found.
					if (picSizeInt > mPicsSize) {
						mPicsSize = picSizeInt;
						mImgDir = parentFile;
					}
				}
				mCursor.close();
				mDirPaths = null;
				// Hands control back to the UI thread; mImgs and totalCount are read there only
				// after this point.
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();

	}

	private void initView() {
		send = (Button) findViewById(R.id.send);
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		numTxt = (TextView) findViewById(R.id.select_has_seleted);
		mChooseText_biao = (TextView) findViewById(R.id.id_choose_biao);
		// Starts the counter at zero against the limit, e.g. "(0/9)" with the default.
		numTxt.setText("(0/" + maxNum + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_choose_dir:
			// Preview needs at least one selected image; with none, only a toast appears.
			if (mAdapter == null || mAdapter.getImgPathList() == null
					|| mAdapter.getImgPathList().size() <= 0) {
				showToast("您还没选择照片");
				return;
			}
			Intent intent = new Intent(getApplicationContext(),
					PreViewPhotoActivity.class);
			intent.putExtra(PIC_LIST_KEY, mAdapter.getImgPathList());
			intent.putExtra(ORIGINAL, isOriginal);
			startActivityForResult(intent, YU_LAN_PIC);
			break;
		case R.id.id_choose_biao:
			popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.send:
			if (mAdapter == null || mAdapter.getImgPathList() == null
					|| mAdapter.getImgPathList().size() <= 0) {
				showToast("您还没选择照片");
				return;
			}
			Intent intent1 = new Intent();
			// The selected list and the quality flag are returned with RESULT_OK, and the screen
			// closes.
			intent1.putExtra(PIC_LIST_KEY, mAdapter.getImgPathList());
			intent1.putExtra(ORIGINAL, isOriginal);
			setResult(RESULT_OK, intent1);
			finish();
			break;
		case R.id.choose_image_biaoqing:
			isOriginal = false;
			mChooseText_biao.setText("标清");
			popupWindow.dismiss();
			break;
		case R.id.choose_image_yuantu:
			isOriginal = true;
			mChooseText_biao.setText("原图");
			popupWindow.dismiss();
			break;
		case R.id.choose_image_cancel:
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * select picture from camera
	 */
	public void selectPicFromCamera() {
		if (!EaseCommonUtils.isExitsSdcard()) {
			String st = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
			return;
		}

		// The name joins the user name and the current time in milliseconds, so successive shots
		// get distinct files.
		cameraFile = new File(PathUtil.getInstance().getImagePath(), GlobleApplication.getInstance().getUserName()+ System.currentTimeMillis() + ".jpg");
		Log.i("Log", cameraFile + "照相获取的图片");
		cameraFile.getParentFile().mkdirs();
		Log.i("Log", cameraFile.getParentFile().mkdirs() + "照相获取的图片的根路径");
		// EXTRA_OUTPUT makes the camera write the full image to cameraFile; request code 18 marks
		// this launch in onActivityResult.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), 18);
		Log.i("Log", cameraFile + "zhaoxiang");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch below needs RESULT_OK; the resultCode checks inside repeat that condition.
		if (resultCode == RESULT_OK) {
			if (requestCode == 18) {
				// The captured file is first shown in preview; confirming there returns with
				// SEND_CAMERA.
				Intent aintent = new Intent(getApplicationContext(),PreViewPhotoActivity.class);
				Log.i("Log", cameraFile.getAbsolutePath() + "跳转的时候图片的路径");
				aintent.putExtra(PreViewPhotoActivity.IMG_URL_KEY, cameraFile.getAbsolutePath());
				startActivityForResult(aintent, SEND_CAMERA);
			}
			if (requestCode == SEND_CAMERA && resultCode == RESULT_OK) {
				Intent intent2 = new Intent();
				intent2.putExtra("path", cameraFile.getAbsolutePath());
				// The quality flag comes from the preview result, not from isOriginal, and result
				// code 18 tells the caller that the result carries one camera path under "path".
				intent2.putExtra(ORIGINAL, data.getBooleanExtra(ORIGINAL, false));
				setResult(18, intent2);
				finish();
			}
			if (requestCode == YU_LAN_PIC && resultCode == RESULT_OK) {
				Intent intent2 = new Intent();
				// Confirming in preview returns the adapter's current selection, so changes made
				// to it in the meantime are included.
				intent2.putExtra(PIC_LIST_KEY, mAdapter.getImgPathList());
				intent2.putExtra(ORIGINAL, isOriginal);
				setResult(RESULT_OK, intent2);
				finish();
			}
		}
	}

}
