/*
 * Edits one notice (title, recipients, content and up to five pictures) and sends it to the server
 * to be saved (state 1) or published (state 2). onCreate fills the form from intent extras and
 * asks for an upload token with KJ16002. A picked gallery image comes back through
 * onActivityResult and is uploaded with that token. When the upload completes, its remote URL goes
 * into fileUrlMap under its grid position and the local file is appended to the grid list, which
 * is the same object as picPathList. releaseNotice validates the form, turns fileUrlMap into
 * attachment XML and sends KJ06003. onSuccess then hands back saved or published flags and
 * finishes the screen one second later.
 */
package com.rallevik.schoolmaster.works;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.TokenResponse;
import com.rallevik.schoolmaster.commun.calendar.tools.ImageUtils;
import com.rallevik.schoolmaster.widget.MyGridView;
import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.Files;
import com.rallevik.schoolmaster.utils.DateFormateUtil;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.ImageUtil;
import com.rallevik.schoolmaster.utils.StringUtils;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布告知或保存------------------编辑
 */
public class NoticeEditActivity extends NetWorkActivity implements View.OnClickListener {

	/**
	 * 发布对象
	 */
	@ViewInject(R.id.et_notice_send_to_person)
	private EditText et_notice_send_to_person;
	/**
	 * 标题
	 */
	@ViewInject(R.id.et_notice_title)
	private EditText et_notice_title;
	/**
	 * 选择发布对象
	 */
	@ViewInject(R.id.btn_add)
	private Button btn_add;
	/**
	 * 图片展示列表
	 */
	@ViewInject(R.id.gv_picture)
	private MyGridView gv_picture;
	/**
	 * 内容
	 */
	@ViewInject(R.id.et_content)
	private EditText et_content;
	/**
	 * 当前内容输入框还可以输入的文字个数
	 */
	@ViewInject(R.id.tv_content_number_tip)
	private TextView tv_content_number_tip;
	/**
	 * 保存告知
	 */
	@ViewInject(R.id.btn_save)
	private RadioButton btn_save;
	/**
	 * 发布告知
	 */
	@ViewInject(R.id.btn_release)
	private RadioButton btn_release;

	/**
	 * 可以发布的图片的最大数量
	 */
	private int PICTUERE_MAX_COUNT = 5;

	/**
	 * Passed to sendConnection and returned as `where` in onSuccess, so the token reply can be
	 * told apart from the save or publish reply.
	 */
	private final static int REQUEST_GET_IMAGE_TOKEN = 1;
	private final static int REQUEST_NOTICE_RELEASE = 2;
	// 选择图库返回码
	private int REQUEST_CODE_LOCAL = 19;
	// 选择发布对象返回码
	private int REQUEST_CODE_TARGET = 20;
	/**
	 * Set from the KJ16002 reply in onSuccess and passed to UploadManager.put. It stays null until
	 * that reply arrives.
	 */
	private String token;
	// 告知id
	private String itemId;
	// 当前图片URL列表
	private ArrayList<String> picPathList;
	// 当前发布对象
	private String sendPerson;
	// 当前选中的图片位置
	private int currentPosition;
	// 图片列表适配器
	private MyPictureAdapter myPictureAdapter;
	// 接收班级id列表
	private ArrayList<String> classIdList;

	// 图片位置与上传后地址的对应关系
	private Map<Integer, String> fileUrlMap = new LinkedHashMap<Integer, String>();
	// 告知内容保存标识（1：保存；2：发布）
	private int state;
	/**
	 * Cleared and rebuilt from fileUrlMap on every releaseNotice call, then serialized by
	 * getFilesListXml.
	 */
	private List<Files> filesList = new ArrayList<Files>();
	/**
	 * Sent as RecRole. The chooser result replaces it with its receiverRole extra, which is null
	 * if that extra is absent.
	 */
	private String receiverRole = "1";// 接收对象的角色
	private ImageLoader imageLoader;
	protected DisplayImageOptions options;

	/**
	 * Only replaced inside putIntentData, and only while it already holds a dialog.
	 */
	Dialog tipDialog = null;

