/*
 * Shows one week's program as a timeline grouped by execute date, lists its attachments with
 * download buttons, and can send a pass or fail review with remarks. onCreate reads ProgramId and
 * needCheck, builds the views and starts LoadProgramDetailTask. Its onPostExecute fills
 * ProgramItemListMap and groupMap, swaps in the attachment and content lists, then calls setViews,
 * which binds the header fields, listeners and attachment rows. MyListAdapter turns each groupMap
 * position into a date key and each date into its items. The confirm button runs
 * LoadMyProgramCheckTask with ReviewState and remarksEtStr. Both tasks share the single
 * progressDialog.
 */
package com.rallevik.schoolmaster.works;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.commun.BaseActivity;
import com.rallevik.schoolmaster.commun.calendar.tools.ImageUtils;
import com.rallevik.schoolmaster.commun.calendar.tools.Utility;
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
import com.rallevik.schoolmaster.works.views.TimeLineView;
import com.rallevik.schoolmaster.works.views.TimeViewInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screen is filled in two steps: views are bound in onCreate, and data and listeners arrive
 * only after the detail request succeeds.
 */
public class TeacherProgramEditForWeekActivity extends BaseActivity {
	private ArrayList<String> ContentList = new ArrayList<String>();
	private ArrayList<Attach> AttachList = new ArrayList<Attach>();
	private ArrayList<ProgramItem> ProgramItemList = new ArrayList<ProgramItem>();
	/**
	 * Keyed by execute date; LinkedHashMap keeps dates in first-seen order, which is the order the
	 * timeline rows appear.
	 */
	private Map<String, ArrayList<ProgramItem>> ProgramItemListMap = new LinkedHashMap<String, ArrayList<ProgramItem>>();
	/**
	 * Maps a list row position to its date key; positions run 0..n-1 with no gaps because they are
	 * assigned with a counter as new dates appear.
	 */
	private Map<Integer, String> groupMap = new LinkedHashMap<Integer, String>();
	private LayoutInflater inflater = null;
	private InputMethodManager manager;
	private LoadProgramDetailTask programDetailTask;
	private ProgramDetailResponse programDetailResponse;
	private String ProgramId;
	private ListView xListView;
	private LinearLayout file_layout;
	private Button confirmBtn;
	private TextView titleTv;
	private TextView datetimeTv;
	private TextView teacherTv;
	private TextView classTv;
	private RadioGroup radioGroup1;
	private EditText remarksEt;
	/**
	 * Copy of the remarks text kept by the TextWatcher, so the review task reads a plain String
	 * and not the EditText.
	 */
	private String remarksEtStr="";
	private LinearLayout scroll_layout;
	/**
	 * Sent to the review service: "1" while the ok button is checked, "2" while no_ok is checked,
	 * and "2" before any choice.
	 */
	private String ReviewState="2";
	private String personId="";
	private LinearLayout checkLayout;
	/**
	 * From the launching intent, defaulting to false; when false the confirm button is hidden and
	 * no review can be sent.
	 */
	private boolean needCheck;
	private CustomProgressDialog progressDialog;
	private MyListAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherprogram_week_check_layout);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// personId stays "" when the application has none, and the confirm click then does
		// nothing.
		if (!TextUtils.isEmpty(GlobleApplication.getInstance().getPersonId())) {
			personId=GlobleApplication.getInstance().getPersonId();
		}
		
		ProgramId = getIntent().getStringExtra("ProgramId");
		needCheck=getIntent().getBooleanExtra("needCheck", false);
		
		initViews();
		// Without a ProgramId nothing loads, so the list stays empty and setViews, which attaches
		// every listener, never runs.
		if (!TextUtils.isEmpty(ProgramId)) {
			programDetailTask = new LoadProgramDetailTask();
			programDetailTask.executeOnExecutor(GlobleApplication
					.getInstance().es);
		}
	}

	/**
	 * Binds views and attaches an empty adapter; getCount is 0 until loading fills groupMap, after
	 * which the list height is measured again.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		xListView = (ListView) findViewById(R.id.xListView);
		file_layout = (LinearLayout) findViewById(R.id.file_layout);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);

		titleTv = (TextView) findViewById(R.id.titleTv);
		datetimeTv = (TextView) findViewById(R.id.datetimeTv);
		teacherTv = (TextView) findViewById(R.id.teacherTv);
		classTv = (TextView) findViewById(R.id.classTv);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		remarksEt = (EditText) findViewById(R.id.remarksEt);
		scroll_layout = (LinearLayout) findViewById(R.id.scroll_layout);
		checkLayout= (LinearLayout) findViewById(R.id.checkLayout);
		
		confirmBtn.setText("完成");
		
		// The review area is made visible only when needCheck is set; otherwise it keeps its
		// layout visibility.
		if (needCheck) {
			checkLayout.setVisibility(View.VISIBLE);
		}else{
			confirmBtn.setVisibility(View.GONE);
		}

		adapter = new MyListAdapter();
		xListView.setAdapter(adapter);
		// A ListView placed in a scrolling layout is sized to all of its rows here, so this must
		// be repeated whenever the row count changes.
		Utility.setListViewHeightBasedOnChildren(xListView);
	}

	/**
	 * Creates a dialog only when none is showing, so a second call while one is up keeps the first
	 * message. Dismissing it, for either task, cancels the detail task if it has not been
	 * cancelled; on a task that has already finished, AsyncTask.cancel returns false and has no
	 * effect.
	 */
	private void showProgressDialog(String msg) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(msg);
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						public void onDismiss(DialogInterface dialogInterface) {
							if (programDetailTask != null
									&& !programDetailTask.isCancelled()) {
								programDetailTask.cancel(true);
							}
						}
					});
			progressDialog.show();
		}
	}

	/**
	 * Fills AttachList with five entries that have names but no paths; their download buttons
	 * would show the empty-path toast.
	 */
	private void initData() {
		Attach AttachList1 = new Attach();
		AttachList1.setAttachName("//sdcard/a1.jpg");
		Attach AttachList2 = new Attach();
		AttachList2.setAttachName("//sdcard/a2.jpg");
		Attach AttachList3 = new Attach();
		AttachList3.setAttachName("//sdcard/a3.jpg");
		Attach AttachList4 = new Attach();
		AttachList4.setAttachName("//sdcard/a4.jpg");
		Attach AttachList5 = new Attach();
		AttachList5.setAttachName("//sdcard/a5.jpg");
		AttachList.add(AttachList1);
		AttachList.add(AttachList2);
		AttachList.add(AttachList3);
		AttachList.add(AttachList4);
		AttachList.add(AttachList5);
	}

	/**
	 * Builds five sample items; the first three share one execute date, so they would form one
	 * timeline group with the other two in their own groups.
	 */
	private void initData1() {
		ProgramItem programItem1 = new ProgramItem();
		programItem1.setAmPm("1");
		programItem1.setBeginTime("09:10");
		programItem1.setEndTime("10:10");
		programItem1.setExecuteDate("2015.5.11 11:00");
		programItem1.setItemContent("声乐课：亮晶晶1");
		programItem1.setItemName("声乐课：亮晶晶1");

		ProgramItem programItem2 = new ProgramItem();
		programItem2.setAmPm("2");
		programItem2.setBeginTime("09:15");
		programItem2.setEndTime("10:15");
		programItem2.setExecuteDate("2015.5.11 11:00");
		programItem2.setItemContent("声乐课：亮晶晶2");
		programItem2.setItemName("声乐课：亮晶晶2");

		ProgramItem programItem3 = new ProgramItem();
		programItem3.setAmPm("2");
		programItem3.setBeginTime("09:20");
		programItem3.setEndTime("10:20");
		programItem3.setExecuteDate("2015.5.11 11:00");
		programItem3.setItemContent("声乐课：亮晶晶3");
		programItem3.setItemName("声乐课：亮晶晶3");

		ProgramItem programItem4 = new ProgramItem();
		programItem4.setAmPm("1");
		programItem4.setBeginTime("09:30");
		programItem4.setEndTime("10:30");
		programItem4.setExecuteDate("2015.5.11 12:00");
		programItem4.setItemContent("声乐课：亮晶晶4");
		programItem4.setItemName("声乐课：亮晶晶4");

		ProgramItem programItem5 = new ProgramItem();
		programItem5.setAmPm("1");
		programItem5.setBeginTime("09:40");
		programItem5.setEndTime("10:40");
		programItem5.setExecuteDate("2015.5.11 13:00");
		programItem5.setItemContent("声乐课：亮晶晶5");
		programItem5.setItemName("声乐课：亮晶晶5");

		ProgramItemList.add(programItem1);
		ProgramItemList.add(programItem2);
		ProgramItemList.add(programItem3);
		ProgramItemList.add(programItem4);
		ProgramItemList.add(programItem5);
	}

	/**
	 * Does nothing when no detail response is stored. Each header field falls back to "" when the
	 * response value is empty.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setViews() {
		if (programDetailResponse!=null) {
			if (!TextUtils.isEmpty(programDetailResponse.getTitle())) {
				titleTv.setText(programDetailResponse.getTitle());
			}else{
				titleTv.setText("");
			}
			
			if (!TextUtils.isEmpty(programDetailResponse.getCreatePerson())) {
				teacherTv.setText(programDetailResponse.getCreatePerson());
			}else{
				teacherTv.setText("");
			}
			
			if (!TextUtils.isEmpty(programDetailResponse.getClassName())) {
				classTv.setText(programDetailResponse.getClassName());
			}else{
				classTv.setText("");
			}
			
			if (!TextUtils.isEmpty(programDetailResponse.getCreateDate())) {
				datetimeTv.setText(programDetailResponse.getCreateDate());
			}else{
				datetimeTv.setText("");
			}
			
			// Only states "5" and "4" preset the radio group; any other state leaves ReviewState
			// at its current value and nothing checked.
			if (!TextUtils.isEmpty(programDetailResponse.getState())) {
				if ("5".equals(programDetailResponse.getState())) {
					ReviewState="2";
					radioGroup1.check(R.id.no_ok);
				}
				if ("4".equals(programDetailResponse.getState())) {
					ReviewState="1";
					radioGroup1.check(R.id.ok);
				}
			}
			
			/**
			 * 触摸滚动区域时隐藏键盘
			 */
			scroll_layout.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					hideKeyboard();
					return false;
				}
			});

			remarksEt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// Keeps remarksEtStr in step with each edit so the value sent matches what is
					// on screen.
					if (s != null) {
						remarksEtStr=s.toString();
					}else{
						remarksEtStr="";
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

			radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {

					// A checkedId other than the two buttons leaves ReviewState unchanged.
					switch (checkedId) {
					case R.id.ok:
						// 通过
						ReviewState="1";
						break;
					case R.id.no_ok:
						// 不通过
						ReviewState="2";
						break;
					default:
						break;
					}
				}
			});

			// A new review task starts on each click that has both ids; the click is ignored when
			// either id is empty.
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!TextUtils.isEmpty(personId)&&!TextUtils.isEmpty(ProgramId)) {
						new LoadMyProgramCheckTask().executeOnExecutor((GlobleApplication
								.getInstance().es));
					}

				}
			});
			
			// One row per attachment, labelled with a 1-based index: k = 0 gives the prefix "附件1："
			// followed by the attachment name.
			if (AttachList.size() > 0) {
				for (int k = 0; k < AttachList.size(); k++) {
					View v = inflater.inflate(R.layout.target_item3, null);
					TextView targetTv = (TextView) v.findViewById(R.id.targetTv);
					Button downloadBtn = (Button) v
							.findViewById(R.id.downloadBtn);
					String tips = "附件" + (k + 1) + "：";
					targetTv.setText(tips+AttachList.get(k).getAttachName());
					
					// Copy of the loop index for the click listener, so each button reads its own
					// attachment.
					final int i=k;
					downloadBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// An attachment with an empty path shows a toast instead of starting a
							// download.
							if (!TextUtils.isEmpty(AttachList
									.get(i).getAttachPath())) {
								downloadPhotoFile(AttachList
										.get(i)
										.getAttachPath());
									} else {
										Toast.makeText(getApplicationContext(), "抱歉，附件地址为空！",
												Toast.LENGTH_SHORT).show();
									}
						}
					});

					file_layout.addView(v);
				}
			}
		}
	}

	/**
	 * Returns the external storage root joined with DownloadProcessTask.RecorderFilePath, creating
	 * the folder if needed; any exception gives null.
	 */
	private String getAudioFolderPath() {
		String filePath = null;
		try {
			filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ DownloadProcessTask.RecorderFilePath;
			File file = new File(filePath);
			if (!file.exists())
				file.mkdirs();
		} catch (Exception e) {
			filePath = null;
		}
		return filePath;
	}
	
	/**
	 * The local file name comes from the URL. An existing file is not downloaded again; the
	 * completion dialog is shown at once. Otherwise the download runs only when external storage
	 * is mounted.
	 */
	private void downloadPhotoFile(String URL){
		String fileName=StringUtils.getFileNameWithExtension(URL);
		// With a null folder, the File(String, String) constructor resolves the name on its own.
		File f=new File(getAudioFolderPath(), fileName);
		
		if (f.exists()) {
			Dialog.showSelectDialog(TeacherProgramEditForWeekActivity.this, "下载完成，文件已下载到"+DownloadProcessTask.RecorderFilePath+fileName,
					new Dialog.DialogClickListener() {
						
						@Override
						public void confirm() {
						}
						
						@Override
						public void cancel() {
						}
					}, "确定");
			
		} else {
			// 如果SDCard不存在或无法使用，则无法下载
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getApplicationContext(),
						"SDCard不存在或者写保护", Toast.LENGTH_LONG).show();
				return;
			}
			
			Toast.makeText(getApplicationContext(), "开始下载文件！", Toast.LENGTH_SHORT)
					.show();
			// Of the listener callbacks, only the error and download-finished ones act: errors
			// show the message, and a finished file is added to the gallery before the dialog is
			// shown.
			new DownloadProcessTask(URL,
					new DownloadProcessTask.FileOperateEventListener() {
						@Override
						public void onSendMessageSuccess() {
						}
						
						@Override
						public void onSendMessageError(String message) {
							Toast.makeText(getApplicationContext(),
									message, Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onFileUploadProcess(int percent) {
						}
						
						@Override
						public void onFileUploadFinished(String url) {
						}
						
						@Override
						public void onFileDownloadFinish(String path) {
							saveImageToGallery(path);
							
							Dialog.showSelectDialog(TeacherProgramEditForWeekActivity.this,
									"下载完成，文件已下载到"+DownloadProcessTask.RecorderFilePath+fileName, 
									new Dialog.DialogClickListener() {
								@Override
								public void confirm() {
								}
								
								@Override
								public void cancel() {
								}
							}, "确定");
						}
					}).execute();
		}
	}
	/**
     * 将指定路径下的图片保存到系统相册
     *
     * @param strFilePath 图片路径
     */
    public void saveImageToGallery(String strFilePath) {
        if(!TextUtils.isEmpty(strFilePath))
        {
            Drawable drawable = Drawable.createFromPath(strFilePath);
            if(drawable==null)
            {
                return;
            }
        }
        String fileName=StringUtils.getFileNameWithExtension(strFilePath);
        try
        {
        	MediaStore.Images.Media.insertImage(getContentResolver(), strFilePath, fileName, null);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        //保存文件后刷新相册
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + strFilePath)));
    }
    
    /**
     * Loads the program detail on the shared executor, with the progress dialog up while the
     * request runs.
     */
    private class LoadProgramDetailTask extends
	AsyncTask<Void, Void, ProgramDetailResponse> {
		private ProgramDetailResponse programDetailResponse;
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(getString(R.string.loading_data));
		}

		protected ProgramDetailResponse doInBackground(Void... arg0) {
			programDetailResponse = ProgramDetailService.getProgramDetail(ProgramId);
			return programDetailResponse;
		}

		protected void onPostExecute(ProgramDetailResponse result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only response code "0000" fills the screen; any other code shows the response's
				// info text in a toast. A null result shows nothing, and the dialog is dismissed
				// in every case.
				if ("0000".equals(result.getRspCode())) {
			
					if (result != null) {
						TeacherProgramEditForWeekActivity.this.programDetailResponse=result;
						if (result.getProgramItemList() != null) {
							ProgramItemList = result.getProgramItemList();
							if (ProgramItemList.size() > 0) {
								int pos=0;
								// Groups items by execute date. Dates A, A, B give map {A: [item1,
								// item2], B: [item3]} and groupMap {0: A, 1: B}, with pos ending
								// at 2. Entries are only added here and are never cleared.
								for (ProgramItem programItem : ProgramItemList) {
									if (ProgramItemListMap.containsKey(programItem
											.getExecuteDate())) {
										ProgramItemListMap.get(programItem
												.getExecuteDate()).add(programItem);
									} else {
										ProgramItemListMap.put(programItem.getExecuteDate(),
												new ArrayList<ProgramItem>());
										groupMap.put(pos, programItem.getExecuteDate());
										pos++;
										ProgramItemListMap.get(
												programItem.getExecuteDate()).add(
												programItem);
									}
								}
								adapter.notifyDataSetChanged();
								Utility.setListViewHeightBasedOnChildren(xListView);
							}
						}

						if (result.getAttachList() != null) {
							// The server lists replace the defaults before setViews, so attachment
							// rows are built from the loaded data.
							AttachList = result.getAttachList();
						}

						if (result.getContentList() != null) {
							ContentList = result.getContentList();
						}
						// setViews must follow the field assignments above because it reads
						// programDetailResponse and AttachList.
						setViews();
						adapter.notifyDataSetChanged();
						Utility.setListViewHeightBasedOnChildren(xListView);
					}
				} else {
					Toast.makeText(getApplicationContext(),
							result.getRspInfo(), Toast.LENGTH_SHORT).show();
				}
			}

			dismissProgressDialog();
		}
	}
    
	/**
	 * Caches the views of one timeline row so reused rows skip findViewById.
	 */
	private class ViewHolder {
		TextView timeTv;
		TimeLineView timeLineView;
	}
	
	/**
	 * One row per date group; each row's TimeLineView shows that date's items. The timeLineView
	 * field holds the row being bound, and the create*View helpers read it, so they must only run
	 * from inside getView.
	 */
	private class MyListAdapter extends BaseAdapter {
		private ArrayList<ProgramItem> ProgramItemList;
		private TimeLineView timeLineView;
		
		@Override
		public int getCount() {
			// The row count equals the number of distinct execute dates.
			return groupMap.size();
		}

		@Override
		public Object getItem(int position) {
			return groupMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.timeline_item, null);

				holder.timeTv = (TextView) convertView
						.findViewById(R.id.timeTv);
				holder.timeLineView = (TimeLineView) convertView
						.findViewById(R.id.timeLineView);
				// Weights and layout rules are applied only when a row is first inflated; reused
				// rows keep them.
				holder.timeLineView.setWeight(1, 1, 25);
				holder.timeLineView.addLeftRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.timeLineView.addLeftRule(RelativeLayout.CENTER_VERTICAL);
				holder.timeLineView.addMiddleRule(RelativeLayout.CENTER_IN_PARENT);
				holder.timeLineView.addRightRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.timeLineView.addRightRule(RelativeLayout.CENTER_VERTICAL);
	
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			timeLineView=holder.timeLineView;
			
			holder.timeTv.setText(groupMap.get(position));

			// Looks up the items for this row's date; a date with no list leaves infos empty and
			// the timeline blank.
			ProgramItemList = ProgramItemListMap.get(groupMap.get(position));
			ArrayList<TimeViewInfo> infos = new ArrayList<TimeViewInfo>();
			
			if (ProgramItemList != null && ProgramItemList.size() > 0) {
				
				for (int i = 0; i < ProgramItemList.size(); i++) {
					StringBuilder content=new StringBuilder();
					ProgramItem programItem=ProgramItemList.get(i);
					String tip="";
					
					String amPm=programItem.getAmPm();
					// "1" prefixes "上午 " and "2" prefixes "下午 "; any other value adds no prefix.
					if (!TextUtils.isEmpty(amPm)) {
						if ("1".equals(amPm)) {
							tip="上午 ";
							content.append(tip);
						}
						
						if ("2".equals(amPm)) {
							tip="下午 ";
							content.append(tip);
						}
					}
					
					// The time range is added only when both times are present. amPm "1", 09:10,
					// 10:10 and name X give "上午 09:10-10:10 X".
					if (!TextUtils.isEmpty(programItem.getBeginTime())&&!TextUtils.isEmpty(programItem.getEndTime())) {
						content.append(programItem.getBeginTime()).append("-").append(programItem.getEndTime()).append(" ");
					}
					
					if (!TextUtils.isEmpty(programItem.getItemName())) {
						content.append(programItem.getItemName());
					}
					
					// Chooses which connector ends to hide: a lone item hides both, the first
					// hides the top, the last hides the bottom, and middle items hide neither. The
					// date goes in as content, the built text as the title, and the summary is
					// empty.
					if (ProgramItemList.size() == 1) {
						infos.add(createTimeInfo(true, true, groupMap.get(position),
								content.toString(), "",i));
					} else if (i == 0) {
						infos.add(createTimeInfo(true, false, groupMap.get(position),
								content.toString(), "",i));
					} else if (i == ProgramItemList.size() - 1) {
						infos.add(createTimeInfo(false, true, groupMap.get(position),
								content.toString(), "",i));
					} else {
						infos.add(createTimeInfo(false, false, groupMap.get(position),
								content.toString(), "",i));
					}
				}
			}
			holder.timeLineView.setTimeInfos(infos);
			
			return convertView;
		}

		/**
		 * The left view shows the date on every entry, the middle node is visible only when that
		 * date is nonempty, and the right view shows the text and opens the item.
		 */
		private TimeViewInfo createTimeInfo(boolean isTop, boolean isBottom,
				String content, String titleStr, String summaryStr,final int i) {
			TimeViewInfo info = new TimeViewInfo();
			View leftMain = createLeftView(content);
			info.leftView = leftMain;
			View middleMain = createMiddleView(content != null && !content.equals(""),
					isTop, isBottom);
			info.middleView = middleMain;
			View right = createRightView(titleStr, summaryStr,content,i);
			info.rightView = right;
			return info;
		}
		
		/**
		 * On click, looks up the date's group again and opens ProgramDetailActivity with the item
		 * at index i, so i must match the item's position within that date's list.
		 */
		private View createRightView(String titleStr, String summaryStr,final String date,final int i) {
			View rightView = inflater.inflate(R.layout.time_line_right, null);
			TextView title = (TextView) rightView.findViewById(R.id.title);
			title.setText(titleStr);
			TextView summary = (TextView) rightView.findViewById(R.id.summary);
			summary.setText(summaryStr);
			
			rightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<ProgramItem> ProgramItemList = ProgramItemListMap.get(date);
					
					if (ProgramItemList != null && ProgramItemList.size() > 0) {
						ProgramItem programItem = ProgramItemList.get(i);
						if (programItem!=null) {
							Intent intent=new Intent(getApplicationContext(), ProgramDetailActivity.class);
							intent.putExtra("programItem", programItem);
							startActivity(intent);
						}
					}
				}
			});
			
			return timeLineView.createRightView(getApplicationContext(), rightView);
		}

		/**
		 * Hides the connector above the first entry and below the last one, so the line runs only
		 * between entries of the same date.
		 */
		private View createMiddleView(boolean isStart, boolean isTop, boolean isBottom) {
			View middleView = inflater.inflate(R.layout.time_line_middle, null);
			if (!isStart) {
				middleView.findViewById(R.id.node).setVisibility(View.INVISIBLE);
			}
			if (isTop) {
				middleView.findViewById(R.id.top).setVisibility(View.INVISIBLE);
			}
			if (isBottom) {
				middleView.findViewById(R.id.bottom).setVisibility(
						View.INVISIBLE);
			}

			return timeLineView.createMiddleView(getApplicationContext(), middleView);
		}

		private View createLeftView(String content) {
			View leftView = inflater.inflate(R.layout.time_line_left, null);
			TextView date = (TextView) leftView.findViewById(R.id.date);
			date.setText(content);
			return timeLineView.createLeftView(getApplicationContext(), leftView);
		}
	}
	
	/**
	 * Builds a cancelable 280 by 200 dp result dialog showing the message, with the ok icon on
	 * success and the no_ok icon otherwise.
	 */
	private android.app.Dialog createLoadingDialog(Context context, String msg,boolean ok) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.progressdialog_no_deal, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView resultIcon = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		tipTextView.setText(msg);
		
		if (ok) {
			resultIcon.setImageResource(R.drawable.ok_icon);
		}else{
			resultIcon.setImageResource(R.drawable.no_ok_icon);
		}

		android.app.Dialog loadingDialog = new android.app.Dialog(context, R.style.loading_dialog1);

		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				ImageUtils.dp2px(getApplicationContext(), 280), ImageUtils.dp2px(
						getApplicationContext(), 200)));
		return loadingDialog;

	}
	
	/**
	 * Sends the review and reports the outcome in a result dialog.
	 */
	private class LoadMyProgramCheckTask extends
			AsyncTask<Void, Void, CheckTeacherProgramResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在审核中...");
		}

		/**
		 * Sends the values held at the moment the task runs: ProgramId, personId, ReviewState and
		 * the remarks text.
		 */
		protected CheckTeacherProgramResponse doInBackground(Void... responeses) {
			CheckTeacherProgramResponse checkTeacherProgramResponse = CheckTeacherProgramService
					.getCheckState(ProgramId,personId,ReviewState,remarksEtStr);
			return checkTeacherProgramResponse;
		}

		protected void onPostExecute(
				final CheckTeacherProgramResponse CheckProgramListResponse) {
			super.onPostExecute(CheckProgramListResponse);

			// A screen left while the review ran shows no result dialog.
			if (CheckProgramListResponse != null && !isFinishing()) {
				// On code "0000" the success dialog shows, and one second later the screen returns
				// RESULT_OK with weekHasChecked true and closes. Any other code shows the response
				// info with the no_ok icon, and the screen stays open for another try.
				if ("0000".equals(CheckProgramListResponse.getRspCode())) {
					final android.app.Dialog dialog = createLoadingDialog(TeacherProgramEditForWeekActivity.this,
							"审核完成！", true);
					dialog.show();
					
					// onPostExecute runs on the main thread, so this Handler posts the delayed
					// close back to it.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent=new Intent();
							intent.putExtra("weekHasChecked", true);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}, 1000);

				} else {
					final android.app.Dialog dialog = createLoadingDialog(TeacherProgramEditForWeekActivity.this,
							CheckProgramListResponse.getRspInfo(), false);
					dialog.show();
				}
			}
			// Dismissing here also triggers the dialog's listener, which checks the detail task.
			dismissProgressDialog();
		}
	}
	
	/**
	 * Resets the field to null after dismissing so the next showProgressDialog builds a fresh
	 * dialog with its own message.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Skipped when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN; a focused view is
	 * needed for the window token, so nothing happens without one.
	 */
	private void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
