/*
 * Shows one suggestion-box mail thread and lets the user reply to it or delete it. Each action
 * goes through sendConnection with a request code and a response class, and the results come back
 * to onSuccess or onFailure under the same code, where a switch routes them. Loading (KJ10013)
 * fills the list, and a successful reply (KJ10015) clears the input and loads the thread again. A
 * successful delete (KJ10027) returns the class id to the caller and closes. The mail id from the
 * intent keys all three requests.
 */
package com.rallevik.schoolmaster.commun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.CDcontextAdapter;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.CDResponse;
import com.rallevik.schoolmaster.bean.Mail;
import com.rallevik.schoolmaster.bean.MailBean;
import com.rallevik.schoolmaster.bean.SendMailboxResponse;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.view.Dialog;

import java.util.ArrayList;

/**
 * 意见信箱 内容  传  id
 * 
 * 所有参数都用 例如 MailId 而不是 mailId
 */

public class ContentDevelopmentActivity extends NetWorkActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_content_title)
	private TextView tv_content_title;// 标题

	@ViewInject(R.id.tv_praise_number)
	private TextView tv_praise_number;// 点赞数量

	@ViewInject(R.id.expert_ask_back)
	private ImageView expert_ask_back;// 返回

	@ViewInject(R.id.img_delete_content)
	private ImageView img_delete_content;// 删除整个邮件

	@ViewInject(R.id.replyContext)
	private EditText replyContext;

	@ViewInject(R.id.btn_reply_mail)
	private Button btn_reply_mail;

	@ViewInject(R.id.CDListview)
	private ListView CDListview;

	/**
	 * Read from the "mailId" extra in onCreate; every request sends it under the key "MailId".
	 */
	private String mailId;

	// 邮件列表
	private ArrayList<Mail> mailList;

	// 查看邮件历史
	public final int REQUEST_MAIL_HISTORY = 1;
	// 回复
	public final int REQUEST_MAIL_REPLY = 2;
	// 意见删除
	public final int REQUEST_MAIL_DELETE = 3;

	private InputMethodManager manager;// 关闭软件盘

	private String classId = "";// 获取传过来的 classid

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_development_main);
		manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
		// 刚进来是关闭软件盘的
		closeInput();
		// 初始化 mailList
		mailList = new ArrayList<Mail>();

		img_delete_content.setOnClickListener(this);
		expert_ask_back.setOnClickListener(this);
		btn_reply_mail.setOnClickListener(this);

		Intent intent = getIntent();
		mailId = intent.getStringExtra("mailId");
		String title = intent.getStringExtra("title");
		String number = intent.getStringExtra("count");
		classId = intent.getStringExtra("classid");

		tv_content_title.setText(title);
		tv_praise_number.setText(number);
		loadData();

	}

	private void loadData() {
		sendConnection("KJ10013", new String[] { "MailId" },
				new String[] { mailId }, REQUEST_MAIL_HISTORY, true,
				CDResponse.class);
	}

	// 关闭手机输入法
	boolean closeInput() {
		boolean isClose = false;
		// Hides the keyboard only when the soft input mode is not already SOFT_INPUT_STATE_HIDDEN
		// and some view holds focus; otherwise it returns false without calling the input manager.
		if ((getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
				&& (getCurrentFocus() != null))
			isClose = this.manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return isClose;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_delete_content:
			// 删除
			Dialog.showSelectDialog(mContext, "确认删除本邮件吗",
					new Dialog.DialogClickListener() {

						@Override
						public void confirm() {
							deleteMail();
						}

						@Override
						public void cancel() {

						}
					}, "确定");
			break;
		case R.id.btn_reply_mail:
			String content = replyContext.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast("请输入要回复的内容！");
				return;
			}
			replyContent(content);
			break;
		case R.id.expert_ask_back:

			// 0 is the value of RESULT_CANCELED; the delete path returns the same code but adds
			// the class id, so the two exits differ only in their data.
			this.setResult(0);
			finish();
			break;
		}

	}

	private void deleteMail() {
		sendConnection("KJ10027", new String[] { "MailId",
				"PersonType" }, new String[] { mailId, "1" },
				REQUEST_MAIL_DELETE, true, MailBean.class);
	}

	// 回复意见需要:邮件 id ,回复内容,person id
	private void replyContent(String content) {
		// Falls back to an empty person id when no global person is set, and the reply is still
		// sent.
		String personId = "";
		if (GlobleApplication.getInstance().person != null) {
			personId = GlobleApplication.getInstance().person.getPersonId();
		}

		sendConnection("KJ10015", new String[] { "MailId", "Content",
				"PersonId" }, new String[] { mailId, content, personId },
				REQUEST_MAIL_REPLY, true, SendMailboxResponse.class);
	}

	@Override
	protected void onSuccess(Object result, int where) {
		switch (where) {
		// 意见内容回调
		case REQUEST_MAIL_HISTORY:
			CDResponse response = (CDResponse) result;
			// 将返回的内容赋值给 mailList
			if (response != null) {
				// Each successful load replaces mailList and builds a new adapter; a null response
				// leaves the list already shown.
				mailList = response.getMailList();

				CDcontextAdapter adapter = new CDcontextAdapter(this, mailList);
				CDListview.setAdapter(adapter);
			}
			break;
		// 回复意见回调
		case REQUEST_MAIL_REPLY:
			SendMailboxResponse replyResponse = (SendMailboxResponse) result;
			if (replyResponse != null) {
				// The new reply appears only after the reload through KJ10013 answers.
				replyContext.setText("");
				closeInput();
				loadData();
			}
			break;
		// 意见删除
		case REQUEST_MAIL_DELETE:
			MailBean deleteResponse = (MailBean) result;
			if (deleteResponse != null) {
				Intent intent = new Intent();
				// Passes back the class id received in the "classid" extra; the screen closes only
				// when the delete response is non-null.
				intent.putExtra("classid", classId);
				setResult(0, intent);
				finish();
			}

			break;
		}
	};

	@Override
	protected void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		// 获取内容接口失败
		case REQUEST_MAIL_HISTORY:
			showToast(errMsg);
			break;
		// 发送意见内容失败
		case REQUEST_MAIL_REPLY:
			showToast(errMsg);
			break;
		// 删除失败
		case REQUEST_MAIL_DELETE:
			// Delete failures show a fixed message, while load and reply failures show the
			// server's errMsg.
			showToast("删除失败");
			break;
		}
	};

}
