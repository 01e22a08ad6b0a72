/*
 * Lets a teacher compose a year or month plan (a title, a growing list of target texts and up to
 * five local images) and publish it. Text watchers mirror the edit fields into Title and
 * ContentList, and gallery picks land in filePathMap by slot. Publishing runs makeCreateToServer,
 * which validates the form and queues one upload thread per picked image. Handler message 1 starts
 * the queue head, and each successful upload stores a URL and posts 1 again until the queue is
 * empty, when LoadMyProgramCreateTask sends the plan in the background. tokenTask keeps the upload
 * token fresh, and isSwitch marks a save started by changing tabs, so the result clears the form
 * and flips the tab instead of closing the screen.
 */
package com.rallevik.schoolmaster.works;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.TokenResponse;
import com.rallevik.schoolmaster.commun.calendar.tools.ImageUtils;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.Attach;
import com.rallevik.schoolmaster.newbeans.DeleteProgramResponse;
import com.rallevik.schoolmaster.service.MyProgramEditService;
import com.rallevik.schoolmaster.utils.AbImageUtil;
import com.rallevik.schoolmaster.utils.DateFormateUtil;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.utils.StringUtils;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.view.CustomProgressDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the tab listener itself so that year/month switches can offer to save the form under
 * the tab being left.
 */
public class MyProgramCreateActivity extends NetWorkActivity implements RadioGroup.OnCheckedChangeListener{

	/**
	 * Passed to sendConnection and matched again in onSuccess to recognise the token reply.
	 */
	private static final int REQUEST_GET_TOKEN = 1;
	
	private Button oneBtn,twoBtn,threeBtn,fourBtn,fiveBtn;
	/**
	 * "1" makes the plan a year plan with a January 1 start date; "2" makes it a month plan
	 * starting on the first of the month.
	 */
	private String Stype = "1";

	private EditText titleEt,targetEt1;
	private ImageView oneIv,twoIv,threeIv,fourIv,fiveIv;
	/**
	 * Set only by onSuccess; while it is null or empty, updateUserAvatar uploads nothing and
	 * aborts the chain.
	 */
	private String token;
	
	private CustomProgressDialog progressDialog;
	
	private LayoutInflater inflater;	
	
	//目标列表
	private ArrayList<String> ContentList = new ArrayList<String>();
	/**
	 * Rebuilt on each publish: cleared in makeCreateToServer and filled in doInBackground from the
	 * uploaded URLs.
	 */
	private ArrayList<Attach> AttachList = new ArrayList<Attach>();
	
	private LinearLayout scroll_layout,target_layout;
	private ImageView addtargetBtn;//添加一个目标子元素按钮
	private InputMethodManager  manager; 
	/**
	 * Maps a target index (1 upward) to its added row view so the row's delete button can find and
	 * remove it; resetViews rebuilds it from scratch.
	 */
	private Map<Integer,View> contentViewMap = new LinkedHashMap<Integer,View>();
	//标题
	private String Title = "";
	//起始时间
	private String StartDate = "";
	//用户id
	private String personId = "";
	
	//图片按钮
	private Button[] addImageBtnArr = new Button[5];
	//图片
	private ImageView[] addImageArr = new ImageView[5];
	//图片是否已添加，true-已添加，false-未添加
	private Boolean[] btnStateArr = new Boolean[5];
	//当前所选按钮位置
	private int currentPos = 0;
	
	//从相册选取的Activity
	private int REQUEST_CODE_LOCAL = 19;
	//存放已选图片地址
	private Map<Integer,String> filePathMap = new LinkedHashMap<Integer,String>();
	
	/*存放图片地址*/
	private List<String> fileUrlList = new ArrayList<>();
	//上传线程存放
	private List<Thread> uploadTaskList = new ArrayList<Thread>();
	
