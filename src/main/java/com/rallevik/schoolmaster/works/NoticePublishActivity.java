/*
 * Builds and submits a notice: the screen collects a title, up to 1000 characters of content, an
 * importance flag, a recipient target picked in ChoosePublishTargetActivity, and up to five images
 * in numbered slots. Images come from the local picker or, when an existing item is passed in, are
 * downloaded into a local folder; each slot's local path is kept in filePathMap under its slot
 * index. On save or publish, makePublish validates the input and queues one upload thread per
 * image, and the handler starts them one at a time: each successful upload records its remote URL
 * and posts message 1 again, and once the queue is empty LoadNoticePublishTask sends everything to
 * the server. An upload token is fetched shortly after creation and refreshed every ten minutes by
 * tokenTask, which onDestroy cancels.
 */
package com.rallevik.schoolmaster.works;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.TokenResponse;
import com.rallevik.schoolmaster.commun.BaseActivity;
import com.rallevik.schoolmaster.commun.calendar.tools.ImageUtils;
import com.rallevik.schoolmaster.file.manager.DownloadProcessTask;
import com.rallevik.schoolmaster.newbeans.ClassInfo;
import com.rallevik.schoolmaster.newbeans.Files;
import com.rallevik.schoolmaster.newbeans.Item;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.newbeans.PublishResponse;
import com.rallevik.schoolmaster.service.NoticePublishService;
import com.rallevik.schoolmaster.service.PersonInfoService;
import com.rallevik.schoolmaster.utils.AbImageUtil;
import com.rallevik.schoolmaster.utils.ImageUtil;
import com.rallevik.schoolmaster.utils.StringUtils;
import com.rallevik.schoolmaster.view.CustomProgressDialog;
import com.rallevik.schoolmaster.view.Dialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布通知
 */
public class NoticePublishActivity extends BaseActivity implements OnTabAactivityResultListener, OnTabListener {

	private EditText titleEt, targetEt, contentEt;

	private Button importantBtn, saveBtn, publishBtn, oneBtn, twoBtn, threeBtn, fourBtn, fiveBtn;

	private ImageView addtargetBtn, oneIv, twoIv, threeIv, fourIv, fiveIv;

	/**
	 * Starts true. LoadNoticePublishTask sends Major "0" when this is true and "1" otherwise, and
	 * setViews applies the same mapping in reverse when loading an item.
	 */
	private boolean important = true;

	private TextView textnumTv;

	/**
	 * stype starts as "3", the value onTab sets for tab A; it selects which target list and target
	 * string are validated and sent. personId stays "" when the application has none, and
	 * makePublish then returns without feedback. token is filled by getToken, and updateUserAvatar
	 * will not upload while it is null or empty.
	 */
	private String orgId, personStype, stype = "3", personId = "", token;

	/**
	 * Request codes that onTabActivityResult uses to tell a picked image from a chosen target.
	 */
	private int REQUEST_CODE_LOCAL = 19;

	private int REQUEST_CODE_TARGET = 20;

	/**
	 * Slot index (0 to 4) of the add button last tapped. sendPicByUri stores the picked image in
	 * this slot, and setImageBtnVisible reveals the next slot's button based on it.
	 */
	private int currentPos = 0;

	/**
	 * addImageBtnArr, btnStateArr and addImageArr are parallel arrays indexed by slot 0 to 4: the
	 * add button, the thumbnail, and whether the slot holds an image.
	 */
	private Button[] addImageBtnArr = new Button[5];

	/**
	 * Boolean elements start as null, so setViews must set all five to false before switchImageBtn
	 * unboxes them.
	 */
	private Boolean[] btnStateArr = new Boolean[5];

	private ImageView[] addImageArr = new ImageView[5];

	private CustomProgressDialog progressDialog;

	private Item item;

	private Person person;

	private ProgressBar loading1, loading2, loading3, loading4, loading5;

	/**
	 * Local file path for each occupied slot. A LinkedHashMap keeps insertion order, so uploads
	 * run in the order slots were first filled, not in slot order.
	 */
	private Map<Integer, String> filePathMap = new LinkedHashMap<Integer, String>();

	/**
	 * Remote URL for each uploaded slot, filled by upload callbacks. LoadNoticePublishTask looks
	 * up each key in filePathMap to get the file name and suffix.
	 */
	private Map<Integer, String> fileUrlMap = new LinkedHashMap<Integer, String>();

	private List<Files> filesList = new ArrayList<Files>();

	/**
	 * Queue of upload threads that have not finished. The head is removed only after its upload
	 * succeeds, so index 0 is always the upload in progress.
	 */
	private List<Thread> uploadTaskList = new ArrayList<Thread>();

	/**
	 * 1 for save and 2 for publish; LoadNoticePublishTask turns these into State "1" and "4".
	 */
	private int currentType = 1;

