/*
 * Lets the user rename a chat group. The current name arrives in the intent and fills the edit
 * field, a watcher shows a length tip while typing, and the title bar's right button saves. Saving
 * sorts the trimmed text by comparing calculateLength with its char count and shows the same tip
 * for over-long names. Otherwise, on a new thread, it fetches the group from the server, stores it
 * locally, renames it through EMGroupManager, updates the chat database and returns the new name
 * as the result extra "name". An EaseMobException instead calls hxLogin and shows a failure toast.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.utils.UIUtils;

/**
 * @desc 更改群名称
 */
public class ChangeGroupNameActivity extends BaseActivity {

	@ViewInject(R.id.et_group_name)
	private EditText et_group_name;
	@ViewInject(R.id.tv_group_name_change_tip)
	private TextView tv_group_name_change_tip;

	private String grounp_id, grounpName;
	private ChatDBManager _chatDb;

	/**
	 * Name categories: ALL_EN when every char weighs 1, ALL_ZH when every char weighs 2, ZH_EN
	 * when the weights are mixed; the values are only compared with each other.
	 */
	private int ALL_ZH = 0;
	private int ALL_EN = 1;
	private int ZH_EN = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);

		setTitleText(true, UIUtils.getString(R.string.title_tv_change_name));
		setTitleRightText(true, UIUtils.getString(R.string.tv_save));

		// The extra keys are spelled "grounp_name" and "grounp_Id", and callers must use exactly
		// these.
		grounpName = getIntent().getStringExtra("grounp_name");
		grounp_id = getIntent().getStringExtra("grounp_Id");
		_chatDb = new ChatDBManager(getApplicationContext());

		et_group_name.setText(grounpName);
		et_group_name.addTextChangedListener(tilteTextWatcher);

	}

	/**
	 * 右边点击事件
	 */

	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		updateGrounp();
	}

	private void updateGrounp() {
		final String name = et_group_name.getText().toString();

		// The check is on the untrimmed text, so a name of only spaces gets past it; the value
		// sent to the server below is name as typed, not the trimmed copy.
		if (name.length() == 0) {
			Toast.makeText(this, "请输入要修改的内容！", 0).show();
		} else {
			String title_userText = name.toString().trim();
			int title_len = calculateLength(title_userText);

			int title_type = 0;

			// Example: "ab中" weighs 1+1+2 = 4 with length 3, matching neither 3 nor 6, so it is
			// ZH_EN; an empty string weighs 0 and counts as ALL_EN.
			if (title_len == title_userText.length())
				title_type = ALL_EN;
			else if (title_len == title_userText.length() * 2)
				title_type = ALL_ZH;
			else
				title_type = ZH_EN;

			if (title_userText.length() > 10 && title_type == ALL_ZH) {
				tv_group_name_change_tip.setVisibility(View.VISIBLE);
				tv_group_name_change_tip.setText("只能输入10个汉字");
			} else if (title_userText.length() > 20 && title_type == ALL_EN) {
				tv_group_name_change_tip.setVisibility(View.VISIBLE);
				tv_group_name_change_tip.setText("只能输入20个字符");
			} else if (title_len > 30 && title_type == ZH_EN) {
				tv_group_name_change_tip.setVisibility(View.VISIBLE);
				tv_group_name_change_tip.setText("输入内容过长");
			} else
				new Thread(new Runnable() {
					public void run() {
						try {
							// getGroupFromServer blocks on the network, which is why this runs on
							// its own thread.
							EMGroup returnGroup = EMGroupManager
									.getInstance().getGroupFromServer(grounp_id);// 需异步处理
							// The group is written to the local store first, and the id it returns
							// is used for both the rename and the database update.
							EMGroup NowGroupId = EMGroupManager.getInstance()
									.createOrUpdateLocalGroup(returnGroup);
							EMGroupManager.getInstance().changeGroupName(
									NowGroupId.getGroupId(), name);
							_chatDb.updateTonameAndIconById(
									NowGroupId.getGroupId(), name, "", "", "");
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(),
											"修改群名称成功！", 0).show();
								}
							});
							// The result and finish happen on the worker thread, after the success
							// toast has been posted to the UI thread.
							Intent intent = new Intent();
							intent.putExtra("name", name);
							setResult(RESULT_OK, intent);
							finish();
						} catch (EaseMobException e) {
							// Any EaseMobException from the fetch, the local update or the rename
							// lands here; no result is set and the screen stays open.
							hxLogin();
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(),
											"修改群名称失败！", 0).show();
								}
							});
							System.out.println("修改群名称：" + e.toString());
							e.printStackTrace();
						}
					}
				}).start();
		}
	}

	/**
	 * Runs after every edit and repeats the save-time classification, but it only shows or hides
	 * the tip and never blocks typing.
	 */
	TextWatcher tilteTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

			String userText = s.toString().trim();
			int len = calculateLength(userText);

			int type = 0;

			if (len == userText.length())
				type = ALL_EN;
			else if (len == userText.length() * 2)
				type = ALL_ZH;
			else
				type = ZH_EN;

			if (userText.length() > 10 && type == ALL_ZH) {
				tv_group_name_change_tip.setVisibility(View.VISIBLE);
				tv_group_name_change_tip.setText("只能输入10个汉字");
			} else if (userText.length() > 20 && type == ALL_EN) {
				tv_group_name_change_tip.setVisibility(View.VISIBLE);
				tv_group_name_change_tip.setText("只能输入20个字符");
			} else if (len > 20 && type == ZH_EN) {
				tv_group_name_change_tip.setVisibility(View.VISIBLE);
				tv_group_name_change_tip.setText("输入内容过长");
			} else
				tv_group_name_change_tip.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * 计算字符长度
	 */
	private int calculateLength(CharSequence c) {

		double len = 0;

		for (int i = 0; i < c.length(); i++) {

			int tmp = (int) c.charAt(i);

			// Code units 1–126 weigh 1. Zero, 127 and everything above weigh 2, including each
			// half of a surrogate pair, so an emoji weighs 4.
			if (tmp > 0 && tmp < 127) {
				len += 1;
			} else {
				len += 2;
			}
		}
		return (int) len;
	}
}
