/*
 * Shows the full text of one notice. onCreate reads five string extras from the launching Intent
 * and sends them as request "KJ06002" through sendConnection, and onSuccess fills the header views
 * from the parsed InformDetailsbean. The bean's files are split into image URLs (Stype "1") and
 * display names for every file, which loadView turns into image rows and numbered attachment rows.
 * Tapping an attachment downloads it under a time-based name and then shows the saved path in a
 * dialog. onSuccess must fill both lists before loadView runs, because each click looks up
 * Filslists by its row index.
 */
package com.rallevik.schoolmaster.works;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.Files;
import com.rallevik.schoolmaster.bean.InformDetailsbean;
import com.rallevik.schoolmaster.file.manager.DownloadProcessTask;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.ImageUtil;
import com.rallevik.schoolmaster.utils.StringUtils;
import com.rallevik.schoolmaster.view.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知详情
 */
public class InfromDetailsActivity extends NetWorkActivity {
	/**
	 * Replaced by the server's list in onSuccess; attachment click handlers index into it by row
	 * position, which lines up with accessoryList because both are filled in the same loop.
	 */
	private List<Files> Filslists;
	private List<String> imagelist;// 图片列表
	private List<String> accessoryList;// 附件名字
	// 标题名字
	@ViewInject(R.id.IDAtitle_name)
	private TextView tielename;
	@ViewInject(R.id.informdetails_title)
	private TextView informdetails_title;
	@ViewInject(R.id.informdetails_time)
	private TextView informdetails_time;
	@ViewInject(R.id.informdetails_type)
	private TextView informdetails_type;
	@ViewInject(R.id.infromdetails_digest)
	private TextView infromdetails_digest;
	@ViewInject(R.id.informdetails_Teacher)
	private TextView informdetails_Teacher;
	@ViewInject(R.id.informdetails_image)
	private LinearLayout linearimage;
	@ViewInject(R.id.accessory_layout)
	private LinearLayout lineartext;
	@ViewInject(R.id.infromdetails_content)
	private TextView infromdetails_content;
	// 通知详情接口
	private static final int REQUEST_INFORMATION_DETAIL = 1;
	/**
	 * Shared loader taken from the application instance in initImageLoader; loadView uses it
	 * together with options.
	 */
	private ImageLoader imageLoader;
	@ViewInject(R.id.infromdetails_accessory_title)
	private TextView infromdetails_accessory_title;
	@ViewInject(R.id.infromdetails_accessory_name)
	private TextView infromdetails_accessory_name;
	/**
	 * Overwritten by each attachment click just before the download starts.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infrom_details);
		// Runs before the request is sent, so imageLoader and options are set by the time
		// onSuccess reaches loadView.
		initImageLoader(this);
		Intent intent = getIntent();
		String itemId = intent.getStringExtra("ItemId");
		String itemType = intent.getStringExtra("ItemType");
		String personId = intent.getStringExtra("PersonId");
		String persionType = intent
				.getStringExtra("PersionType");
		String readerId = intent.getStringExtra("ReaderId");
		Filslists = new ArrayList<Files>();
		imagelist = new ArrayList<String>();
		accessoryList = new ArrayList<String>();
		// ItemType 为 2 时显示大事记详情标题
		if (itemType.equals("2")) {
			tielename.setText("大事记详情");
		}
		getInformationDetail(itemId, itemType, personId, persionType, readerId);
	}

	/**
	 * 获取通知详情
	 *
	 */
	private void getInformationDetail(String itemId, String itemType,
			String personId, String persionType, String readerId) {
		// Keys and values are matched by position, so the two arrays must keep the same order and
		// length; the reply is parsed as InformDetailsbean and comes back to onSuccess or
		// onFailure with where equal to REQUEST_INFORMATION_DETAIL.
		sendConnection("KJ06002", new String[] {
				"ItemId", "ItemType",
				"PersonId", "PersonType",
				"ReaderId" }, new String[] { itemId, itemType,
				personId, persionType, readerId }, REQUEST_INFORMATION_DETAIL,
				true, InformDetailsbean.class);
	}

