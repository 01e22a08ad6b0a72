/*
 * Shows one program's detail and lets the user resubmit it. onCreate reads ProgramId from the
 * intent and binds the views. If ProgramId is non-empty, it runs LoadProgramDetailTask on the
 * application's shared executor. On success that task stores the response, swaps in the content
 * and attachment lists it carries and calls setViews, which fills the header, wires the confirm
 * button and adds one row per target and attachment. Pressing confirm runs
 * LoadMyProgramSubmitTask, which sends personId, ProgramId, Title and both lists, then shows a
 * result dialog; both tasks share one progress dialog.
 */
package com.rallevik.schoolmaster.works;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.commun.BaseActivity;
import com.rallevik.schoolmaster.commun.calendar.tools.ImageUtils;
import com.rallevik.schoolmaster.newbeans.Attach;
import com.rallevik.schoolmaster.newbeans.DeleteProgramResponse;
import com.rallevik.schoolmaster.newbeans.ProgramDetailResponse;
import com.rallevik.schoolmaster.service.MyProgramEditService;
import com.rallevik.schoolmaster.service.ProgramDetailService;
import com.rallevik.schoolmaster.view.CustomProgressDialog;

import java.util.ArrayList;

public class MyProgramSubmitActivity extends BaseActivity {
	/**
	 * Target texts shown by setViews and sent on submit; replaced wholesale by the detail
	 * response's list only when that list is non-null, otherwise it stays empty.
	 */
	private ArrayList<String> ContentList = new ArrayList<String>();
	private ArrayList<Attach> AttachList = new ArrayList<Attach>();
	private RelativeLayout yearTab;
	private LoadProgramDetailTask programDetailTask;
	private ProgramDetailResponse programDetailResponse;
	/**
	 * When this extra is empty no detail is loaded, so setViews never runs and the confirm button
	 * gets no listener.
	 */
	private String ProgramId;
	private TextView titleTv;
	private TextView datetimeTv;
	private LinearLayout target_layout;
	private LinearLayout file_layout;
	private Button confirmBtn;
	private CustomProgressDialog progressDialog;