	/**
	 * Copies of the field texts kept current by the text watchers or by onTabActivityResult, so
	 * validation and the background task read strings instead of views. targetEtStr belongs to
	 * stype "3" and targetEtStr1 to stype "2".
	 */
	private String titleEtStr = "", targetEtStr = "", targetEtStr1 = "", contentEtStr = "";

	/**
	 * Image URLs from the Intent. Each entry is replaced in place by its local path once the file
	 * is available.
	 */
	private ArrayList<String> imageList;

	/**
	 * The target lists and checked classes travel to ChoosePublishTargetActivity and come back
	 * through onTabActivityResult.
	 */
	private ArrayList<String> targetList = new ArrayList<String>();

	private ArrayList<String> targetList1 = new ArrayList<String>();

	private ArrayList<ClassInfo> ClassForCheckedList = new ArrayList<ClassInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_publish_layout);

		// 获取登陆人信息
		if (!TextUtils.isEmpty(GlobleApplication.getInstance().getPersonId())) {
			personId = GlobleApplication.getInstance().getPersonId();
		}

		person = GlobleApplication.getInstance().person; // 获取用户登录的信息

		// Without a person or an org ID, orgId and personStype stay null and makePublish returns
		// silently.
		if (person != null && !TextUtils.isEmpty(person.getOrgId())) {
			orgId = person.getOrgId(); // 组织ID
			personStype = person.getStype(); // 获取用户写死的类型
		}

		// 获取Intent数据
		item = (Item) getIntent().getSerializableExtra("item");
		imageList = (ArrayList<String>) getIntent().getSerializableExtra("imageList");

		initViews();

		setViews();
		
		//获取token
		handler.postDelayed(tokenTask, 100);// 停留 100 毫秒后开始第一次运行。
	}

	/***
	 * 初始化View
	 */
	private void initViews() {
		titleEt = (EditText) findViewById(R.id.titleEt);
		targetEt = (EditText) findViewById(R.id.targetEt);
		contentEt = (EditText) findViewById(R.id.contentEt);
		importantBtn = (Button) findViewById(R.id.importantBtn);
		addtargetBtn = (ImageView) findViewById(R.id.addtargetBtn);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		publishBtn = (Button) findViewById(R.id.publishBtn);
		oneBtn = (Button) findViewById(R.id.oneBtn);
		twoBtn = (Button) findViewById(R.id.twoBtn);
		threeBtn = (Button) findViewById(R.id.threeBtn);
		fourBtn = (Button) findViewById(R.id.fourBtn);
		fiveBtn = (Button) findViewById(R.id.fiveBtn);
		textnumTv = (TextView) findViewById(R.id.textnumTv);
		oneIv = (ImageView) findViewById(R.id.oneIv);
		twoIv = (ImageView) findViewById(R.id.twoIv);
		threeIv = (ImageView) findViewById(R.id.threeIv);
		fourIv = (ImageView) findViewById(R.id.fourIv);
		fiveIv = (ImageView) findViewById(R.id.fiveIv);

		loading1 = (ProgressBar) findViewById(R.id.loading1);
		loading2 = (ProgressBar) findViewById(R.id.loading2);
		loading3 = (ProgressBar) findViewById(R.id.loading3);
		loading4 = (ProgressBar) findViewById(R.id.loading4);
		loading5 = (ProgressBar) findViewById(R.id.loading5);

		// Caps content at 1000 characters, which matches the remaining-count text the watcher
		// below computes.
		contentEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });

		titleEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					titleEtStr = s.toString();
				} else {
					titleEtStr = "";
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		contentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					contentEtStr = s.toString();
					// For example, 250 characters typed shows 750 remaining.
					textnumTv.setText("您还可以输入" + (1000 - (s.toString().length())) + "个字");
				} else {
					contentEtStr = "";
					textnumTv.setText("您还可以输入1000个字");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The target field cannot be edited by keyboard. Its text comes only from the chooser
		// result or onTab, and taps on it reach click through R.id.targetEt.
		targetEt.setFocusable(false); // 设置输入框中的光标不可用
		targetEt.setFocusableInTouchMode(false); // 设置输入框中的光标不可用
	}

	private void setViews() {
		addImageBtnArr[0] = oneBtn;

		addImageBtnArr[1] = twoBtn;

		addImageBtnArr[2] = threeBtn;

		addImageBtnArr[3] = fourBtn;

		addImageBtnArr[4] = fiveBtn;

		addImageArr[0] = oneIv;

		addImageArr[1] = twoIv;

		addImageArr[2] = threeIv;

		addImageArr[3] = fourIv;

		addImageArr[4] = fiveIv;

		btnStateArr[0] = false;

		btnStateArr[1] = false;

		btnStateArr[2] = false;

		btnStateArr[3] = false;

		btnStateArr[4] = false;

		// Edit mode: restore importance, title, content and images from the passed item.
		if (item != null) {
			// Major "0" means important, the same mapping LoadNoticePublishTask uses when sending.
			if ("0".equals(item.getMajor())) {
				important = true;
				importantBtn.setBackgroundResource(R.drawable.state_bg_red1);
			} else {
				important = false;
				importantBtn.setBackgroundResource(R.drawable.state_bg_gray2);
			}

			if (!TextUtils.isEmpty(item.getTitle())) {
				titleEt.setText(item.getTitle());
				titleEtStr = item.getTitle();
			}

			if (!TextUtils.isEmpty(item.getContent())) {
				contentEt.setText(item.getContent());
				contentEtStr = item.getContent();
			}

			// Only the first five images are used. With seven URLs, slots 0 to 4 are filled and
			// the rest are ignored. setImageBtnVisible2 shows each slot's spinner, and
			// setBtnViewByPos hides it once the file is ready.
			if (imageList != null && imageList.size() > 0) {
				if (imageList.size() > 5) {

					for (int i = 0; i < 5; i++) {
						setImageBtnVisible2(i);
						downloadPhotoFile(i, imageList.get(i));
					}
				} else {

					for (int i = 0; i < imageList.size(); i++) {
						setImageBtnVisible2(i);
						downloadPhotoFile(i, imageList.get(i));
					}
				}
			}
		}
	}

	/**
	 * Returns external storage plus DownloadProcessTask.RecorderFilePath and creates the folder if
	 * it is missing. Any exception yields null, and new File(null, name) then resolves to the bare
	 * name.
	 */
	private String getAudioFolderPath() {
		String path = null;
		try {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + DownloadProcessTask.RecorderFilePath;
			File file = new File(path);
			if (!file.exists())
				file.mkdirs();
		} catch (Exception e) {
			path = null;
		}
		return path;
	}

	/***
	 * 下载图片文件
	 * 
	 * @param url
	 *            图片地址
	 */
	private void downloadPhotoFile(final int pos, String url) {
		// The local copy is keyed by the URL's file name, so two URLs ending in the same name
		// share one local file.
		String name = StringUtils.getFileNameWithExtension(url);
		final File file = new File(getAudioFolderPath(), name);

		// Already downloaded: use the local file without a network request.
		if (file.exists()) {
			imageList.set(pos, file.getAbsolutePath());
			setBtnViewByPos(pos, imageList.get(pos));
		} else {
			// 获取文件
			final DownloadProcessTask task = new DownloadProcessTask(url, new DownloadProcessTask.FileOperateEventListener() {

				@Override
				public void onFileUploadProcess(int rate) {

				}

				@Override
				public void onFileUploadFinished(String filePath) {
				}

				@Override
				public void onSendMessageSuccess() {
				}

				@Override
				public void onSendMessageError(String msg) {
				}

				// After the download, the image is added to the gallery, its imageList entry is
				// replaced by the local path, and the slot is filled. setBtnViewByPos rejects a
				// path already present in another slot.
				@Override
				public void onFileDownloadFinish(String filePath) {
					saveImageToGallery(filePath);
					imageList.set(pos, filePath);
					setBtnViewByPos(pos, imageList.get(pos));
				}

			}, name);
			task.execute();
		}
	}

	/**
	 * 将图片信息保存至图库
	 * 
	 * @param path
	 */
	public void saveImageToGallery(String path) {
		// When a non-empty path does not decode to a drawable, the method returns before any
		// gallery insert or broadcast.
		if (!TextUtils.isEmpty(path)) {
			Drawable drawable = Drawable.createFromPath(path);
			if (drawable == null) {
				return;
			}
		}

		String fileName = StringUtils.getFileNameWithExtension(path);

		try {
			MediaStore.Images.Media.insertImage(getContentResolver(), path, fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// 最后通知图库更新
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
	}

	/***
	 * 控件点击事件
	 * 
	 * @param v
	 */
	public void click(View v) {
		// Click handler shared by the buttons, the target field and the thumbnails.
		switch (v.getId()) {
		case R.id.saveBtn:
			// Save and publish share makePublish; only currentType differs, and
			// LoadNoticePublishTask reads it later.
			currentType = 1;
			makePublish();
			break;
		case R.id.importantBtn:
			if (important) {
				important = false;
				importantBtn.setBackgroundResource(R.drawable.state_bg_gray2);
			} else {
				important = true;
				importantBtn.setBackgroundResource(R.drawable.state_bg_red1);
			}
			break;
		case R.id.publishBtn:
			currentType = 2;
			makePublish();
			break;
		case R.id.targetEt:
		// With stype "3" the chooser gets targetList and the checked classes; with "2" it gets
		// only targetList1 under the same "targetList" key.
		case R.id.addtargetBtn:

			Intent intent = new Intent(getApplicationContext(), ChoosePublishTargetActivity.class);

			intent.putExtra("stype", stype);

			if ("3".equals(stype)) {
				intent.putExtra("targetList", targetList);
				intent.putExtra("ClassForCheckedList", ClassForCheckedList);
			} else if ("2".equals(stype)) {
				intent.putExtra("targetList", targetList1);
			}

			startActivityForResult(intent, REQUEST_CODE_TARGET);
			break;
		case R.id.oneBtn:
			// The slot's thumbnail is hidden before picking, and currentPos tells sendPicByUri
			// which slot receives the result.
			currentPos = 0;
			oneIv.setVisibility(View.GONE);
			selectPicFromLocal();
			break;
		case R.id.oneIv:
			// Tapping a thumbnail asks for confirmation, then switchImageBtn removes the image and
			// shifts later images down one slot.
			Dialog.showSelectDialog(this, "您要删除当前图片吗？", new Dialog.DialogClickListener() {

				@Override
				public void confirm() {
					switchImageBtn(0);
				}

				@Override
				public void cancel() {
				}
			}, "确定");
			break;
		case R.id.twoBtn:
			currentPos = 1;
			twoIv.setVisibility(View.GONE);
			selectPicFromLocal();
			break;
		case R.id.twoIv:
			Dialog.showSelectDialog(this, "您要删除当前图片吗？", new Dialog.DialogClickListener() {

				@Override
				public void confirm() {
					switchImageBtn(1);
				}

				@Override
				public void cancel() {
				}
			}, "确定");
			break;
		case R.id.threeBtn:
			currentPos = 2;
			threeIv.setVisibility(View.GONE);
			selectPicFromLocal();
			break;
		case R.id.threeIv:
			Dialog.showSelectDialog(this, "您要删除当前图片吗？", new Dialog.DialogClickListener() {

				@Override
				public void confirm() {
					switchImageBtn(2);
				}

				@Override
				public void cancel() {
				}
			}, "确定");
			break;
		case R.id.fourBtn:
			currentPos = 3;
			fourIv.setVisibility(View.GONE);
			selectPicFromLocal();
			break;
		case R.id.fourIv:
			Dialog.showSelectDialog(this, "您要删除当前图片吗？", new Dialog.DialogClickListener() {

				@Override
				public void confirm() {
					switchImageBtn(3);
				}

				@Override
				public void cancel() {
				}
			}, "确定");
			break;
		case R.id.fiveBtn:
			currentPos = 4;
			fiveIv.setVisibility(View.GONE);
			selectPicFromLocal();
			break;
		case R.id.fiveIv:
			Dialog.showSelectDialog(this, "您要删除当前图片吗？", new Dialog.DialogClickListener() {

				@Override
				public void confirm() {
					switchImageBtn(4);
				}

				@Override
				public void cancel() {
				}
			}, "确定");
			break;
		}
	}

	private void makePublish() {
		// Missing login data stops submission without any toast.
		if (TextUtils.isEmpty(personId) || TextUtils.isEmpty(orgId) || TextUtils.isEmpty(personStype)) {
			return;
		}

		if (TextUtils.isEmpty(titleEtStr)) {
			showToast("标题不能为空！");
			return;
		}

		// The target check follows the active tab: targetEtStr for "3", targetEtStr1 for "2".
		if ("3".equals(stype)) {
			if (TextUtils.isEmpty(targetEtStr)) {
				showToast("发布对象不能为空！");
				return;
			}
		} else if ("2".equals(stype)) {
			if (TextUtils.isEmpty(targetEtStr1)) {
				showToast("发布对象不能为空！");
				return;
			}
		}

		if (TextUtils.isEmpty(contentEtStr)) {
			showToast("内容不能为空！");
			return;
		}

		// Clears leftovers from an earlier attempt so a retry starts with an empty queue and fresh
		// results.
		uploadTaskList.clear();

		fileUrlMap.clear();

		filesList.clear();

		if (filePathMap.size() > 0) {
			for (Map.Entry<Integer, String> entry : filePathMap.entrySet()) {
				final String filePath = entry.getValue();
				final int pos = entry.getKey();

				// Threads are created here but not started. Each one scales its image and uploads
				// it, and pos is captured so the URL lands under the same slot key in fileUrlMap.
				uploadTaskList.add(new Thread(new Runnable() {

					@Override
					public void run() {
						String path = ImageUtil.getScaledImage(mContext, filePath);
						updateUserAvatar(new File(path), pos);
					}
				}));
			}

			// With three images, message 1 starts thread 0. Its success removes it and posts 1
			// again, which starts the next one. After the third, the list is empty and message 1
			// launches LoadNoticePublishTask.
			handler.sendEmptyMessage(1);
		} else {

			// No images: submit directly.
			new LoadNoticePublishTask().executeOnExecutor(GlobleApplication.getInstance().es);
		}

	}

	/***
	 * 设置文字、图片等控件状态
	 * 
	 * @param pos
	 * @param path
	 */
	@SuppressLint("NewApi")
	private void setBtnViewByPos(int pos, String path) {
		if (TextUtils.isEmpty(path)) {
			showToast("文件路径为空！");
			return;
		}

		// A path already stored in any slot is refused with a toast, so one file cannot fill two
		// slots.
		if (filePathMap.size() > 0) {
			for (Map.Entry<Integer, String> entry : filePathMap.entrySet()) {
				if (path.equals(entry.getValue())) {
					showToast("文件重复！");
					return;
				}
			}
		}

		// Reveals the add button after currentPos before this slot is marked occupied.
		setImageBtnVisible();

		filePathMap.put(pos, path);

		btnStateArr[pos] = true;

		addImageBtnArr[pos].setVisibility(View.GONE);

		addImageArr[pos].setVisibility(View.VISIBLE);

		// The thumbnail is decoded at a third by a fifth of the screen width to limit memory use.
		addImageArr[pos].setBackground(new BitmapDrawable(ImageUtil.decodeScaleImage(path, GlobalConstant.screenW / 3, GlobalConstant.screenW / 5)));

		// Hides the spinner that setImageBtnVisible2 showed for downloads; for picked images it is
		// already hidden.
		switch (pos) {
		case 0:
			loading1.setVisibility(View.GONE);
			break;
		case 1:
			loading2.setVisibility(View.GONE);
			break;
		case 2:
			loading3.setVisibility(View.GONE);
			break;
		case 3:
			loading4.setVisibility(View.GONE);
			break;
		case 4:
			loading5.setVisibility(View.GONE);
			break;
		}
	}

	private void sendPicByUri(Uri selectedImage) {
		// Turns the picked URI into a file path: a content query reads the "_data" column, and
		// with no cursor the URI's own path is treated as a file path.
		Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		String st8 = getResources().getString(R.string.cant_find_pictures);
		if (cursor != null) {
			String picturePath = null;
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex("_data");
				if (columnIndex >= 0) {
					picturePath = cursor.getString(columnIndex);
				}
			}
			cursor.close();
			// Both a missing value and the literal text "null" count as not found.
			if (picturePath == null || picturePath.equals("null")) {
				// 没有找到图片
				if (!st8.equals("")) {
					Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				return;
			}
			setBtnViewByPos(currentPos, picturePath);
		} else {
			// 其它地方选择的图片
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				// 没有找到图片
				if (!st8.equals("")) {
					Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				return;
			}
			setBtnViewByPos(currentPos, file.getAbsolutePath());
		}
	}

	/***
	 * 从本地选择图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 the generic content picker filtered to images is used; otherwise the media
		// store's external image picker. The result arrives under REQUEST_CODE_LOCAL.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	@Override
	public void showToast(String str) {
		// Empty messages are skipped, so callers can pass a possibly empty server text.
		if (!str.equals("")) {
			Toast toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	private void showProgressDialog(String msg) {
		// 创建ProgressDialog对象
		if (progressDialog == null || !progressDialog.isShowing()) {
			// 实例化
			progressDialog = CustomProgressDialog.createDialog(this);

			progressDialog.setMessage(msg);

			progressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();

			// Nulling the field makes the next showProgressDialog create a fresh dialog.
			progressDialog = null;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; upload callbacks post
	 * here to drive the chain.
	 */
	private Handler handler = new Handler() {
		private int count;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Log.e("handleMessage()", "msg.what = " + msg.what);

			switch (msg.what) {
			// One step of the upload chain: start the head of the queue, or submit once nothing is
			// left.
			case 1:
				showProgressDialog("正在上传文件...");

				if (uploadTaskList.size() > 0) {
					// The head is removed only after success, so each time this runs, index 0 is a
					// thread not yet started.
					uploadTaskList.get(0).start();
				} else {
					dismissProgressDialog();

					new LoadNoticePublishTask().executeOnExecutor(GlobleApplication.getInstance().es);
				}
				break;
			// Aborts the chain and drops pending uploads and collected URLs. filePathMap is kept,
			// so the user can press save or publish again.
			case 2:
				dismissProgressDialog();

				uploadTaskList.clear();

				fileUrlMap.clear();

				filesList.clear();
				break;
			}
		}
	};

	/***
	 * 上传图片
	 * 
	 * @param file
	 *            图片文件
	 * @param pos
	 *            图片位置
	 * @return
	 */
	public String updateUserAvatar(File file, final int pos) {
		// The result always comes back through fileUrlMap and the handler; the returned string
		// stays "".
		String vimageUrl = "";
		if (token != null && !"".equals(token)) {
			try {

				// The remote key is a timestamp in the "yyyyMMddHHmmssSSS" pattern plus ".jpg".
				String key = getTimeStamp();
				QiNiuUploadUtils qiNiuUploadUtils = new QiNiuUploadUtils();
				qiNiuUploadUtils.upImage(file, key, token, new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo rinfo, JSONObject response) {
						// On status 200, the response's "key" is appended to
						// GlobalConstant.IMAGE_URL to form the stored URL. An empty key or any
						// other status aborts through message 2.
						if (rinfo.statusCode == 200) {
							String downloadUrl = GlobalConstant.IMAGE_URL;
							String filepath = "";
							try {
								filepath = response.getString("key");

								System.out.println("----filePath-" + filepath);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							if (!TextUtils.isEmpty(filepath)) {
								fileUrlMap.put(pos, downloadUrl + filepath);

								if (uploadTaskList != null && uploadTaskList.size() > 0) {
									// The head is removed only after success, so the next message
									// 1 starts the following upload.
									uploadTaskList.remove(0); // 删除首个
								}

								handler.sendEmptyMessage(1);
							} else {
								showToast("上传文件出错！");
								handler.sendEmptyMessage(2);
							}
						} else {
							showToast(rinfo.error);
							handler.sendEmptyMessage(2);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without a token, uploading is impossible, so the chain is aborted right away.
			handler.sendEmptyMessage(2);
		}
		return vimageUrl;
	}

	private void finishDelay() {
		// Waits one second so the success dialog stays visible before the activity closes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dismissProgressDialog();
				NoticePublishActivity.this.finish();
			}
		}, 1000); // 延时1s
	}

	private String getTimeStamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = sdf.format(new Date());
		return time + ".jpg";
	}

	/**
	 * Runs on the handler and re-posts itself every ten minutes until onDestroy removes it.
	 */
	Runnable tokenTask = new Runnable() {
		public void run() {
			getToken();
			handler.postDelayed(this, 1000 * 60 * 10);// 1000*60*10 每隔10分钟运行一次
		}
	};

	public void getToken() {
		new AsyncTask<String, Integer, TokenResponse>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected TokenResponse doInBackground(String... params) {
				// Requests an upload token with file type "0". A null result is ignored, and token
				// keeps its previous value.
				String fileType = "0";
				TokenResponse result = PersonInfoService.getToken(fileType);// 获取上传token
				return result;
			}

			@Override
			protected void onPostExecute(TokenResponse result) {
				if (result != null) {
					// Response code "0000" means success, and the image token becomes the upload
					// token; otherwise a non-empty server message is shown.
					if (result.getRspCode().trim().equals("0000")) {// 获取成功
						token = result.getImageToken();
					} else {
						if (!result.getRspInfo().equals("")) {
							Toast.makeText(getApplicationContext(), result.getRspInfo(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}.execute();
	}

	private class LoadNoticePublishTask extends AsyncTask<Void, Void, PublishResponse> {
		/**
		 * These values are computed in doInBackground and passed to
		 * NoticePublishService.getPublish.
		 */
		private String Id = "", State, Major, RecRole;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgressDialog("正在提交中...");
		}

		@Override
		protected PublishResponse doInBackground(Void... params) {
			PublishResponse result = null;

			// Save is sent as State "1" and publish as State "4".
			if (currentType == 1) {
				State = "1";
			} else if (currentType == 2) {
				State = "4";
			}

			if (important) {
				Major = "0";
			} else {
				Major = "1";
			}

			// One Files entry per uploaded image. Name and suffix come from the local path:
			// "/x/photo.png" gives suffix "png". Each entry gets a timestamp id and stype "1".
			if (fileUrlMap != null && fileUrlMap.size() > 0) {
				for (Map.Entry<Integer, String> entry : fileUrlMap.entrySet()) {
					String filePath = filePathMap.get(entry.getKey());

					String name = "";
					String suffix = "";

					if (!TextUtils.isEmpty(filePath)) {
						name = StringUtils.getFileNameWithExtension(filePath);
						suffix = filePath.substring(filePath.lastIndexOf(".") + 1);
					}

					Files f = new Files();

					f.setId(getTimeStamp());
					f.setName(name);
					f.setStype("1");
					f.setSuffix(suffix);
					f.setUrl(entry.getValue());

					filesList.add(f);
				}
			}

			if ("3".equals(stype)) {// 教师/学生转换
				// The role is the first bracketed segment: "[教师][一班]" gives "[教师]", so RecRole is
				// "2".
				String roleStr = targetEtStr.substring(targetEtStr.indexOf("["), targetEtStr.indexOf("]") + 1); // 截取

				if ("[教师]".equals(roleStr)) {
					RecRole = "2";
				} else if ("[学生]".equals(roleStr)) {
					RecRole = "1";
				} else if ("[教师/学生]".equals(roleStr)) {
					RecRole = "3";
				}

			} else if ("2".equals(stype)) {
				// For stype "2" the whole target string is the role in brackets. Text that matches
				// none of the three leaves RecRole null.
				if ("[教师]".equals(targetEtStr1)) {
					RecRole = "2";
				} else if ("[学生]".equals(targetEtStr1)) {
					RecRole = "1";
				} else if ("[教师/学生]".equals(targetEtStr1)) {
					RecRole = "3";
				}
			}

			// A new notice is sent with an empty Id.
			if (item != null && !TextUtils.isEmpty(item.getId())) {
				Id = item.getId();
			} else {
				Id = "";
			}

			result = NoticePublishService
					.getPublish(Id, personId, orgId, personStype, titleEtStr, contentEtStr, State, "1", stype, Major, "", "1", targetEtStr, filesList, "", "", RecRole, ClassForCheckedList);

			return result;
		}

		@Override
		protected void onPostExecute(PublishResponse result) {
			super.onPostExecute(result);

			// On "0000": show the success dialog, open NoticeMainActivity with a saved or
			// published flag, and finish after one second. RESULT_OK is set only when editing an
			// item.
			if (result != null) {
				if ("0000".equals(result.getRespCode())) {
					Intent intentNoticeMain = new Intent(getApplicationContext(), NoticeMainActivity.class);

					if (currentType == 1) {
						createLoadingDialog(NoticePublishActivity.this, "保存成功！", true).show();
						intentNoticeMain.putExtra("noticeSaved", true);
					} else if (currentType == 2) {
						createLoadingDialog(NoticePublishActivity.this, "发布成功！", true).show();
						intentNoticeMain.putExtra("noticePublish", true);
					}

					dismissProgressDialog();

					startActivity(intentNoticeMain);

					finishDelay();

					if (item != null) {
						setResult(RESULT_OK);
					}

				} else {
					if (currentType == 1) {
						showToast("保存失败!");
					} else if (currentType == 2) {
						showToast("发布失败!");
					}
				}
			}

			// Also runs after success and on a null result, so the progress dialog is never left
			// open; a null result shows no toast.
			dismissProgressDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards to onTabActivityResult, which is also the entry point for results delivered
		// through OnTabAactivityResultListener.
		onTabActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; a cancelled pick changes nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_LOCAL && data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					sendPicByUri(selectedImage);
				}
			}

			if (requestCode == REQUEST_CODE_TARGET && data != null) {
				if ("3".equals(stype)) {
					targetList = (ArrayList<String>) data.getSerializableExtra("targetList");
				} else if ("2".equals(stype)) {
					targetList1 = (ArrayList<String>) data.getSerializableExtra("targetList");
				}

				if ("3".equals(stype)) {
					ClassForCheckedList = (ArrayList<ClassInfo>) data.getSerializableExtra("ClassForCheckedList");
				}

				// A result without these extras leaves nulls, which are replaced with empty lists
				// so later reads and the next chooser launch work.
				if (targetList == null) {
					targetList = new ArrayList<String>();
				}

				if (targetList1 == null) {
					targetList1 = new ArrayList<String>();
				}

				if (ClassForCheckedList == null) {
					ClassForCheckedList = new ArrayList<ClassInfo>();
				}

				// Example: targetList ["教师"] with classes 一班 and 二班 gives "[教师][一班][二班]".
				// LoadNoticePublishTask later extracts the first bracket as the role.
				if ("3".equals(stype) && ClassForCheckedList.size() > 0) {
					StringBuilder sb = new StringBuilder();

					for (ClassInfo classInfo : ClassForCheckedList) {
						sb.append("[");
						sb.append(classInfo.getName());
						sb.append("]");
					}

					targetEtStr = "[" + targetList.get(0) + "]" + sb.toString();

					targetEt.setText(targetEtStr);
				} else {
					// Tab B (stype "2"), or no class chosen: the target holds only the bracketed role
					// taken from the first entry.
					targetEtStr1 = "[" + targetList1.get(0) + "]";

					targetEt.setText(targetEtStr1);
				}
			}
		}
	}

	/**
	 * These flags record which add buttons have been revealed; only the first slot's button starts
	 * out visible.
	 */
	private boolean isShowForOne = true;

	private boolean isShowForTwo = false;

	private boolean isShowForThree = false;

	private boolean isShowForFour = false;

	private boolean isShowForFive = false;

	/**
	 * Reveals the add button after the current slot. Slot 4 has no next button, so picking into it
	 * reveals nothing.
	 */
	private void setImageBtnVisible() {
		switch (currentPos) {
		case 0:
			twoBtn.setVisibility(View.VISIBLE);
			isShowForTwo = true;
			break;
		case 1:
			threeBtn.setVisibility(View.VISIBLE);
			isShowForThree = true;
			break;
		case 2:
			fourBtn.setVisibility(View.VISIBLE);
			isShowForFour = true;
			break;
		case 3:
			fiveBtn.setVisibility(View.VISIBLE);
			isShowForFive = true;
			break;
		}

		if (!isShowForOne && !isShowForTwo && !isShowForThree && !isShowForFour && !isShowForFive) {
			oneBtn.setVisibility(View.VISIBLE);
			isShowForOne = true;
		}
	}

	private void setImageBtnVisible1(int pos) {
	}

	@SuppressLint("NewApi")
	private void switchImageBtn(int pos) {
		Log.e("switchImageBtn", "pos = " + pos);
		if (pos < 4) {
			// Next slot occupied: take its path, redraw this thumbnail, and continue from the next
			// slot. Example: slots 0 to 2 filled, delete 0: slot 0 gets 1's path, slot 1 gets 2's,
			// and slot 2 is cleared and shows its add button.
			if (btnStateArr[pos + 1]) {
				filePathMap.put(pos, filePathMap.get(pos + 1));

				addImageArr[pos].setBackground(new BitmapDrawable(getResources(), AbImageUtil.scaleImg(new File(filePathMap.get(pos)), ImageUtils.dp2px(getApplicationContext(), 60), ImageUtils
						.dp2px(getApplicationContext(), 50))));

				switchImageBtn(pos + 1);
			} else {
				btnStateArr[pos] = false;

				filePathMap.remove(pos);

				addImageArr[pos].setBackgroundResource(R.drawable.default_userinco);

				addImageArr[pos].setVisibility(View.GONE);

				addImageBtnArr[pos].setVisibility(View.VISIBLE);

				// Hides the following add button so only one empty slot offers adding.
				addImageBtnArr[pos + 1].setVisibility(View.GONE);
			}
		} else {
			// Slot 4 has no successor, so it is simply cleared.
			btnStateArr[pos] = false;

			filePathMap.remove(pos);

			addImageArr[pos].setBackgroundResource(R.drawable.default_userinco);

			addImageArr[pos].setVisibility(View.GONE);

			addImageBtnArr[pos].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same reveal as setImageBtnVisible but keyed by the given slot, and it also shows that slot's
	 * download spinner.
	 */
	private void setImageBtnVisible2(int pos) {
		switch (pos) {
		case 0:
			twoBtn.setVisibility(View.VISIBLE);
			isShowForTwo = true;
			loading1.setVisibility(View.VISIBLE);
			break;
		case 1:
			threeBtn.setVisibility(View.VISIBLE);
			isShowForThree = true;
			loading2.setVisibility(View.VISIBLE);
			break;
		case 2:
			fourBtn.setVisibility(View.VISIBLE);
			isShowForFour = true;
			loading3.setVisibility(View.VISIBLE);
			break;
		case 3:
			fiveBtn.setVisibility(View.VISIBLE);
			isShowForFive = true;
			loading4.setVisibility(View.VISIBLE);
			break;
		case 4:
			loading5.setVisibility(View.VISIBLE);
			break;
		}

		if (!isShowForOne && !isShowForTwo && !isShowForThree && !isShowForFour && !isShowForFive) {
			oneBtn.setVisibility(View.VISIBLE);
			isShowForOne = true;
		}
	}

	/***
	 * 自定义dialog
	 */
	private android.app.Dialog createLoadingDialog(Context context, String msg, boolean state) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progressdialog_no_deal, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView resultIcon = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

		tipTextView.setText(msg);// 设置加载信息
		if (state) {
			resultIcon.setImageResource(R.drawable.ok_icon);
		} else {
			resultIcon.setImageResource(R.drawable.no_ok_icon);
		}
		android.app.Dialog loadingDialog = new android.app.Dialog(context, R.style.loading_dialog1);// 创建自定义样式dialog
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(ImageUtils.dp2px(getApplicationContext(), 280), ImageUtils.dp2px(getApplicationContext(), 200)));// 设置布局

		return loadingDialog;

	}

	@Override
	public void onTab(String tag) {
		// Switching tabs changes stype and shows that tab's own target string; both strings are
		// kept, so switching back restores the earlier choice.
		if ("A".equals(tag)) {
			stype = "3";
			targetEt.setText(targetEtStr);
		}

		if ("B".equals(tag)) {
			stype = "2";
			targetEt.setText(targetEtStr1);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the ten-minute token refresh, which would otherwise keep firing after the activity
		// is gone.
		handler.removeCallbacks(tokenTask);
		super.onDestroy();
	}

	public void back(View view) {
		// Dismisses any progress dialog first so none stays attached when the activity closes.
		dismissProgressDialog();

		finish();
	}
}
