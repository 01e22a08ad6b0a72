/*
 * Shows one principal's-mailbox thread: the title and count come from the launching intent, and
 * the messages are fetched from the server. The user can reply to the mail or delete it. Every
 * request goes through sendConnection with a request code, and onSuccess and onFailure dispatch on
 * that code. A successful reply clears the input and reloads the thread, and a successful delete
 * hands the mail ID back to the caller with RESULT_OK. Going back returns RESULT_CANCELED.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.CDcontextAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.CDResponse;
import com.rallevik.schoolmaster.bean.Mail;
import com.rallevik.schoolmaster.bean.SendMailboxResponse;
import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.view.Dialog;

import java.util.ArrayList;

/**
 * 类描述：家校互通-校长信箱-校长信箱详情
 */

public class MasterMailBoxDetailActivity extends NetWorkActivity implements
		OnClickListener {

	@ViewInject(R.id.tv_content_title)
	private TextView tv_content_title;
	@ViewInject(R.id.tv_praise_number)
	private TextView tv_praise_number;
	@ViewInject(R.id.CDListview)
	private ListView CDListview;
	@ViewInject(R.id.replyContext)
	private EditText replyContext;
	@ViewInject(R.id.btn_reply_mail)
	private Button btn_reply_mail;
	private ArrayList<Mail> mailList;
	private String mailId;
	private InputMethodManager manager;

	/**
	 * Request codes handed to sendConnection and echoed back as where in onSuccess and onFailure;
	 * they must stay distinct.
	 */
	public final int REQUEST_MAIL_HISTORY = 1;
	public final int REQUEST_MAIL_REPLY = 2;
	public final int REQUEST_MAIL_DELETE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_mailbox_detail);
		setTitleText(true, UIUtils.getString(R.string.title_tv_master_mail));
		setTitleRigthIcon(true, R.drawable.ic_delete_mail);
		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Must follow the assignment of manager above, because closeInput calls it.
		closeInput();
		mailList = new ArrayList<Mail>();
		btn_reply_mail.setOnClickListener(this);
		Intent intent = getIntent();
		// mailId is used by all three requests, and nothing here checks whether it is missing.
		mailId =  intent.getStringExtra("mailId");
		String title = intent.getStringExtra("title");
		String number = intent.getStringExtra("count");
		tv_content_title.setText("【" + title + "】");
		tv_praise_number.setText(number);
		loadData();
	}

	@Override
	protected void clickLeftLayout(View view) {
		super.clickLeftLayout(view);
		// Tells the caller nothing changed, unlike the RESULT_OK with deleteMailId sent after a
		// delete.
		setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		// The delete request is sent only from confirm; cancel just lets the dialog close.
		Dialog.showSelectDialog(mContext, "确认删除本邮件吗",
				new Dialog.DialogClickListener() {
			@Override
			public void confirm() {
				deleteMail();
				return;
			}

			@Override
			public void cancel() {
				return;
			}
		}, "确定");

	}

	/** 获取历史邮件详情 */
	private void loadData() {
		// Fetches the thread for the logged-in person with role "1", and the reply is parsed into
		// CDResponse.
		sendConnection("KJ10013", new String[] { "PersonId", "PersonRole",
				"MailId" }, new String[] { GlobalConstant.PERSON_ID,
				"1",
				mailId }, REQUEST_MAIL_HISTORY, true, CDResponse.class);
	}

	boolean closeInput() {
		boolean isClose = false;
		// Hides the keyboard only when the window's soft input mode isn't already hidden and some
		// view has focus; otherwise it returns false.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				isClose = manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return isClose;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reply_mail: // 回复消息
			String content = replyContext.getText().toString().trim();
			// Trimming first means whitespace-only input is rejected, just like empty input.
			if (TextUtils.isEmpty(content)) {
				showToast("请输入要回复的内容！");
			} else {
				replyContent(content);
			}
			break;
		default:
			break;
		}
	}

	/** 删除信件 */
	private void deleteMail() {
		// Sends PersonType "1" with the mail ID, and onSuccess checks only that the result is
		// non-null.
		sendConnection("KJ10027", new String[] { "MailId", "PersonType" },
				new String[] {mailId, "1" }, REQUEST_MAIL_DELETE, true,
				BaseEntity.class);
	}

	/** 回复信件 */
	private void replyContent(String content) {
		sendConnection("KJ10015", new String[] { "MailId", "Content",
				"PersonId" }, new String[] { mailId, content,
				GlobalConstant.PERSON_ID }, REQUEST_MAIL_REPLY, true,
				SendMailboxResponse.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_MAIL_HISTORY:
			CDResponse response = (CDResponse) result;
			if (response != null) {
				// Each load replaces the list and builds a new adapter, so a reload after a reply
				// shows the new message.
				mailList = response.getMailList();
				CDcontextAdapter adapter = new CDcontextAdapter(this,
						mailList);
				CDListview.setAdapter(adapter);
			}
			break;
		case REQUEST_MAIL_REPLY:
			SendMailboxResponse replyResponse = (SendMailboxResponse) result;
			if (replyResponse != null) {
				// Clears and hides the input, then refetches the thread through loadData.
				replyContext.setText("");
				closeInput();
				loadData();
			}
			break;
		case REQUEST_MAIL_DELETE:
			BaseEntity deleteResponse = (BaseEntity) result;
			if (deleteResponse != null) {
				Intent intent = new Intent();
				// The caller receives deleteMailId so it can drop the mail from its own list.
				intent.putExtra("deleteMailId", mailId);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case REQUEST_MAIL_HISTORY:
			showToast(errMsg);
			break;
		case REQUEST_MAIL_REPLY:
			showToast(errMsg);
			break;
		case REQUEST_MAIL_DELETE:
			// A failed delete shows fixed text instead of the server's errMsg.
			showToast("删除失败");
			break;
		}
	}
}