	private LayoutInflater inflater;
	private String personId = "";// 用户ID
	/**
	 * Set only from a non-empty detail title; a submit needs this, personId and ProgramId all
	 * non-empty.
	 */
	private String Title = "";// 标题
	private String Stype="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprogram_submit_layout);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If the application holds no person id, personId stays empty and every later confirm
		// click is ignored.
		if (!TextUtils.isEmpty(GlobleApplication.getInstance().getPersonId())) {
			personId = GlobleApplication.getInstance().getPersonId();
		}
		ProgramId = getIntent().getStringExtra("ProgramId");
		Stype=getIntent().getStringExtra("Stype");
		initViews();
		if (!TextUtils.isEmpty(ProgramId)) {
			programDetailTask = new LoadProgramDetailTask();
			programDetailTask.executeOnExecutor(GlobleApplication.getInstance().es);
		}

	}

	/**
	 * Runs only after a successful detail load; with no stored response nothing is filled or
	 * wired.
	 */
	private void setViews() {
		if (programDetailResponse != null) {
			if (!TextUtils.isEmpty(programDetailResponse.getTitle())) {
				titleTv.setText(programDetailResponse.getTitle());
				Title = programDetailResponse.getTitle();
			} else {
				titleTv.setText("");
			}

			if (!TextUtils.isEmpty(programDetailResponse.getCreateDate())) {
				datetimeTv.setText(programDetailResponse.getCreateDate());
			} else {
				datetimeTv.setText("");
			}
			// The listener is attached only here, so the button does nothing until the detail has
			// loaded successfully.
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A missing field skips the submit silently, with no message to the user.
					if (!TextUtils.isEmpty(personId)
							&& !TextUtils.isEmpty(ProgramId)
							&& !TextUtils.isEmpty(Title)) {
						// 提交修改
						new LoadMyProgramSubmitTask()
								.executeOnExecutor(GlobleApplication
										.getInstance().es);
					}

				}
			});
			if (ContentList.size() > 0) {
				for (int i = 0; i < ContentList.size(); i++) {
					View view = inflater.inflate(R.layout.target_item2,
							null);
					TextView targetTv = (TextView) view
							.findViewById(R.id.targetTv);
					// Labels are numbered from 1, e.g. the second target "Read" is shown as
					// "目标2：Read".
					String tip = "目标" + (i + 1) + "：";
					targetTv.setText(tip + ContentList.get(i));

					SpannableStringBuilder style = new SpannableStringBuilder(
							targetTv.getText().toString());
					ForegroundColorSpan yellowSpan = new ForegroundColorSpan(
							0xFFFFCD65);
					// The span covers exactly tip.length() characters, so only the label takes the
					// color 0xFFFFCD65 and the target text keeps its default color.
					style.setSpan(yellowSpan, 0, tip.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					targetTv.setText(style);
					// Rows are appended to whatever the layout already holds; the layout is not
					// cleared first.
					target_layout.addView(view);
				}
			}

			if (AttachList.size() > 0) {
				for (int i = 0; i < AttachList.size(); i++) {
					View view = inflater.inflate(R.layout.target_item2,
							null);
					TextView targetTv = (TextView) view
							.findViewById(R.id.targetTv);
					String tip = "附件" + (i + 1) + "：";
					// Attachment rows show only the name after a "附件N：" label and get no colored
					// span.
					targetTv.setText(tip + AttachList.get(i).getAttachName());
					file_layout.addView(view);
				}
			}
		}

	}

	private void initViews() {
		target_layout = (LinearLayout) findViewById(R.id.target_layout);
		file_layout = (LinearLayout) findViewById(R.id.file_layout);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		titleTv = (TextView) findViewById(R.id.titleTv);
		datetimeTv = (TextView) findViewById(R.id.datetimeTv);
		yearTab = (RelativeLayout) findViewById(R.id.yearTab);
		yearTab.setVisibility(View.GONE);
	}

	private void initData() {
		Attach mAttach1 = new Attach();
		mAttach1.setAttachName("//sdcard/a1.jpg");

		Attach mAttach2 = new Attach();
		mAttach2.setAttachName("//sdcard/a2.jpg");

		Attach mAttach3 = new Attach();
		mAttach3.setAttachName("//sdcard/a3.jpg");

		Attach mAttach4 = new Attach();
		mAttach4.setAttachName("//sdcard/a4.jpg");

		Attach mAttach5 = new Attach();
		mAttach5.setAttachName("//sdcard/a5.jpg");

		AttachList.add(mAttach1);
		AttachList.add(mAttach2);
		AttachList.add(mAttach3);
		AttachList.add(mAttach4);
		AttachList.add(mAttach5);
	}

	// 创建加载中对话框
	private Dialog createLoadingDialog(Context context, String msg,
			boolean isok) {

		// Builds a result dialog whose icon follows isok; the caller shows it, and the back key
		// can cancel it.
		View v = LayoutInflater.from(context).inflate(
				R.layout.progressdialog_no_deal, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView resultIcon = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(msg);// 设置加载信息
		if (isok) {
			resultIcon.setImageResource(R.drawable.ok_icon);
		} else {
			resultIcon.setImageResource(R.drawable.no_ok_icon);
		}

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog1);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		// The content is sized to 280 by 200 dp, converted to pixels for the device density.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				ImageUtils.dp2px(getApplicationContext(), 280),
				ImageUtils.dp2px(getApplicationContext(), 200)));// 设置布局
		return loadingDialog;

	}

	private void showProgressDialog(String dialogMessage) {
		// A new dialog is created only when none is showing, so an overlapping call keeps the
		// first dialog and its message.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(dialogMessage);
			progressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Clearing the reference makes the next showProgressDialog build a fresh dialog.
			progressDialog = null;
		}
	}

	/**
	 * 提交
	 */
	private class LoadMyProgramSubmitTask extends
			AsyncTask<Void, Void, DeleteProgramResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在提交修改...");
		}

		@Override
		protected DeleteProgramResponse doInBackground(Void... params) {
			// Runs off the UI thread and sends the current lists, which are the ones taken from
			// the detail response when it had them.
			DeleteProgramResponse mDeleteProgramResponse = MyProgramEditService
					.getEdit(personId, ProgramId, Title,
							ContentList, AttachList);
			return mDeleteProgramResponse;
		}

		@Override
		protected void onPostExecute(DeleteProgramResponse result) {
			super.onPostExecute(result);
			// A null result, or a screen left while the submit ran, shows no feedback, only the
			// dismissal below.
			if (result != null && !isFinishing()) {
				// "0000" is the only code treated as success; any other code shows the server's
				// RspInfo with the failure icon.
				if ("0000".equals(result.getRspCode())) {

					Dialog dialog = createLoadingDialog(
							MyProgramSubmitActivity.this, "修改成功！", true);
					dialog.show();
				} else {
					Dialog dialog = createLoadingDialog(
							MyProgramSubmitActivity.this,
							result.getRspInfo(), false);
					dialog.show();
				}

			}
			// The progress dialog is dismissed whether or not a result arrived.
			dismissProgressDialog();
		}
	}

	/**
	 * 获取项目详情
	 */
	private class LoadProgramDetailTask extends
			AsyncTask<Void, Void, ProgramDetailResponse> {
		/**
		 * This field shadows the activity's field of the same name, so onPostExecute assigns the
		 * outer one explicitly through MyProgramSubmitActivity.this.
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
				// A non-success code shows RspInfo as a toast and leaves the screen unfilled.
				if ("0000".equals(result.getRspCode())) {
					if (result != null) {
						MyProgramSubmitActivity.this.programDetailResponse = result;
						// A null list from the server keeps the existing list, which starts out
						// empty.
						if (result.getContentList() != null) {
							ContentList = result.getContentList();
						}
						if (result.getAttachList() != null) {
							AttachList = result.getAttachList();
						}
						setViews();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							result.getRspInfo(), Toast.LENGTH_SHORT).show();
				}
			}
			// Runs for null results and error codes too, so the loading dialog never stays up
			// after the task ends.
			dismissProgressDialog();
		}
	}

}