	/**
	 * Reads the extras for an existing notice; with no itemId the form is for a new notice.
	 * initViews runs before the text is set, so prefilled content already updates the
	 * remaining-characters tip through the watcher.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_edit);
		setTitleText(true, UIUtils.getString(R.string.tv_publish_notice));
		imageLoader = ImageLoaderUtil.getImageLoader();
		options = ImageLoaderUtil.getNoticeImageOptions();
		itemId = getIntent().getStringExtra("itemId");
		String title = getIntent().getStringExtra("title");
		sendPerson = getIntent().getStringExtra("sendPerson");
		String content = getIntent().getStringExtra("content");
		picPathList = getIntent().getStringArrayListExtra("imageUrlList");
		classIdList = getIntent().getStringArrayListExtra("classIdList");

		// Each prefilled URL is keyed by its list index so that it matches the adapter position.
		// For example, [u0, u1] becomes {0:u0, 1:u1}, so an edited notice resubmits its old
		// pictures as attachments.
		if (picPathList == null)
			picPathList = new ArrayList<String>();
		else {
			for (int i = 0; i < picPathList.size(); i++) {
				fileUrlMap.put(i, picPathList.get(i));
			}
		}

		initViews();

		if (!TextUtils.isEmpty(title)) {
			et_notice_title.setText(title);
		}
		if (!TextUtils.isEmpty(content)) {
			et_content.setText(content);
		}

		if (!TextUtils.isEmpty(sendPerson)) {
			et_notice_send_to_person.setText(sendPerson);
		}

		// The adapter keeps this same list object, so bindData and the delete dialog change
		// picPathList directly.
		myPictureAdapter = new MyPictureAdapter(mContext, picPathList);
		gv_picture.setAdapter(myPictureAdapter);

		// Requested once per creation. The reply arrives later in onSuccess.
		getToken();
	}

	/**
	 * 初始化相关事件
	 * 
	 */
	private void initViews() {
		btn_add.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_release.setOnClickListener(this);
		btn_release.setSelected(true);
		// Content is capped at 1000 characters. The watcher shows 1000 minus the current length,
		// so 40 typed characters show 960 left.
		et_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });
		// 对事件的详细内容进行监听，对输入的字数进行提示
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					tv_content_number_tip.setText("您还可以输入" + (1000 - s.toString().length()) + "个字");
				} else {
					tv_content_number_tip.setText("您还可以输入" + 1000 + "个字");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The recipient field cannot take focus, so its text comes only from the intent or from
		// the chooser result.
		et_notice_send_to_person.setFocusable(false);
		et_notice_send_to_person.setFocusableInTouchMode(false);
	}

	/*
	 * 调用系统图库
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// 打开图库
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * After 1000 ms, on a Handler bound to the calling thread, it hides the progress dialog and
	 * closes the screen.
	 */
	private void finishDelay() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				finish();
			}
		}, 1000);
	}

	/***
	 * 获取七牛标识，
	 */
	public void getToken() {
		// The single property fileType is sent as "0". The reply is parsed as TokenResponse and
		// read in onSuccess.
		String[] properties = new String[] { "fileType" };
		String[] values = new String[] { "0" };
		sendConnection("KJ16002", properties, values, REQUEST_GET_IMAGE_TOKEN, false, TokenResponse.class);
	}

	/**
	 * 发布、保存告知
	 * <p>
	 * 
	 * @param state
	 *            1：保存；2：发布
	 */
	private void releaseNotice(String state) {
		// Checks title, recipient and content in that order and shows a toast for the first empty
		// one without sending anything. An empty id means a new notice; otherwise itemId is sent
		// so the existing one is updated.
		String USER_ID = GlobalConstant.PERSON_ID;
		String ORG_ID = GlobalConstant.ORGID;
		String USER_SORT = "1";
		String id = "";
		if (!TextUtils.isEmpty(itemId)) {
			id = itemId;
		}
		String title = et_notice_title.getText().toString().trim();
		String recipient_object = et_notice_send_to_person.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			ToastUtil.show(mContext, "标题不能为空!");
		} else if (TextUtils.isEmpty(recipient_object)) {
			ToastUtil.show(mContext, "发布对象不能为空!");
		} else if (TextUtils.isEmpty(content)) {
			ToastUtil.show(mContext, "内容不能为空!");
		} else {
			if ("1".equals(state)) {
				showProgressDialog("正在保存...");
			} else {
				showProgressDialog("正在发布...");
			}

			// 重新组装附件，避免重复提交时附件重复
			filesList.clear();
			if (fileUrlMap != null && fileUrlMap.size() > 0) {
				for (Map.Entry<Integer, String> entry : fileUrlMap.entrySet()) {
					String filePath = entry.getValue();
					String fileName = "";
					String suffix = "";
					if (!TextUtils.isEmpty(filePath)) {
						fileName = StringUtils.getFileNameWithExtension(filePath);
						// The suffix is the text after the last dot, so "a.jpg" gives "jpg". With
						// no dot, lastIndexOf returns -1, the start index becomes 0 and the whole
						// path is kept.
						suffix = filePath.substring(filePath.lastIndexOf(".") + 1);
					}
					Files f = new Files();
					// The id is the current time to the second.
					f.setId(DateFormateUtil.dateFormatCurrentTime("yyyyMMddHHmmss"));
					f.setName(fileName);
					f.setStype("1");
					f.setSuffix(suffix);
					f.setUrl(filePath);
					filesList.add(f);
				}
			}
			// Names and values are paired by index. The two entries with empty names carry the raw
			// attachment XML and the RecClass XML. The state string matches the int field state
			// that onClick sets just before the call.
			sendConnection("KJ06003",
					new String[] { "Id", "PersonId", "personOrgId", "personStype", "Title", "Content", "State", "Type",
							"Stype", "Major", "SmsContent", "IsConsult", "SelDesc", "", "RecRole", "" },
					new String[] { id, USER_ID, ORG_ID, USER_SORT, title, content, state, "1", "2", "", "", "1",
							recipient_object, getFilesListXml(filesList), receiverRole, getClassesIdXml(classIdList) },
					REQUEST_NOTICE_RELEASE, false, TokenResponse.class);

		}

	}

	/**
	 * 添加班级id
	 * 
	 * <p>
	 */
	private String getClassesIdXml(List<String> classIdList) {
		// For example, ["a","b"] gives "<RecClass>a</RecClass><RecClass>b</RecClass>". A null or
		// empty list gives "".
		StringBuilder classIds = new StringBuilder();
		if (classIdList != null && classIdList.size() > 0) {
			for (int i = 0; i < classIdList.size(); i++) {
				classIds.append("<RecClass>");
				classIds.append(classIdList.get(i));
				classIds.append("</RecClass>");
			}
		} else {
			classIds.append("");
		}
		return classIds.toString();
	}

	/**
	 * 组装附件对象
	 * 
	 * @param files
	 *            附件（图片文件）列表
	 * @return 附件标签
	 */
	private String getFilesListXml(List<Files> files) {
		// Each record becomes one <Files> element with Id, Name, Url, Stype and Suffix children,
		// in list order. A null or empty list gives "".
		StringBuilder picFiles = new StringBuilder();
		if (files != null && files.size() > 0) {
			for (int i = 0; i < files.size(); i++) {
				picFiles.append("<Files>");
				picFiles.append("<Id>").append(files.get(i).getId()).append("</Id>");
				picFiles.append("<Name>").append(files.get(i).getName()).append("</Name>");
				picFiles.append("<Url>").append(files.get(i).getUrl()).append("</Url>");
				picFiles.append("<Stype>").append(files.get(i).getStype()).append("</Stype>");
				picFiles.append("<Suffix>").append(files.get(i).getSuffix()).append("</Suffix>");
				picFiles.append("</Files>");
			}
		}
		return picFiles.toString();
	}

	/**
	 * When editing an existing notice, it opens NoticeMainActivity with the result flags. For a
	 * new notice, it returns them to the caller through setResult. Both paths finish the screen
	 * after one second. A null reply only hides the progress dialog and leaves the screen open.
	 */
	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_GET_IMAGE_TOKEN:
			TokenResponse tokenResponse = (TokenResponse) result;
			if (tokenResponse != null) {
				token = tokenResponse.getImageToken();
			}
			break;
		case REQUEST_NOTICE_RELEASE:
			dismissProgressDialog();
			BaseEntity response = (BaseEntity) result;
			if (response != null) {
				if (!TextUtils.isEmpty(itemId)) {
					Intent data = new Intent(mContext, NoticeMainActivity.class);
					putIntentData(data);
					startActivity(data);
				} else {
					Intent data = new Intent();
					putIntentData(data);
					setResult(RESULT_OK, data);
				}
				finishDelay();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Uses the int field state set by onClick: 1 adds noticeSaved, 2 adds noticePublish, and any
	 * other value adds no flag.
	 */
	private void putIntentData(Intent data) {
		if (state == 1) {
			if (tipDialog != null) {
				dismissTipDialog();
				tipDialog = createLoadingDialog(mContext, "保存成功！", true);
				tipDialog.show();
			}
			data.putExtra("noticeSaved", true);
		} else if (state == 2) {
			if (tipDialog != null) {
				dismissTipDialog();
				tipDialog = createLoadingDialog(mContext, "发布成功！", true);
				tipDialog.show();
			}
			data.putExtra("noticePublish", true);
		}
	}

	/**
	 * Dismisses only when a dialog exists, the activity is not finishing and the dialog is
	 * showing.
	 */
	private void dismissTipDialog() {
		if (tipDialog != null) {
			if (!isFinishing()) {
				if (tipDialog.isShowing()) {
					tipDialog.dismiss();
				}
			}
		}
	}

	@Override
	public void onFailure(String stringMsg, Object result, int where) {
		dismissProgressDialog();
	}

	@Override
	public void onClick(View v) {
		// Release and save both set the field state before calling releaseNotice, because
		// putIntentData later reads that field.
		switch (v.getId()) {
		case R.id.btn_add:
			// 选择发布对象
			Intent intent = new Intent(getApplicationContext(), NoticeChooseReleaseObjectActivity.class);
			startActivityForResult(intent, REQUEST_CODE_TARGET);
			break;
		case R.id.btn_release:
			// 发布
			state = 2;
			releaseNotice("2");
			break;
		case R.id.btn_save:
			// 保存
			state = 1;
			releaseNotice("1");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK, such as a cancelled picker, are ignored for both request
		// codes.
		if (resultCode == RESULT_OK) {
			// 获取图片
			if (requestCode == REQUEST_CODE_LOCAL && data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					// 获取URI的图片路径
					String localBitmapUri = ImageUtil.getLocalBitmapUri(mContext, selectedImage);
					if (localBitmapUri != null) {
						upLoadPicture(localBitmapUri, currentPosition);
					}
				}
			}

			if (requestCode == REQUEST_CODE_TARGET && data != null) {
				// Role and class ids are replaced even when missing from the result. The recipient
				// text changes only when sendPerson is non-empty.
				receiverRole = data.getStringExtra("receiverRole");
				sendPerson = data.getStringExtra("sendPerson");
				classIdList = data.getStringArrayListExtra("classIdList");
				if (!TextUtils.isEmpty(sendPerson)) {
					et_notice_send_to_person.setText(sendPerson);
				}
			}
		}
	}

	/*
	 * 上传图片到七牛服务器
	 */
	private void upLoadPicture(final String localBitmapUri, final int position) {
		// 对图片进行压缩
		String scaledImagePath = ImageUtil.getScaledImage(mContext, localBitmapUri);
		// The compressed copy is uploaded, while the grid later shows the original local file.
		UploadManager uploadManager = new UploadManager(GlobalConstant.uploadConfig());
		String formateDate = DateFormateUtil.dateFormatCurrentTime("yyyyMMddHHmmss");
		// The key is built from the current time to the second, a random unique part, plus ".jpg".
		String key = String.valueOf(formateDate) + "_" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
		uploadManager.put(new File(scaledImagePath), key, token, new UpCompletionHandler() {

			@Override
			public void complete(String arg0, ResponseInfo arg1, JSONObject arg2) {
				try {
					if (arg2 != null && !TextUtils.isEmpty(arg2.getString("key"))) {
						String imageUrl = GlobalConstant.IMAGE_URL + arg2.getString("key");
						fileUrlMap.put(position, imageUrl);
						// 上传单张图片
						myPictureAdapter.bindData("file://" + localBitmapUri, true);
					} else {
						ToastUtil.show(mContext, "图片上传出错了");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	/**
	 * 图片展示列表数据适配器
	 * 
	 * 
	 */
	class MyPictureAdapter extends BaseAdapter {

		private ArrayList<String> list;
		private Context context;

		public MyPictureAdapter(Context mContext, ArrayList<String> picPathList) {
			super();
			this.context = mContext;
			this.list = picPathList;
		}

		/**
		 * Null data is ignored. With isAdd false, the grid is only redrawn.
		 */
		public void bindData(String data, boolean isAdd) {
			if (data != null) {
				if (isAdd) {// 需要添加
					list.add(data);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// One extra cell for the add button until the limit is reached. For example, 3
			// pictures give 4 cells, and 5 pictures give 5 cells with no add cell.
			return list.size() >= PICTUERE_MAX_COUNT ? PICTUERE_MAX_COUNT : list.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.gridview_notice_edit_add_picture_item, null);
				viewHolder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
				viewHolder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
				viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
				viewHolder.pb_load = (ProgressBar) convertView.findViewById(R.id.pb_load);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The add cell is the one right after the last picture. With 3 pictures, position 3
			// shows the button and hides the image and delete icon.
			if (list.size() <= PICTUERE_MAX_COUNT && position == list.size()) {// 此条为附加项
				viewHolder.btn_add.setVisibility(android.view.View.VISIBLE);
				viewHolder.iv_picture.setVisibility(android.view.View.INVISIBLE);
				viewHolder.iv_delete.setVisibility(android.view.View.INVISIBLE);
			} else if (position > PICTUERE_MAX_COUNT) {
				viewHolder.btn_add.setVisibility(android.view.View.GONE);
			} else {
				viewHolder.btn_add.setVisibility(android.view.View.INVISIBLE);
				viewHolder.iv_picture.setVisibility(android.view.View.VISIBLE);
				viewHolder.iv_delete.setVisibility(android.view.View.VISIBLE);
				// 加载图片
				imageLoader.displayImage(list.get(position), viewHolder.iv_picture, options);
			}
			// Listeners are set on every call because cells are recycled, and each one captures
			// this call's position.
			viewHolder.btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentPosition = position;
					// 点击添加
					selectPicFromLocal();
				}
			});

			viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除
					com.rallevik.schoolmaster.view.Dialog.showSelectDialog(mContext, "您确定删除当前图片吗？",
							new com.rallevik.schoolmaster.view.Dialog.DialogClickListener() {
						@Override
						public void confirm() {
							// The picture is removed from the shared list and its upload entry is
							// dropped. Later keys then move down one: {0,1,2} minus 1 becomes
							// {0,1}, with the old key 2 now under 1. A new map is built so that
							// rewritten keys do not overwrite entries that have not been read yet.
							picPathList.remove(position);
							// 同步移除已上传地址，并前移后续图片的位置
							fileUrlMap.remove(position);
							Map<Integer, String> shifted = new LinkedHashMap<Integer, String>();
							for (Map.Entry<Integer, String> entry : fileUrlMap.entrySet()) {
								int index = entry.getKey();
								shifted.put(index > position ? index - 1 : index, entry.getValue());
							}
							fileUrlMap.clear();
							fileUrlMap.putAll(shifted);
							notifyDataSetChanged();
						}

						@Override
						public void cancel() {
						}
					}, "确定");
				}
			});

			return convertView;
		}

		/**
		 * Stored as the cell view's tag so recycled cells skip findViewById.
		 */
		class ViewHolder {
			Button btn_add;
			ImageView iv_picture;
			ImageView iv_delete;
			ProgressBar pb_load;
		}
	}

	@Override
	protected void onDestroy() {
		// Hides any progress dialog still open when the screen is destroyed.
		super.onDestroy();
		dismissProgressDialog();
	}

	/**
	 * Builds a cancelable 280×200 dp dialog from progressdialog_no_deal, showing msg with the ok
	 * or no_ok icon. The caller must show it.
	 */
	private Dialog createLoadingDialog(Context context, String msg, boolean isSuccess) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progressdialog_no_deal, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView resultIcon = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(msg);
		if (isSuccess) {
			resultIcon.setImageResource(R.drawable.ok_icon);
		} else {
			resultIcon.setImageResource(R.drawable.no_ok_icon);
		}

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog1);// 创建自定义样式的dialog
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(ImageUtils.dp2px(getApplicationContext(), 280),
				ImageUtils.dp2px(getApplicationContext(), 200)));// 设置布局

		return loadingDialog;
	}

}
