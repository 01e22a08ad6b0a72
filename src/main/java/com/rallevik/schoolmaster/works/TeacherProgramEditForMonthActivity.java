/*
 * Shows the details of one monthly program, picked by a "ProgramId" intent extra, and, when the
 * "needCheck" extra is set, lets the user submit a pass or fail review with a remark. onCreate
 * reads the extras, initViews binds the views, and LoadProgramDetailTask fetches the detail. On
 * success code "0000" that task stores the response and its lists, then calls setViews, which
 * fills the texts, preselects the review choice, wires the listeners and builds rows for goals and
 * attachments. The confirm button starts LoadMyProgramCheckTask with ProgramId, personId,
 * ReviewState and remarksEtStr; on success the screen finishes with RESULT_OK and a
 * "monthHasChecked" extra. Each attachment row downloads its file into an external-storage folder
 * unless it is already there, then tries to add it to the gallery.
 */
package com.rallevik.schoolmaster.works;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.commun.BaseActivity;
import com.rallevik.schoolmaster.commun.calendar.tools.ImageUtils;
import com.rallevik.schoolmaster.file.manager.DownloadProcessTask;
import com.rallevik.schoolmaster.newbeans.Attach;
import com.rallevik.schoolmaster.newbeans.CheckTeacherProgramResponse;
import com.rallevik.schoolmaster.newbeans.ProgramDetailResponse;
import com.rallevik.schoolmaster.newbeans.ProgramItem;
import com.rallevik.schoolmaster.service.CheckTeacherProgramService;
import com.rallevik.schoolmaster.service.ProgramDetailService;
import com.rallevik.schoolmaster.utils.StringUtils;
import com.rallevik.schoolmaster.view.CustomProgressDialog;
import com.rallevik.schoolmaster.view.Dialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 班主任--月计划编辑界面
 * 备注：标题--title
 * 创建人--createPerson
 * 班级--className
 * 创建时间--createDate
 */
public class TeacherProgramEditForMonthActivity extends BaseActivity {
	/**
	 * Read once from the intent; when empty, no detail is loaded, and the confirm click sends
	 * nothing.
	 */
	private String ProgramId;
	private CustomProgressDialog progressDialog;
	private InputMethodManager manager;

	private TextView titleTv, teacherTv, classTv, datetimeTv;
	private Button confirmBtn;
	private RadioGroup radioGroup1;
	private EditText remarksEt;

	/**
	 * Kept equal to the remark box's text by the watcher added in setViews, and sent as the review
	 * remark.
	 */
	private String remarksEtStr="";

	/**
	 * Changed by the radio listener and preselected from the loaded state; with neither, a submit
	 * sends "2".
	 */
	private String ReviewState = "2";//审核状态 1为通过 2为不通过
	
	/**
	 * Both lists are replaced wholesale by the response's lists when those are non-null; setViews
	 * reads them to build the rows.
	 */
	private ArrayList<String> ContentList = new ArrayList<String>();
	private ArrayList<Attach> AttachList = new ArrayList<Attach>();

	private LinearLayout target_layout, file_layout,checkLayout;
	private LinearLayout scroll_layout;
	private LayoutInflater inflater;

	private String personId = "";
	/**
	 * Decides in initViews whether the review area is shown or the confirm button is hidden.
	 */
	private boolean needCheck;
	private String Title = "", Stype = "";

	/**
	 * Assigned only by LoadProgramDetailTask on success; setViews does nothing while this is null.
	 */
	private ProgramDetailResponse programDetailResponse;
	private LoadProgramDetailTask programDetailTask;
	