	@ViewInject(R.id.rg_tab) private RadioGroup rg_tab;
	@ViewInject(R.id.rb_year_tab) private RadioButton rb_year_tab;
	@ViewInject(R.id.rb_month_tab) private RadioButton rb_month_tab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_program_create_layout);
		setTitleText(true, UIUtils.getString(R.string.tv_create_teacher_program));
		setTitleRightText(true, UIUtils.getString(R.string.tv_publish));
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		if (!TextUtils.isEmpty(GlobalConstant.PERSON_ID)) {
			personId = GlobalConstant.PERSON_ID;
		}
		// The listener reads currentTabPos, whose initial 0 means the form starts as the year
		// tab's content.
		rg_tab.setOnCheckedChangeListener(this);
		// initViews must run first: setViews1 copies the found views into the slot arrays and
		// setViews attaches listeners to them.
		initViews();
		setViews1();
		setViews();
		// First token request runs 100 ms after creation; tokenTask then reschedules itself.
		handler.postDelayed(tokenTask,100);
		
	}
	
	@Override
	protected void clickRightLayout(View v) {
		// The title bar's right action ("publish") starts validation and upload.
		makeCreateToServer();
	}
	
	public void getToken() {
		// Asks the server for an upload token with fileType "0"; the reply arrives in onSuccess
		// under REQUEST_GET_TOKEN.
		sendConnection("KJ16002", 
				new String[] { "fileType" }, new String[] { "0" }, 
				REQUEST_GET_TOKEN, false, TokenResponse.class);
	}
	@Override
	public void onSuccess(Object response, int where) {
		switch (where) {
		case REQUEST_GET_TOKEN:
			TokenResponse tokenResponse = (TokenResponse) response;
			if (tokenResponse != null) {
				 // Only the image token is kept; a null response leaves any earlier token in
				 // place.
				 token = tokenResponse.getImageToken();
			}
			break;
		}
		
	}
	/**
	 * Failures are ignored, so the token keeps its previous value and a later upload without one
	 * sends message 2.
	 */
	@Override
	public void onFailure(String errMsg, Object response, int where) {
		
		
	}

	
	/**
	 * 初始化控件
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initViews(){
		targetEt1 = (EditText) findViewById(R.id.targetEt1);
		titleEt = (EditText) findViewById(R.id.titleEt);
		addtargetBtn = (ImageView) findViewById(R.id.addtargetBtn);
		target_layout = (LinearLayout) findViewById(R.id.target_layout);
		scroll_layout = (LinearLayout) findViewById(R.id.scroll_layout);		
		oneBtn=(Button) findViewById(R.id.oneBtn);
		twoBtn=(Button) findViewById(R.id.twoBtn);
		threeBtn=(Button) findViewById(R.id.threeBtn);
		fourBtn=(Button) findViewById(R.id.fourBtn);
		fiveBtn=(Button) findViewById(R.id.fiveBtn);
		oneIv=(ImageView) findViewById(R.id.oneIv);
		twoIv=(ImageView) findViewById(R.id.twoIv);
		threeIv=(ImageView) findViewById(R.id.threeIv);
		fourIv=(ImageView) findViewById(R.id.fourIv);
		fiveIv=(ImageView) findViewById(R.id.fiveIv);
		// Slot 0 belongs to the fixed first target field; it must exist before that field's
		// watcher calls set(0, ...).
		ContentList.add("");
	}
	
	/**
	 * 将ImageView和Button对应上，并将相应的状态改变
	 */
	private void setViews1(){
		// Index i ties button i, image i and flag i together; click sets currentPos to that index
		// before opening the picker.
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
	}
	
	/**
	 * 初始化相应的事件
	 */
	public void setViews(){
		// Returning false lets the touch continue to normal scrolling after the keyboard is
		// hidden.
		scroll_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				hideKeyboard();
				return false;
			}
		});
		
		/**
		 * 标题输入监听
		 */
		titleEt.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if(s!=null){
					Title = s.toString();
					// Longer titles only trigger a toast; the full text is still stored in Title
					// and sent.
					if(s.length()>50){
						ToastUtil.show(mContext, "最多只能输入50个字符");
					}
				}else{
					Title = "";
				}
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}		
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		/**
		 * 目标一输入监听
		 */
		targetEt1.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if(s!=null){
					// Keeps ContentList[0] in step with the first target field on every keystroke.
					ContentList.set(0, s.toString());
				}else{
					ContentList.set(0, "");
				}
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}		
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		addtargetBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InflateParams") 
			@SuppressWarnings("deprecation") 
			@Override
			public void onClick(View v) {
				// The new row's index is the list's current size: with only the first target
				// present, i = 1, the label reads 目标2 and ContentList grows to size 2.
				final int i = ContentList.size();
				
				View view = inflater.inflate(R.layout.target_item1, null);
				((TextView)view.findViewById(R.id.textnumTv)).setText("目标"+(i+1)+"：");
				
				ContentList.add("");
				
				// The watcher and delete button capture this index; resetViews recreates them
				// whenever indices shift.
				final int k = i;
				((EditText) view.findViewById(R.id.targetEt)).addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,int count) {
						if(s!=null){
							ContentList.set(k, s.toString());
						}else{
							ContentList.set(k, "");
						}
					}					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				
				((Button) view.findViewById(R.id.deleteBtn)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the row and its list entry, then rebuilds every row so later
						// rows move down and their labels and captured indices match their new
						// positions.
						View tempView = contentViewMap.get(k);
						target_layout.removeView(tempView);
						contentViewMap.remove(k);//删除对应目标
						ContentList.remove(k);
						resetViews();				
					}
				});
				
				contentViewMap.put(i, view);
				target_layout.addView(view);
			}
		});
	}
	
	/**
	 * Recreates the rows for indices 1 to size-1 from ContentList; index 0 is the fixed first
	 * field and is never in target_layout. Example: ["a","b","c","d"] with index 2 deleted becomes
	 * ["a","b","d"], rebuilt as 目标2 "b" and 目标3 "d".
	 */
	protected void resetViews(){
		contentViewMap.clear();
		target_layout.removeAllViews();
		
		if(ContentList.size()>0){
			for(int i=1;i<ContentList.size();i++){
				View view = inflater.inflate(R.layout.target_item1, null);
				((TextView)view.findViewById(R.id.textnumTv)).setText("目标"+(i+1)+"：");
				((EditText) view.findViewById(R.id.targetEt)).setText(ContentList.get(i));
				final int k = i;
				((EditText) view.findViewById(R.id.targetEt)).addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if(s!=null){
							ContentList.set(k, s.toString());
						}else{
							ContentList.set(k, "");
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});				
				((Button) view.findViewById(R.id.deleteBtn)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View tempView = contentViewMap.get(k);
						target_layout.removeView(tempView);
						contentViewMap.remove(k);//删除对应目标
						ContentList.remove(k);
						resetViews();				
					}
				});
				
				contentViewMap.put(i, view);
				target_layout.addView(view);
			}
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard(){
		// Hides the keyboard unless the window's input mode is already hidden, and only when a
		// focused view can supply a window token.
		if(getWindow().getAttributes().softInputMode !=
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
			if(getCurrentFocus()!= null){
				manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	private String getStartDateForYear(){
		// Current year in GMT+8 followed by "-01-01".
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));		
		return c.get(Calendar.YEAR) + "-01-01";
	}
	
	private String getStartDateForMonth(){
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		// Moves the GMT+8 calendar to day 1 of the current month and formats it as yyyy-MM-dd.
		c.set(Calendar.DATE, 1);
		return DateFormateUtil.dateFormatFromCalender(c, "yyyy-MM-dd");
	}
	
	/**
	 * 向服务器发送计划信息请求
	 */
	private void makeCreateToServer(){
		// The start date comes from Stype at publish time; a tab-switch save sets Stype back to
		// the tab being left, so the date matches that plan type.
		if("1".equals(Stype)){
			StartDate = getStartDateForYear();
		}
		if("2".equals(Stype)){
			StartDate = getStartDateForMonth();
		}
	
		// A title and at least one non-empty target are required; blank targets are tolerated but
		// dropped later.
		if(TextUtils.isEmpty(Title)){
			showToast("标题不能为空！");
			return;
		}
		if(ContentList!= null){
			boolean has = false;
			if(ContentList.size()>0){
				for(String Content:ContentList){
					if(!TextUtils.isEmpty(Content)){
						has = true;
						break;
					}
				}
			}
			
			if(!has){
				showToast("目标不能为空！");
				return;
			}
			
			// Clears the state of any earlier attempt so that old URLs or threads do not join this
			// publish.
			uploadTaskList.clear();
			fileUrlList.clear();
			AttachList.clear();
			if(filePathMap.size()>0){
				for(Map.Entry<Integer, String> entry:filePathMap.entrySet()){
					final String filePath = entry.getValue();
					// The threads are only created here; the handler starts them one at a time in
					// filePathMap order.
					Thread uploadTask = new Thread(new Runnable(){
						@Override
						public void run() {
							updateUserAvatar(new File(filePath));
						}							
					});
					
					uploadTaskList.add(uploadTask);
				}
				// Message 1 starts the first upload; each completion posts 1 again to start the
				// next.
				handler.sendEmptyMessage(1);
			}else{
				
				// Without images the plan is sent at once, but only when a person id is known;
				// otherwise nothing happens.
				if(!TextUtils.isEmpty(personId)){
					new LoadMyProgramCreateTask().executeOnExecutor(GlobleApplication.getInstance().es);
				}
			}
		}else{
			showToast("目标不能为空！");
		}
	}
	
	private String getTimeStamp() {
		
		// Key is the current time to the millisecond plus ".jpg", e.g. yyyyMMddHHmmssSSS.jpg.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");  

        return df.format(new Date()) + ".jpg";
		
	}
	
	/**
	 * Runs on an upload thread and always returns an empty string; success or failure is reported
	 * through handler messages 1 and 2.
	 */
	public String updateUserAvatar(File file){
		System.out.println("token:" + token);
		// Uploading needs the token stored by the REQUEST_GET_TOKEN response. Without one, this
		// returns without uploading and sends the failure message, so the upload chain stops.
		if (token != null && !token.equals("")) {
			try {
			
				final String key  = getTimeStamp();
				// Uploads under the timestamp key; the completion callback drives the rest of the
				// chain.
				new QiNiuUploadUtils().upImage(file, key, token, new UpCompletionHandler() {
					@Override
					public void complete(String arg0, ResponseInfo rinfo, JSONObject response) {
						// On status 200 the response's "key" is appended to
						// GlobalConstant.IMAGE_URL to form the stored address.
						if (rinfo.statusCode == 200) {
							String downloadUrl = GlobalConstant.IMAGE_URL;
							String filepath = "";
							try {
								filepath = response.getString("key");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (!TextUtils.isEmpty(filepath)) {
								//生成一个图片的url地址，分批请求上传图片，
								//只有图片把所有图片都上传完成才 提交更新
								fileUrlList.add(downloadUrl+filepath);
								if (uploadTaskList != null
										&& uploadTaskList.size() > 0) {
									// Drops the finished thread from the head of the queue so the
									// next message 1 starts the following upload, or the publish
									// once the queue is empty.
									uploadTaskList.remove(0);
								}

								handler.sendEmptyMessage(1);
							} else {
								showToast("上传文件出错！");
								handler.sendEmptyMessage(2);
								// A failed upload ends any tab-switch save, so the form is not
								// cleared or flipped.
								isSwitch = false;
							}
						} else {
							showToast("文件上传出错！");
							handler.sendEmptyMessage(2);
							isSwitch = false;
						}
					}
				});
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			handler.sendEmptyMessage(2);
			isSwitch = false;
		}
   
    
		return "";
	
	}
	
	
	/**
	 * Refreshes the upload token every 10 minutes for as long as the screen lives; onDestroy
	 * removes it.
	 */
	Runnable tokenTask = new Runnable() {
		
		@Override
		public void run() {
			getToken();
			handler.postDelayed(this, 10*60*1000);//每10分钟 要重新获取token
			
		}
	};
	
	 /**
	  * Builds attachments and target lists off the main thread on the application's executor, then
	  * reports the server reply.
	  */
	 private class LoadMyProgramCreateTask extends AsyncTask<Void, Void, DeleteProgramResponse> {

		/**
		 * Collects only the non-empty targets, so blank rows never reach the server.
		 */
		private ArrayList<String> contentList = new ArrayList<String>();
		 
		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();	
			 showProgressDialog("正在发布中...");
		 }
		 
		 @Override
		 protected DeleteProgramResponse doInBackground(Void... params) {
			 if(fileUrlList != null
						&& fileUrlList.size() > 0){
				for(int i=0;i<fileUrlList.size();i++){
					// The attachment name comes from the i-th stored local path, the one uploaded
					// i-th (uploads run in the map's order).
					String filePath = new ArrayList<String>(filePathMap.values()).get(i);
					String fileName = "";
					String fileType = "";
					if (!TextUtils.isEmpty(filePath)) {
						fileName = StringUtils.getFileNameWithExtension(filePath);
						fileType = filePath.substring(filePath.lastIndexOf(".")+1);
					}
					Attach attach = new Attach();
					attach.setAttachName(fileName);
					attach.setAttachPath(fileUrlList.get(i));
					AttachList.add(attach);
				}
			}
			 
			if(ContentList != null && ContentList.size() > 0){
				for(String content:ContentList){
					if(!TextUtils.isEmpty(content)){
						contentList.add(content);
					}
				}
			}
			 
			 // Sends the plan synchronously on the background thread; the reply, possibly null,
			 // goes to onPostExecute.
			 DeleteProgramResponse deleteProgramResponse = MyProgramEditService.getCreate(personId, Stype, 
					 Title, StartDate, contentList, AttachList, "1", "", "8");
			 return deleteProgramResponse;
		 }

		 @Override
		 protected void onPostExecute(DeleteProgramResponse result) {
			 super.onPostExecute(result);	
			 
			 if(result != null){
					// "0000" is the code treated as a successful publish.
					if("0000".equals(result.getRspCode())){
						//计划发布成功
						createLoadingDialog(MyProgramCreateActivity.this, "发布成功！", true).show();
						
						// For a save started by a tab switch: clear the form and check the other
						// tab, whose listener call then only records the new position.
						if(isSwitch){
							titleEt.setText("");
							Title = "";
							targetEt1.setText("");
							ContentList.clear();
							ContentList.add(0, "");
							contentViewMap.clear();
							target_layout.removeAllViews();
							
							if(currentTabPos == 0){
								currentTabPos = 1;
							}else{
								currentTabPos = 0;
							}
							
							setCurrentCheckTab(currentTabPos);
						}else {
							
							//计划发布成功，标记已发布并关闭页面
							SpUtils.setParam(mContext, "published", true);
							finish();
						}
						
					}else{
						// A tab-switch save that the server rejects still clears the form and
						// flips the tab, showing the server's message with the failure icon.
						if(isSwitch){
							createLoadingDialog(MyProgramCreateActivity.this, result.getRspInfo(), false).show();
							titleEt.setText("");
							Title = "";
							targetEt1.setText("");
							ContentList.clear();
							ContentList.add(0, "");
							contentViewMap.clear();
							target_layout.removeAllViews();
							
							if(currentTabPos == 0){
								currentTabPos = 1;
							}else{
								currentTabPos = 0;
							}
							
							setCurrentCheckTab(currentTabPos);
						}else {
							showToast(result.getRspInfo());
							finish();
						}
					}
				}	
				// Runs for every result, including null, so the dialog closes and the switch flag
				// resets.
				dismissProgressDialog();
				isSwitch = false;
		 }
	 }
	
	/**
	 * Builds a 280 x 200 dp result dialog with the ok or failure icon and the message; the caller
	 * must show it.
	 */
	private Dialog createLoadingDialog(Context context, String msg, boolean ok) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progressdialog_no_deal, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView resultIcon = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(msg);// 设置加载信息
		if (ok) {
			resultIcon.setImageResource(R.drawable.ok_icon);
		}else {
			resultIcon.setImageResource(R.drawable.no_ok_icon);
		}
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog1);// 创建自定义样式dialog
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				ImageUtils.dp2px(getApplicationContext(), 280), ImageUtils.dp2px(getApplicationContext(), 200)));// 设置布局
		
		return loadingDialog;

	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the repeating token request so the handler no longer runs it after the screen is
		// destroyed.
		handler.removeCallbacks(tokenTask);
		dismissProgressDialog();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// currentTabPos names the tab the form's contents belong to (0 year, 1 month); leaving it
		// with a title or any target filled asks whether to save under the old type.
		if(checkedId == R.id.rb_year_tab){
			
			Stype = "1";
			if(currentTabPos == 1){
				boolean has1 = false;
				if(!TextUtils.isEmpty(Title)){
					has1 = true;
				}
				boolean has = false;
				if(ContentList!= null){
					if(ContentList.size()>0){
						for(String Content:ContentList){
							if(!TextUtils.isEmpty(Content)){
								has = true;
								break;
							}
						}
					}
				}
				// Nothing typed, so the form simply becomes the year tab's.
				if(!has1 && !has){
					currentTabPos = 0;
					return;
				}
				
				com.rallevik.schoolmaster.view.Dialog.showSelectDialog(
						MyProgramCreateActivity.this,
						"您是否保存当前月计划？",
						new com.rallevik.schoolmaster.view.Dialog.DialogClickListener() {

							@Override
							public void confirm() {
								isSwitch = true;
								Stype = "2"; // saved as the month plan being left
								// The year tab is already checked; on success onPostExecute flips
								// currentTabPos and re-checks the year tab.
								makeCreateToServer();
							}

							@Override
							public void cancel() {
								// Discards the typed plan and makes the form the year tab's.
								isSwitch = false;
								titleEt.setText("");
								Title = "";
								targetEt1.setText("");
								ContentList.clear();
								ContentList.add(0, "");
								contentViewMap.clear();
								target_layout.removeAllViews();
								
								currentTabPos = 0;
							}
						}, "保存");	
				
			} else {
				// Reached when the year tab is checked again, e.g. by setCurrentCheckTab, and only
				// records the position.
				currentTabPos = 0;
			}
			
		}else if(checkedId == R.id.rb_month_tab){
			Stype = "2";
			
			// Same flow as the year branch, for leaving the year tab.
			if(currentTabPos == 0){
				boolean has1 = false;
				if(!TextUtils.isEmpty(Title)){
					has1 = true;
				}
				boolean has = false;
				if(ContentList!= null){
					if(ContentList.size()>0){
						for(String Content:ContentList){
							if(!TextUtils.isEmpty(Content)){
								has = true;
								break;
							}
						}
					}
				}
				Log.e("onClick()", "has1 = " + has1);
				Log.e("onClick()", "has = " + has);
				Log.e("onClick()", "Title = " + Title);
				Log.e("onClick()", "ContentList.get(0) = " + ContentList.get(0));
				
				// Empty form: just record the month tab as current.
				if(!has1 && !has){
					currentTabPos = 1;
					return;
				}
				
				com.rallevik.schoolmaster.view.Dialog.showSelectDialog(
						MyProgramCreateActivity.this,
						"您是否保存当前年计划？",
						new com.rallevik.schoolmaster.view.Dialog.DialogClickListener() {

							@Override
							public void confirm() {
								isSwitch = true;
								Stype = "1"; // saved as the year plan being left
								makeCreateToServer();
							}

							@Override
							public void cancel() {
								isSwitch = false;
								titleEt.setText("");
								Title = "";
								targetEt1.setText("");
								ContentList.clear();
								ContentList.add(0, "");
								contentViewMap.clear();
								target_layout.removeAllViews();
								
								currentTabPos = 1;
							}
						}, "保存");	
				
			} else {
				// Re-check of the month tab only records the position.
				currentTabPos = 1;
			}
		}
	}
	
	/**
	 * 0 = year tab, 1 = month tab; flipped in onPostExecute after a tab-switch save.
	 */
	private int currentTabPos = 0;
	/**
	 * True from a confirmed tab-switch save until its publish finishes or an upload fails.
	 */
	private boolean isSwitch = false;
	public void setCurrentCheckTab(int tabPosition){
		
		// The group's check is cleared first so only the requested one ends up checked. Any value
		// other than 0 or 1 leaves neither checked.
		rg_tab.clearCheck();
		
		switch (tabPosition) {
		case 0:
			rb_year_tab.setChecked(true);
			break;
		case 1:
			rb_month_tab.setChecked(true);
			break;
		}
	}
	
	/**
	 * 根据指定地址将图片转换为Bitmap后显示
	 * @param pos
	 * @param imagePath
	 */
	@SuppressLint("NewApi") 
	@SuppressWarnings("deprecation") 
	private void setBtnViewByPos(int pos,String imagePath){
		// Rejects an empty path or a path already stored in any slot; otherwise stores it under
		// the slot and shows a thumbnail scaled to 60 x 50 dp.
		if(TextUtils.isEmpty(imagePath)){
			showToast("文件路径为空！");
			return;
		}
		if(filePathMap.size()>0){
			for(Map.Entry<Integer, String> entry:filePathMap.entrySet()){
				if(imagePath.equals(entry.getValue())){
					showToast("文件重复！");
					return;
				}
			}
		}
		filePathMap.put(pos, imagePath);
		// Marks the slot as filled; the flag is cleared again when its image is deleted.
		btnStateArr[pos] = true;//代表此位置以有图片
		addImageBtnArr[pos].setVisibility(View.GONE);
		addImageArr[pos].setVisibility(View.VISIBLE);
		addImageArr[pos].setBackground(new BitmapDrawable(getResources(), AbImageUtil.scaleImg(
				new File(imagePath), 
				ImageUtils.dp2px(getApplicationContext(), 60),
				ImageUtils.dp2px(getApplicationContext(), 50))));
	}
	/**
	 * Created on the main thread, so the upload callbacks' messages are handled there: 1 advances
	 * the upload queue, 2 abandons it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("handleMessage()", "msg.what = " + msg.what);
			switch (msg.what) {
			case 1://上传文件
				showProgressDialog("正在上传文件...");
				// Starts the queue head; it is removed only in the upload's success callback, so
				// each thread is started once.
				if (uploadTaskList.size() > 0) {
					Thread uploadTask = uploadTaskList.get(0);
					uploadTask.start();
				} else {
					dismissProgressDialog();
					if (!TextUtils.isEmpty(personId)) {
						new LoadMyProgramCreateTask().executeOnExecutor(GlobleApplication.getInstance().es);
					} 
				}
				break;
			case 2://文件上传失败
				dismissProgressDialog();
				// Clears the queue and URLs; filePathMap is kept, so the picked images stay for
				// another attempt.
				uploadTaskList.clear();
				fileUrlList.clear();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 图片的来源
	 * @param selectedImage
	 */
	private void sendPicByUri(Uri selectedImage) {
		
		// A content URI is looked up through its "_data" column; if the resolver returns no
		// cursor, the URI's path is tried as a plain file.
		Cursor cursor = getContentResolver().query(selectedImage, null, null, null,null);
		String cantFindPicturesMsg = getResources().getString(R.string.cant_find_pictures);
		if (cursor != null) { 
			String picturePath = null;
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex("_data");
				if (columnIndex >= 0) {
					picturePath = cursor.getString(columnIndex);
				}
			}
			cursor.close();
			// The literal string "null" is also treated as a missing path.
			if (picturePath!=null&&!picturePath.equals("null")) {
				setBtnViewByPos(currentPos,picturePath);				
			} else {
				Toast toast = Toast.makeText(this, cantFindPicturesMsg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}else{ 
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				 Toast toast = Toast.makeText(this, cantFindPicturesMsg, Toast.LENGTH_SHORT);
				 toast.setGravity(Gravity.CENTER, 0, 0);
				 toast.show(); 
			}else{
				setBtnViewByPos(currentPos,file.getAbsolutePath());			
			}
		}
	}
	
	public void selectPicFromLocal() { 
		Intent intent;
		// Before KitKat, any image content is requested; later versions pick from the MediaStore
		// image collection.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { 
			intent = new Intent(Intent.ACTION_GET_CONTENT); 
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only accepts a successful result of the gallery request that carries data.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOCAL && data != null) {
			Uri selectedImage = data.getData();
			if (selectedImage != null) {
				sendPicByUri(selectedImage);
			}
		}
	}
	

	/**
	 * 点击事件，initview()方法中部分控件的点击事件放在xml文件中处理的
	 * 及onclick = “click”，所以该方法一定要是public
	 */
	public void click(View v){
		// Each add button sets the slot and opens the picker; each image asks to delete that
		// slot's picture.
		switch(v.getId()){
		case R.id.oneBtn:
			currentPos = 0;	
			oneIv.setVisibility(View.GONE);
			selectPicFromLocal();
			break ;
		case R.id.oneIv:
			com.rallevik.schoolmaster.view.Dialog.showSelectDialog(this, "您要删除当前图片吗？",
					new com.rallevik.schoolmaster.view.Dialog.DialogClickListener() {

						@Override
						public void confirm() {
							// Clears the flag, shows the add button again and drops the path so
							// the slot can be refilled and is no longer uploaded.
							btnStateArr[0] = false;
							addImageArr[0].setBackgroundResource(R.drawable.default_userinco);
							addImageArr[0].setVisibility(View.GONE);
							addImageBtnArr[0].setVisibility(View.VISIBLE);
							filePathMap.remove(0);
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
			com.rallevik.schoolmaster.view.Dialog.showSelectDialog(this, "您要删除当前图片吗？",
					new com.rallevik.schoolmaster.view.Dialog.DialogClickListener() {

						@Override
						public void confirm() {
							btnStateArr[1] = false;
							addImageArr[1].setBackgroundResource(R.drawable.default_userinco);
							addImageArr[1].setVisibility(View.GONE);
							addImageBtnArr[1].setVisibility(View.VISIBLE);
							filePathMap.remove(1);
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
			com.rallevik.schoolmaster.view.Dialog.showSelectDialog(this, "您要删除当前图片吗？",
					new com.rallevik.schoolmaster.view.Dialog.DialogClickListener() {

						@Override
						public void confirm() {
							btnStateArr[2] = false;
							addImageArr[2].setBackgroundResource(R.drawable.default_userinco);
							addImageArr[2].setVisibility(View.GONE);
							addImageBtnArr[2].setVisibility(View.VISIBLE);
							filePathMap.remove(2);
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
			com.rallevik.schoolmaster.view.Dialog.showSelectDialog(this, "您要删除当前图片吗？",
					new com.rallevik.schoolmaster.view.Dialog.DialogClickListener() {

						@Override
						public void confirm() {
							btnStateArr[3] = false;
							addImageArr[3].setBackgroundResource(R.drawable.default_userinco);
							addImageArr[3].setVisibility(View.GONE);
							addImageBtnArr[3].setVisibility(View.VISIBLE);
							filePathMap.remove(3);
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
			com.rallevik.schoolmaster.view.Dialog.showSelectDialog(this, "您要删除当前图片吗？",
					new com.rallevik.schoolmaster.view.Dialog.DialogClickListener() {

						@Override
						public void confirm() {
							btnStateArr[4] = false;
							addImageArr[4].setBackgroundResource(R.drawable.default_userinco);
							addImageArr[4].setVisibility(View.GONE);
							addImageBtnArr[4].setVisibility(View.VISIBLE);
							filePathMap.remove(4);
						}

						@Override
						public void cancel() {

						}
					}, "确定");
			break;
		}
	}
}