	@Override
	protected void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_INFORMATION_DETAIL:
			InformDetailsbean detailsbean = (InformDetailsbean) result;
			if (detailsbean != null) {
				informdetails_title.setText(detailsbean.getTitle());
				// Only the text before the first space is shown, so a date followed by a time
				// keeps just the date part.
				String[] crstr = detailsbean.getCreateDate().split(" ");
				informdetails_time.setText(crstr[0]);
				infromdetails_digest.setText(detailsbean.getDigest());
				informdetails_Teacher.setText(detailsbean.getPersonName());
				infromdetails_content.setText(detailsbean.getContent());
				// Stype "1", "2" and "3" each map to a label; any other value leaves the type view
				// as laid out.
				if (detailsbean.getStype().equals("2")) {
					informdetails_type.setText("幼儿园公告");
				} else if (detailsbean.getStype().equals("3")) {
					informdetails_type.setText("班级公告");
				} else if (detailsbean.getStype().equals("1")) {
					informdetails_type.setText("全区公告");
				}
				Filslists = detailsbean.getFilesList();
				// Every file adds its name to accessoryList, but only files with Stype "1" add
				// their URL to imagelist, so a non-image file gets an attachment row and no image.
				for (int i = 0; i < Filslists.size(); i++) {
					if ((Filslists.get(i).getStype().equals("1"))) {
						imagelist.add(Filslists.get(i).getUrl());
					}
					accessoryList.add(Filslists.get(i).getName());
				}
				// With no files, a single placeholder image is shown instead and the attachment
				// area is left empty.
				if (!Filslists.isEmpty()) {
					loadView(detailsbean);
				} else {
					View view = View.inflate(mContext,
							R.layout.informdetails_image_itme, null);
					ImageView img = (ImageView) view
							.findViewById(R.id.informdetails_image_itmes);
					img.setBackgroundResource(R.drawable.aio_image_fail_round);
					// The height is set in pixels on the inflated layout params before the view is
					// added.
					img.getLayoutParams().height = 400;
					linearimage.addView(view);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case REQUEST_INFORMATION_DETAIL:
			showToast(errMsg);
			break;
		default:
			break;
		}
	}

	public void loadView(InformDetailsbean detailsbean) {
		// 添加图片
		linearimage.removeAllViews();
		// The image area is cleared first so each call rebuilds it instead of appending to earlier
		// rows.
		for (int j = 0; j < imagelist.size(); j++) {
			View view = View.inflate(mContext,
					R.layout.informdetails_image_itme, null);
			ImageView img = (ImageView) view
					.findViewById(R.id.informdetails_image_itmes);
			imageLoader.displayImage(imagelist.get(j), img, options);
			linearimage.addView(view);
		}
		// 添加附件标题
		lineartext.removeAllViews();
		for (int i = 0; i < accessoryList.size(); i++) {
			View view = View.inflate(mContext,
					R.layout.accessory_layout_itme, null);
			// These fields are reassigned to each new row's views, so after the loop they refer to
			// the last row; the click handler relies on pos, not on them.
			infromdetails_accessory_title = (TextView) view
					.findViewById(R.id.infromdetails_accessory_title);
			infromdetails_accessory_name = (TextView) view
					.findViewById(R.id.infromdetails_accessory_name);
			infromdetails_accessory_title.setText("附件" + (i + 1) + ":");
			infromdetails_accessory_name.setText(accessoryList.get(i));
			infromdetails_accessory_name.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);
			// 下载附件
			final int pos = i;
			infromdetails_accessory_name
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 下载附件
							url = Filslists.get(pos).getUrl();
							downLoadFile(url);
						}
					});
			lineartext.addView(view);
		}
	}

	protected DisplayImageOptions options;

	/**
	 * The same drawable is used while loading, for an empty URI and on failure; images are cached
	 * in memory and on disk, scaled exactly to the view and decoded as RGB_565.
	 */
	private void initImageLoader(Context context) {
		this.imageLoader = GlobleApplication.getInstance().imageLoader;
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						R.drawable.aio_image_fail_round)
				.showImageForEmptyUri(
						R.drawable.aio_image_fail_round)
				.showImageOnFail(
						R.drawable.aio_image_fail_round)
				.resetViewBeforeLoading(false).cacheOnDisc(true)
				.cacheInMemory(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * A null or empty URL only shows a toast. Otherwise the local name is the current millisecond
	 * time followed by whatever StringUtils.getFileExtension returns for the URL, so repeated
	 * downloads of one file get different names.
	 */
	private void downLoadFile(String url) {
		if (TextUtils.isEmpty(url)) {
			showToast("文件下载路径不能为空!");
		} else {
			final String fileName = System.currentTimeMillis()
					+ StringUtils.getFileExtension(url);
			showToast("开始下载文件!");
			new DownloadProcessTask(url,
					new DownloadProcessTask.FileOperateEventListener() {

						@Override
						public void onSendMessageSuccess() {

						}

						@Override
						public void onSendMessageError(String message) {

						}

						@Override
						public void onFileUploadProcess(int process) {

						}

						@Override
						public void onFileUploadFinished(String url) {

						}

						@Override
						public void onFileDownloadFinish(String filePath) {
							// On completion the file is passed to the gallery helper, then a
							// dialog shows RecorderFilePath plus the generated name; both dialog
							// buttons do nothing beyond closing it.
							ImageUtil.saveImageToGallery(mContext, filePath);
							Dialog.showSelectDialog(mContext, "文件已保存路径:"
									+ DownloadProcessTask.RecorderFilePath
									+ fileName,
									new Dialog.DialogClickListener() {

										@Override
										public void confirm() {

										}

										@Override
										public void cancel() {

										}
							}, "确定");
						}
					}, fileName).execute();
		}
	}
}
