/*
 * Shows a read-only summary of a schedule plan and lets the user set a review state and a review
 * remark before submitting it. The plan's type, title, start date, goal texts and attachments come
 * from Intent extras, while the teacher id and name come from the GlobleApplication singleton.
 * onCreate reads this data and then calls initViews to bind the widgets and setViews to fill them
 * and wire the listeners. The confirm button starts LoadMyProgramSubmitTask on the application's
 * executor, which sends every field through MyProgramEditService.getCreate and shows a success or
 * failure dialog based on the response code. Each attachment row has a download button that
 * fetches the file and adds it to the media library.
 */
package com.rallevik.schoolmaster.works;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.rallevik.schoolmaster.newbeans.DeleteProgramResponse;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.service.MyProgramEditService;
import com.rallevik.schoolmaster.utils.DateFormateUtil;
import com.rallevik.schoolmaster.utils.StringUtils;
import com.rallevik.schoolmaster.view.CustomProgressDialog;
import com.rallevik.schoolmaster.view.Dialog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class MyProgramSubmitForCreateActivity extends BaseActivity {
	private LinearLayout target_layout;
	private LinearLayout file_layout;
	private LinearLayout scroll_layout;
	private Button confirmBtn; //完成按钮
	private TextView titleTv; //标题文本框
	private TextView datetimeTv; //日期文本框
	private TextView teacherTv; //教师文本框
	private TextView classTv; //班级文本框
	private RadioGroup radioGroup1; 
	private EditText remarksEt; //备注编辑框
 
	/**
	 * onCreate replaces both lists with the Intent extras and falls back to empty lists when an
	 * extra is missing, so setViews can loop over them without null checks.
	 */
	private ArrayList<String> ContentList = new ArrayList<String>();
	private ArrayList<Attach> AttachList = new ArrayList<Attach>(); 
	/**
	 * The empty default blocks submission, because the confirm handler requires a non-empty
	 * personId.
	 */
	private String personId=""; //教师ID
	private String Title=""; //标题，必填
	private String Stype=""; //日程安排类型，必填
	private String StartDate=""; //开始日期，必填
	private String CreatePerson=""; //责任人，取当前登录人员的名字
	private String ClassName=""; //班级
	/**
	 * The default "2" corresponds to the no_ok button; only the radio group listener changes this
	 * value.
	 */
	private String ReviewState="2"; //审查状态，默认2，由单选框切换为1或2
	/**
	 * The TextWatcher on remarksEt keeps this field in sync with the edit box, and the background
	 * submit task reads it from there.
	 */
	private String remarksEtStr=""; //审查备注
 	private Person person;
	private InputMethodManager manager;//输入法管理器，用于隐藏键盘
 	private LayoutInflater inflater;//视图容器 ,用于添加子view
	private CustomProgressDialog progressDialog;	  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprogram_submit_layout1);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);//获得布局填充器
        manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));//获得输入法管理器对象
        // The id is copied only when the application holds a non-empty one; otherwise personId
        // stays "" and the confirm button does nothing.
        if(!TextUtils.isEmpty(GlobleApplication.getInstance().getPersonId())){
        	personId = GlobleApplication.getInstance().getPersonId();
        }
 		person = GlobleApplication.getInstance().person;
 		// CreatePerson stays "" when there is no person or the person has no name, which leaves
 		// teacherTv blank.
 		if(person!=null){
 			if(!TextUtils.isEmpty(person.getName())){
				CreatePerson = person.getName();
			}
 		}
         
         // getStringExtra returns null for a missing extra, and TextUtils.isEmpty treats null as
         // empty, so setViews and the confirm check both handle a missing extra.
         Stype=getIntent().getStringExtra("Stype"); //日程安排类型
         Title=getIntent().getStringExtra("Title");//标题
         StartDate=getIntent().getStringExtra("StartDate");//开始日期
         ContentList=(ArrayList<String>) getIntent().getSerializableExtra("ContentList");//获取传递过来的 计划目标列表
         AttachList=(ArrayList<Attach>) getIntent().getSerializableExtra("AttachList");//获取附件数据  
         if(ContentList==null){
        	 ContentList=new ArrayList<String>();
         }
        
         if(AttachList==null){
        	 AttachList = new ArrayList<Attach>();
         }
         
		// initViews must run first, because setViews uses the widget fields that initViews
		// assigns.
		initViews();
		setViews();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void setViews() {
		// Returning false leaves the touch unconsumed, so scrolling and child views still receive
		// the event while the keyboard is hidden.
		scroll_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//隐藏键盘
				hideKeyboard();
				return false;
			}
		});
		
		remarksEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s!=null){
					remarksEtStr=s.toString();
				}else{
					remarksEtStr="";
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checked id other than ok or no_ok leaves ReviewState unchanged.
				switch (checkedId) {
				case R.id.ok:
					ReviewState ="1";
					break;
				case R.id.no_ok:
					ReviewState ="2";
					break;
				}
			}
		});

		if(!TextUtils.isEmpty(Title)){
			titleTv.setText(Title);
		}else{
			titleTv.setText("");
		}
		
		if(!TextUtils.isEmpty(StartDate)){
			datetimeTv.setText(StartDate);
		}else{
			datetimeTv.setText("");
		}
		
		if(!TextUtils.isEmpty(CreatePerson)){
			teacherTv.setText(CreatePerson);
		}else{
			teacherTv.setText("");
		}
 
		// With an empty ClassName the class row is set to GONE and removed from the layout, not
		// just left blank.
		if(!TextUtils.isEmpty(ClassName)){
			classTv.setText(ClassName);
		}else{
			classTv.setText("");
			classTv.setVisibility(View.GONE);
		}
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four required values must be non-empty for the submit to start; if any is
				// empty, the click gives no feedback.
				if(!TextUtils.isEmpty(personId)&&!TextUtils.isEmpty(Stype)&&!TextUtils.isEmpty(Title)&&!TextUtils.isEmpty(StartDate)){
					new LoadMyProgramSubmitTask().executeOnExecutor(GlobleApplication.getInstance().es);
				}
			}
		});
		if(ContentList.size()>0){
			for (int i = 0; i < ContentList.size(); i++) {
				View view = inflater.inflate(R.layout.target_item2, null);
				TextView targetTv = (TextView) view.findViewById(R.id.targetTv);
				// The prefix length sets the span end. For i = 0 the prefix is "目标1：", which is 4
				// characters, so only those characters are colored; for i = 9 it is 5 characters.
				String text = "目标"+(i+1)+"：";
				targetTv.setText(text + ContentList.get(i));
				SpannableStringBuilder builder = new SpannableStringBuilder(targetTv.getText().toString());  
				ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFFCD65);   
				builder.setSpan(yellowSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				targetTv.setText(builder);  
				target_layout.addView(view);
			}
		}
		
		if(AttachList.size()>0){
			for (int i = 0; i < AttachList.size(); i++) {
				View view3 = inflater.inflate(R.layout.target_item3, null);
				TextView targetTv = (TextView) view3.findViewById(R.id.targetTv);
				Button downloadBtn = (Button)view3.findViewById(R.id.downloadBtn);
				String text = "附件"+(i+1)+"：";
				targetTv.setText(text + AttachList.get(i).getAttachName());
				// The listener captures this final copy of the loop index, which picks the
				// attachment to download.
				final int k = i;
				downloadBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The path is checked when the button is clicked, so an attachment without
						// a path shows a toast and no download starts.
						if (!TextUtils.isEmpty(AttachList.get(k).getAttachPath())) {
							downloadPhotoFile(AttachList.get(k).getAttachPath());
						} else {
							Toast.makeText(getApplicationContext(), "抱歉，附件地址为空！", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				file_layout.addView(view3);
			}
		}
	}
	
	//提交
	private class LoadMyProgramSubmitTask extends AsyncTask<Void, Void, DeleteProgramResponse> {
		/**
		 * Runs on the UI thread before doInBackground, so the progress dialog is showing while the
		 * request is in flight.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在提交...");
		}

		@Override
		protected DeleteProgramResponse doInBackground(Void... params) {
			//personId - 教师ID，Stype - 日程安排类型，Title - 标题，StartDate - 开始日期
			//ContentList - 计划目标列表
			//AttachList - 附件列表 
			//ReviewState - 审查状态，remarksEtStr - 审查备注
			DeleteProgramResponse deleteProgramResponse = MyProgramEditService.getCreate(personId,Stype, Title, StartDate, ContentList, AttachList, ReviewState, remarksEtStr, "8");
			return deleteProgramResponse;
		}

		@Override
		protected void onPostExecute(DeleteProgramResponse result) {
			super.onPostExecute(result);
			// A null result, or a screen left while the submit ran, shows no dialog at all. Only
			// the progress dialog is closed.
			if (result != null && !isFinishing()) {
				// Only the code "0000" counts as success; any other code shows the server's
				// rspInfo text with the failure icon.
				if ("0000".equals(result.getRspCode())) {//说明操作成功
					android.app.Dialog okDialog = createLoadingDialog(MyProgramSubmitForCreateActivity.this,"提交成功！",true);
					okDialog.show();
				} else {
					android.app.Dialog noOkDialog = createLoadingDialog(MyProgramSubmitForCreateActivity.this,result.getRspInfo(),false);
					noOkDialog.show();
				
				}
			}
			// The progress dialog is dismissed in every case, including a null result.
			dismissProgressDialog();
		}
	}
	 
	
	/***
	 * 下载附件到手机并更新到媒体库
	 */
	private void downloadPhotoFile(String photoUrl) {
		Toast.makeText(getApplicationContext(), "开始下载文件！", Toast.LENGTH_SHORT).show();
		// Only the error and download-finished callbacks act. On finish, the file is added to the
		// gallery and a dialog shows where it was saved.
		DownloadProcessTask down = new DownloadProcessTask(photoUrl, new DownloadProcessTask.FileOperateEventListener() {
			@Override
			public void onSendMessageSuccess() {
			}

			@Override
			public void onSendMessageError(String message) {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFileUploadProcess(int process) {
			}

			@Override
			public void onFileUploadFinished(String returnMsg) {
			}

			@Override
			public void onFileDownloadFinish(final String filePath) {
				saveImageToGallery(filePath);
				Dialog.showSelectDialog(MyProgramSubmitForCreateActivity.this, "下载完成，文件已下载到" + filePath, new Dialog.DialogClickListener() {
					public void confirm() {
					}

					@Override
					public void cancel() {
					}
				}, "确定");
			}
		});
		down.execute();
	}
	
	public void saveImageToGallery(String filefullPath){
        if(!TextUtils.isEmpty(filefullPath)){
        	Drawable drawable = Drawable.createFromPath(filefullPath);
        	if (null==drawable){return;}
        }
        String filename = StringUtils.getFileNameWithExtension(filefullPath);//获取到文件名
        try {
                MediaStore.Images.Media.insertImage(this.getContentResolver(),filefullPath, filename, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
		this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filefullPath)));
    }
	
	/**
	 * Binds the widgets from myprogram_submit_layout1 and sets the confirm button text; setViews
	 * depends on every field assigned here.
	 */
	private void initViews() {
		target_layout = (LinearLayout)findViewById(R.id.target_layout);
		file_layout = (LinearLayout)findViewById(R.id.file_layout);
		confirmBtn = (Button)findViewById(R.id.confirmBtn);
		titleTv = (TextView)findViewById(R.id.titleTv);//标题
		datetimeTv  = (TextView)findViewById(R.id.datetimeTv);//日期
		teacherTv   = (TextView)findViewById(R.id.teacherTv);//老师
		classTv   = (TextView)findViewById(R.id.classTv);//班级
		radioGroup1 = (RadioGroup)findViewById(R.id.radioGroup1);
		remarksEt	= (EditText)findViewById(R.id.remarksEt);
		scroll_layout	= (LinearLayout)findViewById(R.id.scroll_layout);
		confirmBtn.setText("完成");
	}
	
	/**
	 * Appends five attachments to AttachList that have only names set.
	 */
	private void initData() {
		Attach attach1 = new Attach();
		attach1.setAttachName("//sdcard/a1.jpg");
		Attach attach2 = new Attach();
		attach2.setAttachName("//sdcard/a2.jpg");
		Attach attach3 = new Attach();
		attach3.setAttachName("//sdcard/a3.jpg");
		Attach attach4 = new Attach();
		attach4.setAttachName("//sdcard/a4.jpg");
		Attach attach5 = new Attach();
		attach5.setAttachName("//sdcard/a5.jpg");

		AttachList.add(attach1);
		AttachList.add(attach2);
		AttachList.add(attach3);
		AttachList.add(attach4);
		AttachList.add(attach5);
	}
	
	/**
	 * Builds a cancelable dialog with a result icon chosen by isOk and the message text. The
	 * content view is sized to 280 by 200 dp, converted to pixels through ImageUtils.dp2px.
	 */
	private android.app.Dialog createLoadingDialog(Context context, String msg,boolean isOk) {
		View v = LayoutInflater.from(context).inflate(R.layout.progressdialog_no_deal, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView resultIcon = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(msg);// 设置提示信息
		 if(isOk){
			 resultIcon.setImageResource(R.drawable.ok_icon);
		 }else{
			 resultIcon.setImageResource(R.drawable.no_ok_icon);
		 }
		android.app.Dialog loadingDialog = new android.app.Dialog(context, R.style.loading_dialog1);// 创建自定义样式dialog
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				ImageUtils.dp2px(getApplicationContext(), 280),
				ImageUtils.dp2px(getApplicationContext(), 200)));
		return loadingDialog;
	}
	
	/**
	 * 显示加载dialog
	 */
	private void showProgressDialog(String message) {
		// A new dialog is created only when none is showing, so a second call during a running
		// dialog keeps the first message.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	/**
	 * 关闭加载dialog
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Clearing the reference makes the next showProgressDialog call create a fresh dialog.
			progressDialog = null;
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
        // The keyboard is hidden only when the window's soft input state is not already hidden and
        // some view has focus, because the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN 
                	&& getCurrentFocus() != null)
        {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	/**
	 * 获取当前时间
	 */
	private String getCurrentDateTime() {
		// Formats the current time as "yyyy-MM-dd HH:mm:ss" in a fixed time zone rather than the
		// device's own zone.
		String value = DateFormateUtil.dateFormatFromCalender(Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")),
				"yyyy-MM-dd HH:mm:ss");
		return value;
	}
	
}
