/*
 * Sends a titled message to the school mailbox and shows how many characters the body holds. The
 * send listener rejects an empty title or body, takes the organisation and person ids from the
 * first student of the logged-in user, and calls SendMailboxService on a new thread. A Handler
 * made on the main thread receives the response, reports the outcome and clears both fields on
 * success.
 */
package com.rallevik.schoolmaster.commun;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.LoginResponse;
import com.rallevik.schoolmaster.bean.SendMailboxResponse;
import com.rallevik.schoolmaster.service.SendMailboxService;

/**
 * 发送信箱邮件
 * 
 */
public class SendMailActivity extends Activity {
	private Button send_button;
	private EditText mailboxtitle, mailcontent;
	private TextView send_number;
	private Handler handler;
	/**
	 * Holds the latest service response; the worker thread writes it and the Handler reads the
	 * copy carried in the message.
	 */
	private SendMailboxResponse sendMailboxResponse;
	/**
	 * Filled from the first student of the logged-in user on each send; if there is no user or
	 * student list they keep their earlier values, which are null before the first such send.
	 */
	private String orgId, PersonId, StuPersonId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_mail);
			init();
			mailcontent.addTextChangedListener(mTextWatcher);
			send_button.setOnClickListener(send_buttonclick);
		
	}

	// 获取控件ID
	private void init() {
		mailboxtitle = (EditText) findViewById(R.id.sendtitle);
		mailcontent = (EditText) findViewById(R.id.sendcontent);
		send_number = (TextView) findViewById(R.id.send_number);
		send_button = (Button) findViewById(R.id.send_button);
	}

	// 点击事件
	OnClickListener send_buttonclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The title is checked before the body, so with both empty only the title message is
			// shown.
			if (mailboxtitle.getText() == null
					|| mailboxtitle.getText().toString().equals("")) {
				Toast.makeText(SendMailActivity.this, "标题不能为空！",
						Toast.LENGTH_SHORT).show();
			} else if (mailcontent.getText() == null
					|| mailcontent.getText().toString().equals("")) {
				Toast.makeText(SendMailActivity.this, "内容不能为空！",
						Toast.LENGTH_SHORT).show();
			} else {
				LoginResponse loginResponse = GlobleApplication.getInstance().user;
						if (loginResponse != null
								&& loginResponse.getStudentList() != null
								&& loginResponse.getStudentList().size() > 0) {
							orgId = loginResponse.getStudentList().get(0)
									.getOrgId();
							StuPersonId = loginResponse.getStudentList().get(0)
									.getStuPersonId();
							PersonId = loginResponse.getStudentList().get(0)
									.getStuPersonId();
						}

				sendMailboxResponse = new SendMailboxResponse();

				// The thread is created here but only started after the handler below exists,
				// because run() calls handler.obtainMessage.
				Thread sender = new Thread() {
					public void run() {

						sendMailboxResponse = SendMailboxService.getPersonInfo(
								orgId, mailboxtitle.getText().toString(),
								mailcontent.getText().toString(), PersonId,
								StuPersonId, "1", "");
						Message msg = handler.obtainMessage();
						msg.obj = sendMailboxResponse;
						handler.sendMessage(msg);
					}

				};
				// The handler is created in a click callback, which runs on the main thread, so
				// handleMessage runs there and may touch the views.
				handler = new Handler() {
					public void handleMessage(Message msg) {
						sendMailboxResponse = (SendMailboxResponse) msg.obj;
						// Only the exact reply text counts as success; any other reply shows the
						// failure toast and keeps the typed title and body.
						if ("返回成功".equals(sendMailboxResponse.getRspInfo())) {
							Toast.makeText(SendMailActivity.this, "发送成功！",
									Toast.LENGTH_SHORT).show();
							mailcontent.setText("");
							mailboxtitle.setText("");
						} else {
							Toast.makeText(SendMailActivity.this, "发送失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				};
				// Each tap that passes validation starts another thread and replaces the handler.
				sender.start();
			}
		}
	};

	/**
	 * 内容输入框的监听，显示已输入字数
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts the whole body after each edit, e.g. 15 characters shows "15/200"; the count
			// is only shown and does not cap the input.
			String content = mailcontent.getText().toString();
			send_number.setText(content.length() + "/" + 200);
		}
	};
}