	private ArrayList<ProgramItem> ProgramItemList = new ArrayList<ProgramItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherprogram_month_check_layout);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (!TextUtils.isEmpty(GlobleApplication.getInstance().getPersonId())) {
			personId = GlobleApplication.getInstance().getPersonId();
		}

		// The extras must be read before initViews, because initViews uses needCheck to set
		// visibility.
		ProgramId= getIntent().getStringExtra("ProgramId");
		needCheck = getIntent().getBooleanExtra("needCheck", false);

		initViews();
		
		// With no id, setViews never runs, so the confirm button never gets a click listener.
		if(!TextUtils.isEmpty(ProgramId)) {
			programDetailTask = new LoadProgramDetailTask();
			programDetailTask.executeOnExecutor(GlobleApplication.getInstance().es);	
		}	
	}

	/**
	 * Listeners are attached here, so they only exist after a successful load. Rows are appended
	 * to target_layout and file_layout, not replaced, so each call adds another full set.
	 */
	private void setViews() {
		if(programDetailResponse!=null){
			if(!TextUtils.isEmpty(programDetailResponse.getTitle()))
				titleTv.setText(programDetailResponse.getTitle());
			else
				titleTv.setText("");
			
			if(!TextUtils.isEmpty(programDetailResponse.getCreatePerson()))
				teacherTv.setText(programDetailResponse.getCreatePerson());
			else
				teacherTv.setText("");
			
			if(!TextUtils.isEmpty(programDetailResponse.getClassName()))
				classTv.setText(programDetailResponse.getClassName());
			else
				classTv.setText("");
			
			if(!TextUtils.isEmpty(programDetailResponse.getCreateDate()))
				datetimeTv.setText(programDetailResponse.getCreateDate());
			else
				datetimeTv.setText("");
			
			if(!TextUtils.isEmpty(programDetailResponse.getState())){
				// Only states "5" and "4" are mapped; any other state leaves the radio group and
				// ReviewState unchanged. The radio listener is set further down, so these check
				// calls do not reach it, which is why ReviewState is also set directly.
				if("5".equals(programDetailResponse.getState())){//审核不通过
					ReviewState="2";
					radioGroup1.check(R.id.no_ok);
				}
				if("4".equals(programDetailResponse.getState())){//审核通过
					ReviewState="1";
					radioGroup1.check(R.id.ok);
				}
			}
			
			//监听scroll
			scroll_layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();// 隐藏键盘
					return false;
				}
			});
			
			remarksEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if (s != null) {
						remarksEtStr = s.toString();
					} else {
						remarksEtStr = "";
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// Maps the two radio ids to the codes the review service receives: ok to "1", no_ok to
			// "2".
			radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.ok:
						ReviewState = "1";
						break;
					case R.id.no_ok:
						ReviewState = "2";
						break;
					default:
						break;
					}
				}
			});

			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both ids must be non-empty; otherwise the click is ignored with no message.
					if (!TextUtils.isEmpty(personId)
							&& !TextUtils.isEmpty(ProgramId)) {
						new LoadMyProgramCheckTask().executeOnExecutor(GlobleApplication.getInstance().es);
					}
				}
			});
			
			if(ContentList.size()>0){
				for(int i=0;i<ContentList.size();i++){
					// Each goal gets a numbered prefix. For i=0 the prefix is "目标1：", four
					// characters, so the span below colors only characters 0 to 4 and leaves the
					// goal text plain.
					final View view = inflater.inflate(R.layout.target_item2, null);
					TextView targetTv = (TextView)view.findViewById(R.id.targetTv);
					String text = "目标"+(i+1)+"：";
					targetTv.setText(text+ContentList.get(i));

					//设置展示的textView文字，并显示不同的颜色
					SpannableStringBuilder spannable = new SpannableStringBuilder(targetTv.getText().toString());
					ForegroundColorSpan span1 = new ForegroundColorSpan(0xffffcd65); 
					spannable.setSpan(span1, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					targetTv.setText(spannable);
					
					target_layout.addView(view);
				}
			}
			
			if(AttachList.size()>0){
				for(int i=0;i<AttachList.size();i++){
					final View view = inflater.inflate(R.layout.target_item3, null);
					TextView targetTv = (TextView)view.findViewById(R.id.targetTv);
					Button downloadBtn = (Button)view.findViewById(R.id.downloadBtn);
					
					String text = "附件"+(i+1)+"：";
					targetTv.setText(text+AttachList.get(i).getAttachName());
					// Copies the loop index into a final variable so each button's listener reads
					// its own attachment.
					final int k = i;
					downloadBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// An empty attachment path gives a toast instead of a download.
							if(!TextUtils.isEmpty(AttachList.get(k).getAttachPath())) {
								downloadPhotoFile(AttachList.get(k).getAttachPath());
							}else{
								Toast.makeText(getApplicationContext(), "抱歉，附件地址为空！", Toast.LENGTH_SHORT).show();
							}
						}
					});
					file_layout.addView(view);
				}
			}
		}
	}
	/**
	 * Builds external storage root plus DownloadProcessTask.RecorderFilePath and creates the
	 * folder if missing. Any exception yields null; java.io.File then treats a null parent as
	 * absent and resolves the name alone.
	 */
	private String getAudioFolderPath(){
		String audioPath =null;
		try {
			audioPath =Environment.getExternalStorageDirectory().getAbsolutePath()+DownloadProcessTask.RecorderFilePath;
			File audioFolder = new File(audioPath);
			if (!audioFolder.exists()) {
				audioFolder.mkdirs();
			}
		} catch (Exception e) {
			audioPath = null;
		}
		return audioPath;
	}

	/***
	 * 下载附件文件
	 * 
	 * @param photoUrl
	 */
	private void downloadPhotoFile(final String photoUrl) {
		// The local file name is taken from the URL, so two URLs ending in the same name share one
		// local file, and the second is reported as already downloaded.
		final String fileName = StringUtils.getFileNameWithExtension(photoUrl);

		// 先检查该文件是否已下载下来
		File file = new File(getAudioFolderPath(), fileName);

		if (file.exists()) {
			// The message shows RecorderFilePath plus the name, which is relative to the storage
			// root, not the absolute path.
			Dialog.showSelectDialog(this, "下载完成，文件已下载到"
					+ DownloadProcessTask.RecorderFilePath+fileName, new Dialog.DialogClickListener() {

				@Override
				public void confirm() {

				}

				@Override
				public void cancel() {

				}
			}, "确定");
		} else {
			// 先检测SDCard属性
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getApplicationContext(), "SDCard不存在或者写保护", Toast.LENGTH_LONG).show();
				return;
			}

			Toast.makeText(getApplicationContext(), "开始下载文件！", Toast.LENGTH_SHORT).show();

			// Only the error and download-finished callbacks act; the success and progress
			// callbacks are empty.
			DownloadProcessTask task = new DownloadProcessTask(photoUrl, new DownloadProcessTask.FileOperateEventListener() {

				@Override
				public void onSendMessageSuccess() {
				}

				@Override
				public void onSendMessageError(String errorMsg) {
					Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFileUploadProcess(int progress) {
				}

				@Override
				public void onFileUploadFinished(String filePath) {
				}

				@Override
				public void onFileDownloadFinish(String filePath) {
					//保存到系统相册中去
					saveImageToGallery(filePath);
					
					Dialog.showSelectDialog(TeacherProgramEditForMonthActivity.this, "下载完成，文件已下载到"
							+ DownloadProcessTask.RecorderFilePath+fileName, new Dialog.DialogClickListener() {

						@Override
						public void confirm() {

						}

						@Override
						public void cancel() {

						}
					}, "确定");
				}
			});
			// Unlike the two screen tasks, this download runs through plain execute rather than
			// the application executor.
			task.execute();
		}
	}

	/**
	 * 保存图片到相册中
	 * 
	 * @param sourceFilePath
	 *            源文件路径
	 */
	public void saveImageToGallery(String sourceFilePath) {
		//先判断是否为图片格式文件，是则保存，否则不做处理
		if(!TextUtils.isEmpty(sourceFilePath)){
			// Decoding the file as a Drawable serves as the image test: a null result means it is
			// not a decodable image, and nothing is saved or broadcast.
			Drawable drawable = Drawable.createFromPath(sourceFilePath);
			if(drawable==null){
				return ;
			}
		}
	
		// insertImage copies the file into the system image store, titled with its file name. A
		// missing file is only printed, and the scan broadcast below is still sent.
		String fileName = StringUtils.getFileNameWithExtension(sourceFilePath);
		try {
			MediaStore.Images.Media.insertImage(this.getContentResolver(), sourceFilePath, fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// 最后通知图库更新
		this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sourceFilePath)));
	}

	/**
	 * Runs after the extras are read. When needCheck is false only the confirm button is hidden;
	 * checkLayout keeps the visibility set in the layout.
	 */
	private void initViews() {
		target_layout = (LinearLayout) findViewById(R.id.target_layout);
		file_layout = (LinearLayout) findViewById(R.id.file_layout);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		titleTv = (TextView) findViewById(R.id.titleTv);
		datetimeTv = (TextView) findViewById(R.id.datetimeTv);
		teacherTv = (TextView) findViewById(R.id.teacherTv);// 班主任
		classTv = (TextView) findViewById(R.id.classTv);// 班级名称
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		remarksEt = (EditText) findViewById(R.id.remarksEt);

		scroll_layout = (LinearLayout) findViewById(R.id.scroll_layout);
		checkLayout = (LinearLayout)findViewById(R.id.checkLayout);
		if (needCheck) {
			checkLayout.setVisibility(View.VISIBLE);
		} else {
			confirmBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Adds five Attach entries that carry only a name and no path.
	 */
	private void initData(){
		Attach attachment1= new Attach();
		attachment1.setAttachName("//sdcard/a1.jpg");
		Attach attachment2= new Attach();
		attachment2.setAttachName("//sdcard/a2.jpg");
		Attach attachment3= new Attach();
		attachment3.setAttachName("//sdcard/a3.jpg");
		Attach attachment4= new Attach();
		attachment4.setAttachName("//sdcard/a4.jpg");
		Attach attachment5= new Attach();
		attachment5.setAttachName("//sdcard/a5.jpg");
		
		AttachList.add(attachment1);
		AttachList.add(attachment2);
		AttachList.add(attachment3);
		AttachList.add(attachment4);
		AttachList.add(attachment5);
	}
	
	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @param msg
	 * @param isOk
	 * @return
	 */
	private android.app.Dialog createLoadingDialog(Context context, String msg, boolean isOk) {

		// Builds the result dialog shown after a review: the ok or failure icon is chosen by isOk,
		// and 280 by 200 dp is converted to pixels for the content size.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progressdialog_no_deal, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView resultIcon = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(msg);// 设置加载信息

		if (isOk) {
			resultIcon.setImageResource(R.drawable.ok_icon);// imageview的内容
		} else {
			resultIcon.setImageResource(R.drawable.no_ok_icon);// imageview的内容
		}
		android.app.Dialog loadingDialog = new android.app.Dialog(context, R.style.loading_dialog1);// 创建自定义样式dialog
		loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
		// Only the inner dialog_view layout becomes the content, so anything in the inflated view
		// outside it is not shown.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				ImageUtils.dp2px(getApplicationContext(), 280), ImageUtils
						.dp2px(getApplicationContext(), 200))); // 设置布局

		return loadingDialog;

	}

	private void showProgressDialog(String message) {
		// A new dialog is made only when none is showing, so a second call during a load keeps the
		// first message.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(message);
			progressDialog.show();
		}

	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			// The reference is cleared after dismissing, so the next show builds a fresh dialog.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Skipped when the window's soft input mode is the hidden state. A focused view is needed
		// to get the window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private class LoadMyProgramCheckTask extends
			AsyncTask<Void, Void, CheckTeacherProgramResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在审核中...");
		}

		@Override
		protected CheckTeacherProgramResponse doInBackground(Void... params) {
			// Reads ProgramId, personId, ReviewState and remarksEtStr on the worker thread at the
			// moment it runs, so the values on screen at the click are the ones sent.
			CheckTeacherProgramResponse checkTeacherProgramResponse = CheckTeacherProgramService
					.getCheckState(ProgramId, personId, ReviewState, remarksEtStr);
			return checkTeacherProgramResponse;
		}

		@Override
		protected void onPostExecute(CheckTeacherProgramResponse result) {
			super.onPostExecute(result);
			
			// A screen left while the review ran shows no result dialog.
			if (result != null && !isFinishing()) {
				// "0000" is the success code: the ok dialog is shown, and after 1000 ms the result
				// is set and the screen finishes. Any other code shows rspInfo in a failure
				// dialog.
				if ("0000".equals(result.getRspCode())) {
					createLoadingDialog(
							TeacherProgramEditForMonthActivity.this, "审核完成！",
							true).show();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							Intent intent = new Intent();
							intent.putExtra("monthHasChecked", true);
							setResult(RESULT_OK, intent);
							finish();
						}
					}, 1000);
				} else {
					createLoadingDialog(
							TeacherProgramEditForMonthActivity.this,
							result.getRspInfo(), false).show();
				}
			}
			// Runs on every outcome, including a null result, which shows nothing else.
			dismissProgressDialog();
		}

	}
	
	/**
	 * The inner programDetailResponse field shadows the activity's one; the activity's copy is set
	 * only on success.
	 */
	private class LoadProgramDetailTask extends AsyncTask<Void, Void, ProgramDetailResponse> {
		private ProgramDetailResponse programDetailResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(getString(R.string.loading_data));
		}

		@Override
		protected ProgramDetailResponse doInBackground(Void... params) {
			programDetailResponse = ProgramDetailService.getProgramDetail(ProgramId);
			return programDetailResponse;
		}

		@Override
		protected void onPostExecute(ProgramDetailResponse result) {
			super.onPostExecute(result);
			if (result != null) {
				// Each list is replaced only when the response holds a non-null one; otherwise the
				// previous list stays for setViews.
				if ("0000".equals(result.getRspCode())) {
					if (result != null) {
						TeacherProgramEditForMonthActivity.this.programDetailResponse = result;
						
						//把所有的内容取出
						if (result.getProgramItemList() != null) {
							ProgramItemList = result.getProgramItemList();
						}
						
						if (result.getAttachList() != null) {
							AttachList = result.getAttachList();
						}

						if (result.getContentList() != null) {
							ContentList = result.getContentList();
						}

						setViews();
					}
				} else {
					// A non-success code shows the server's rspInfo; a null result only dismisses
					// the progress dialog.
					Toast.makeText(getApplicationContext(), result.getRspInfo(), Toast.LENGTH_SHORT).show();
				}
			}
			dismissProgressDialog();
		}
	}
}
