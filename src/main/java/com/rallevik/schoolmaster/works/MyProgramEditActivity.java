/*
 * Shows one program for editing: when an id arrives in the intent, its detail is loaded in the
 * background while a progress dialog shows, and dismissing that dialog cancels the load. On a
 * successful load the response's title, target list and attachment list drive the screen. Target
 * rows and the title write their text straight back into ContentList and the response. The tab and
 * save callbacks from MyProgramEditMainActivity set the type and pass the response on to
 * MyProgramSubmitActivity. Attachment buttons offer a download whose finished file is added to the
 * gallery.
 */
package com.rallevik.schoolmaster.works;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.commun.BaseActivity;
import com.rallevik.schoolmaster.widget.MyGridView;
import com.rallevik.schoolmaster.file.manager.DownloadProcessTask;
import com.rallevik.schoolmaster.newbeans.Attach;
import com.rallevik.schoolmaster.newbeans.ProgramDetailResponse;
import com.rallevik.schoolmaster.service.ProgramDetailService;
import com.rallevik.schoolmaster.utils.StringUtils;
import com.rallevik.schoolmaster.view.CustomProgressDialog;
import com.rallevik.schoolmaster.view.Dialog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyProgramEditActivity extends BaseActivity implements
		MyProgramEditMainActivity.OnTabListener, MyProgramEditMainActivity.OnSaveListener {

	/**
	 * Read from the intent; an empty or missing id means no load runs, so the response stays null
	 * and saving does nothing.
	 */
	private String ProgramId;
	/**
	 * The default "1" is overwritten in onCreate by the intent extra, which is null when the
	 * intent has no "Stype".
	 */
	private String Stype = "1";
	private RelativeLayout monthTab;
	private EditText titleEt;
	private ImageView addtargetBtn;
	private LayoutInflater inflater;
	private LinearLayout scroll_layout, target_layout;
	private MyGridView fileGrid;
	/**
	 * Target texts, one per row; a row's index in this list is also its key in contentViewMap and
	 * its label number minus one.
	 */
	private ArrayList<String> ContentList = new ArrayList<String>();
	private ArrayList<Attach> AttachList = new ArrayList<Attach>();

	private ProgramDetailResponse programDetailResponse;
	private MyGridAdapter gridAdapter;
	/**
	 * Row index to inflated target row, rebuilt from scratch by resetViews after every delete.
	 */
	private Map<Integer, View> contentViewMap = new LinkedHashMap<Integer, View>();
	/**
	 * Holds 0..n-1 for the n attachments, used only to number the grid button labels.
	 */
	private List<Integer> indexList = new ArrayList<Integer>();
	/**
	 * How many targets came from the server; rows below this index stay read-only with no delete
	 * button.
	 */
	private int loadedCount = 0;
	private LoadProgramDetailTask programDetailTask;
	private CustomProgressDialog progressDialog;
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprogram_edit_layout);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ProgramId = getIntent().getStringExtra("ProgramId");
		Stype = getIntent().getStringExtra("Stype");
		initViews();
		if (!TextUtils.isEmpty(ProgramId)) {
			programDetailTask = new LoadProgramDetailTask();
			// Runs on the application's shared executor rather than AsyncTask's default serial
			// one.
			programDetailTask.executeOnExecutor(GlobleApplication.getInstance().es);
		}
		// Keeps the keyboard from opening on its own when the screen appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	
	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		titleEt = (EditText) findViewById(R.id.titleEt);
		addtargetBtn = (ImageView) findViewById(R.id.addtargetBtn);
		target_layout = (LinearLayout) findViewById(R.id.target_layout);
		scroll_layout = (LinearLayout) findViewById(R.id.scroll_layout);
		fileGrid = (MyGridView) findViewById(R.id.fileGrid);
		monthTab = (RelativeLayout) findViewById(R.id.monthTab);
		monthTab.setVisibility(View.GONE);
		// Returning false hides the keyboard without consuming the touch, so scrolling and child
		// views still get the event.
		scroll_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});
	}

	/**
	 * Called from the load task once programDetailResponse is set; the title watcher writes into
	 * that response, and the add button gets its listener only when the response is non-null.
	 */
	public void setViews() {
		titleEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null) {
					programDetailResponse.setTitle(s.toString());
				} else {
					programDetailResponse.setTitle("");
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

		if (programDetailResponse != null) {
			if (!TextUtils.isEmpty(programDetailResponse.getTitle())) {
				titleEt.setText(programDetailResponse.getTitle());
			} else {
				titleEt.setText("");
			}
			// Marks the current targets as loaded ones before any are added, so resetViews can
			// keep them locked.
			loadedCount = ContentList.size();
			if (ContentList.size() > 0) {
				for (int i = 0; i < ContentList.size(); i++) {
					final int k = i;
					// Each loaded row captures its index k, which the text watcher and delete
					// button use to address ContentList.
					final View view = inflater.inflate(
							R.layout.target_item1, null);
					((TextView) view.findViewById(R.id.textnumTv))
							.setText("目标" + (i + 1) + "：");
					((EditText) view.findViewById(R.id.targetEt))
							.setText(ContentList.get(i));
					((EditText) view.findViewById(R.id.targetEt))
							.addTextChangedListener(new TextWatcher() {
								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									if (s != null) {
										ContentList.set(k, s.toString());
									} else {
										ContentList.set(k, "");
									}
								}

								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {

								}
							});
					((EditText) view.findViewById(R.id.targetEt))
							.setEnabled(false);
					((Button) view.findViewById(R.id.deleteBtn))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									View tempView = contentViewMap.get(k);
									target_layout.removeView(tempView);
									contentViewMap.remove(k);
									ContentList.remove(k);
									resetViews();
								}
							});
					((Button) view.findViewById(R.id.deleteBtn))
							.setVisibility(View.GONE);
					contentViewMap.put(i, view);
					target_layout.addView(view);
				}
			}
			addtargetBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The new row's index is the list size before adding: with two loaded targets,
					// the row is labelled "目标3" and writes into index 2.
					final int i = ContentList.size();
					final int k = i;
					final View view = inflater.inflate(
							R.layout.target_item1, null);
					((TextView) view.findViewById(R.id.textnumTv))
							.setText("目标" + (i + 1) + "：");
					// An empty entry is added first so that set(k, ...) in the watcher has a slot
					// to write into.
					ContentList.add("");
					((EditText) view.findViewById(R.id.targetEt))
							.addTextChangedListener(new TextWatcher() {
								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									if (s != null) {
										ContentList.set(k, s.toString());
									} else {
										ContentList.set(k, "");
									}
								}

								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {

								}
							});
					((Button) view.findViewById(R.id.deleteBtn))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Removes the row and its text, then rebuilds every row so
									// labels and captured indices match the shorter list again.
									View tempView = contentViewMap.get(k);
									target_layout.removeView(tempView);
									contentViewMap.remove(k);
									ContentList.remove(k);
									resetViews();
								}
							});
					contentViewMap.put(i, view);
					target_layout.addView(view);
				}
			});
			if (AttachList.size() > 0) {
				for (int j = 0; j < AttachList.size(); j++) {
					// Fills indexList with 0..n-1, so for five attachments the buttons read "附件1"
					// to "附件5".
					indexList.add(j);
				}
				gridAdapter = new MyGridAdapter();
				fileGrid.setAdapter(gridAdapter);
			}

		}
	}

	/**
	 * Appends five Attach entries that have only a name set and no path.
	 */
	private void initData(){
		Attach a1 = new Attach();
		a1.setAttachName("//sdcard/a1.jpg");
		Attach a2 = new Attach();
		a2.setAttachName("//sdcard/a2.jpg");
		Attach a3 = new Attach();
		a3.setAttachName("//sdcard/a3.jpg");
		Attach a4 = new Attach();
		a4.setAttachName("//sdcard/a4.jpg");
		Attach a5 = new Attach();
		a5.setAttachName("//sdcard/a5.jpg");
		AttachList.add(a1);
		AttachList.add(a2);
		AttachList.add(a3);
		AttachList.add(a4);
		AttachList.add(a5);
	}
	
	/**
	 * Rebuilds every target row from ContentList, renumbering labels from 1: after deleting index
	 * 3 of five targets, four rows are made with indices 0 to 3.
	 */
	protected void resetViews() {
		contentViewMap.clear();
		target_layout.removeAllViews();
		if (ContentList.size() > 0) {
			for (int i = 0; i < ContentList.size(); i++) {
				final int k = i;
				final View view = inflater.inflate(R.layout.target_item1, null);
				((TextView) view.findViewById(R.id.textnumTv)).setText("目标"
						+ (i + 1) + "：");
				((EditText) view.findViewById(R.id.targetEt)).setText(ContentList.get(i));
				((EditText) view.findViewById(R.id.targetEt))
						.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								if (s != null) {
									ContentList.set(k, s.toString());
								} else {
									ContentList.set(k, "");
								}
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {

							}
						});
				((Button) view.findViewById(R.id.deleteBtn))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								View tempView = contentViewMap.get(k);
								target_layout.removeView(tempView);
								contentViewMap.remove(k);
								ContentList.remove(k);
								resetViews();
							}
						});
				// Keeps the read-only state of rows that came from the server, since rebuilding
				// would otherwise make them editable and deletable.
				if (k < loadedCount) {
					view.findViewById(R.id.targetEt).setEnabled(false);
					view.findViewById(R.id.deleteBtn).setVisibility(View.GONE);
				}
				contentViewMap.put(i, view);
				target_layout.addView(view);
			}
		}
	}

	/**
	 * One button per attachment; tapping it shows the attachment name and offers a download of its
	 * path.
	 */
	private class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return AttachList.size();
		}

		@Override
		public Object getItem(int position) {
			return AttachList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled row views through the ViewHolder tag instead of inflating each time.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.myprogram_btn_item1, null);
				holder.btn = (Button) convertView.findViewById(R.id.btn1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.btn.setText("附件"+(indexList.get(position)+1));
			final int pos = position;
			// Set on every bind because a recycled view may have been showing a different
			// position.
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog.showSelectDialog(MyProgramEditActivity.this, "附件名称", AttachList.get(pos).getAttachName(),new Dialog.DialogClickListener() {
						
						@Override
						public void confirm() {
							// Only a non-empty path is downloaded; otherwise a toast reports that
							// the address is empty.
							if(!TextUtils.isEmpty(AttachList.get(pos).getAttachPath())){
								downloadPhotoFile(AttachList.get(pos).getAttachPath());
							}else{
								Toast.makeText(getApplicationContext(), "抱歉，附件地址为空！", Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void cancel() {
							
						}
					}, "下载");
				}
			});
			return convertView;
		}

		private class ViewHolder {
			Button btn;
		}
	}


	// 下载文件
	private void downloadPhotoFile(String photoUrl) {
		Toast.makeText(getApplicationContext(),
				"开始下载文件！", Toast.LENGTH_SHORT).show();
		// Only the error and download-finished callbacks act: errors show their text, and a
		// finished file is added to the gallery and its path shown in a dialog.
		new DownloadProcessTask(photoUrl,
				new DownloadProcessTask.FileOperateEventListener() {
					@Override
					public void onSendMessageSuccess() {

					}

					@Override
					public void onSendMessageError(String desc) {
						Toast.makeText(getApplicationContext(), desc,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFileUploadProcess(int process) {

					}

					@Override
					public void onFileUploadFinished(String fileId) {

					}

					@Override
					public void onFileDownloadFinish(String filePath) {
						saveImageToGallery(filePath);
						Dialog.showSelectDialog(MyProgramEditActivity.this, "下载完成，文件已下载到"+filePath,new Dialog.DialogClickListener() {
							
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

	// 将图片保存到相册
	public void saveImageToGallery(String filePath) {
		// A non-empty path that Drawable cannot decode is skipped; an empty path goes on to the
		// insert below.
		if(!TextUtils.isEmpty(filePath)){
			Drawable d = Drawable.createFromPath(filePath);
			if (d == null) {
				return;
			}
		}
		String fileName = StringUtils.getFileNameWithExtension(filePath);
		try {
			// Adds the file to the MediaStore image collection under its file name; a missing file
			// is only logged.
			MediaStore.Images.Media.insertImage(getContentResolver(), filePath,
					fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 通知图库更新
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + filePath)));
	}

	private void showProgressDialog(String message) {
		// A new dialog is made only when none is showing, so a second call while loading does not
		// stack dialogs.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(message);
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// Closing the dialog, for example with back, also cancels a detail
							// load that is still running.
							if (programDetailTask != null
									&& !programDetailTask.isCancelled()) {
								programDetailTask.cancel(true);
							}
						}
					});
			progressDialog.show();
		}

	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Cleared so the next showProgressDialog creates a fresh dialog.
			progressDialog = null;
		}
	}

	@Override
	public void onTab(String tag) {
		// Tag "A" maps to type "1" and "B" to "2"; any other tag leaves Stype as it was.
		if ("A".equals(tag)) {
			Stype = "1";
		}
		if ("B".equals(tag)) {
			Stype = "2";
		}
		// Before the detail has loaded, only the field changes; the response has not been created
		// yet.
		if (programDetailResponse != null) {
			programDetailResponse.setStype(Stype);
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Compares the whole soft input mode value against STATE_HIDDEN and needs a focused view
		// to get the window token from.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onSave() {
		// Nothing happens until the detail has loaded; an empty title stops the save with a toast.
		if (programDetailResponse != null) {
			if (TextUtils.isEmpty(programDetailResponse.getTitle())) {
				showToast("标题不能为空！");
			} else {
				Intent intent = new Intent(getApplicationContext(),
						MyProgramSubmitActivity.class);
				// Passes the whole edited response, including the title, type and target list
				// changed on this screen.
				intent.putExtra("programDetailResponse", programDetailResponse);
				intent.putExtra("ProgramId", ProgramId);
				startActivity(intent);
			}
		}
	}

	private class LoadProgramDetailTask extends
			AsyncTask<Void, Void, ProgramDetailResponse> {

		/**
		 * Shadows the activity's field of the same name; onPostExecute sets the activity's copy
		 * explicitly.
		 */
		private ProgramDetailResponse programDetailResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(getString(R.string.loading_data));
		}

		@Override
		protected ProgramDetailResponse doInBackground(Void... params) {
			programDetailResponse = ProgramDetailService
					.getProgramDetail(ProgramId);
			return programDetailResponse;
		}

		@Override
		protected void onPostExecute(ProgramDetailResponse result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only a response code of exactly "0000" is applied to the screen; any other code
				// shows the response's info text instead.
				if ("0000".equals(result.getRspCode())) {
					if (result != null) {
						MyProgramEditActivity.this.programDetailResponse = result;
						if(result.getContentList()!=null){
							// Lists from the response replace the local ones only when present, so
							// a null list keeps the empty list made at construction.
							ContentList = result.getContentList();
						}
						if(result.getAttachList()!=null){
							AttachList = result.getAttachList();
						}
						setViews();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							result.getRspInfo(), Toast.LENGTH_SHORT).show();
				}
			}
			// Runs for every result, including null, so the dialog always closes once loading
			// ends.
			dismissProgressDialog();
		}
	}
}
