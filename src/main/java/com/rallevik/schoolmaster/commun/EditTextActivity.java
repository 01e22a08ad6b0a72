/*
 * Lets the user rename an Easemob chat group whose current name and id come from the intent. A
 * TextWatcher re-checks length limits on every edit and shows or hides a warning, and the save
 * button re-checks them before renaming. Both checks use calculateLength, where character codes
 * 1–126 count 1 and all others count 2, to sort the text into all-ASCII, all-wide or mixed.
 * Renaming runs on a worker thread that fetches the group from the server, stores it locally,
 * changes its name and updates the local chat database. It then returns the group name with
 * RESULT_OK and closes.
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
import com.rallevik.schoolmaster.R;

public class EditTextActivity extends BaseActivity implements View.OnClickListener {

	private EditText grounp_name;
	private String grounpName;
	private String grounp_id;
	private TextView update_grounp_save;
	private ChatDBManager _chatDb;
	private TextView txt_title_desc;
	
	/**
	 * Type codes shared by both length checks; 0, 1 and 2 match the inline comment in
	 * afterTextChanged.
	 */
	private int ALL_ZH = 0;
	private int ALL_EN = 1;
	private int ZH_EN = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);
		grounpName = getIntent().getStringExtra("grounp_name");
		grounp_id = getIntent().getStringExtra("grounp_Id");
		_chatDb = new ChatDBManager(getApplicationContext());
		
		initView();
		initLiener();
	}
	
	private void initLiener() {
		update_grounp_save.setOnClickListener(this);
	}

	private void initView() {
		// The layout is shared with ChangeGroupNameActivity: this screen shows only its own views.
		findViewById(R.id.common_title_top_bar).setVisibility(View.GONE);
		findViewById(R.id.et_group_name).setVisibility(View.GONE);
		findViewById(R.id.ll_edit_text).setVisibility(View.VISIBLE);
		update_grounp_save = (TextView) findViewById(R.id.name_save_grounp);
		grounp_name = (EditText) findViewById(R.id.edit_activity_edt);
		grounp_name.setText(grounpName);
		this.txt_title_desc = (TextView) findViewById(R.id.txt_title_desc);
		grounp_name.addTextChangedListener(tilteTextWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_save_grounp:
			updateGrounp();
			break;

		default:
			break;
		}
	}

	private void updateGrounp() {

		final String name = grounp_name.getText().toString();
		// The empty check runs on the raw text, while the limits below use the trimmed text and
		// the untrimmed name is what gets sent. The literal 0 duration equals Toast.LENGTH_SHORT.
		if (name.length() == 0) {

			Toast.makeText(this, "请输入要修改的内容！", 0).show();
			return;
		}
		
		final String title_userText = name.toString().trim();
		final int title_len = calculateLength(title_userText);
		
		int title_type = 0;
		
		// Units equal to the character count means every character counted 1; twice the count
		// means every one counted 2; anything else is mixed. Example: "ab中" gives 4 units for 3
		// characters, so it is mixed.
		if (title_len == title_userText.length()) {
			title_type = ALL_EN;
		} else if (title_len == 2 * title_userText.length()) {
			title_type = ALL_ZH;
		} else {
			title_type = ZH_EN;
		}
		
		// On save, more than 10 all-wide characters, more than 20 all-ASCII characters, or more
		// than 30 units of mixed text shows the warning and skips the rename.
		if (title_userText.length() > 10 && title_type == ALL_ZH) {
			txt_title_desc.setVisibility(View.VISIBLE);
			txt_title_desc.setText("只能输入10个汉字");
		} else if (title_userText.length() > 20 && title_type == ALL_EN){
			txt_title_desc.setVisibility(View.VISIBLE);
			txt_title_desc.setText("只能输入20个字符");
		} else if (title_len > 30 && title_type == ZH_EN) { 
			txt_title_desc.setVisibility(View.VISIBLE);
			txt_title_desc.setText("输入内容过长");
		} else {
			// Easemob calls run on this worker thread, so the toasts are posted back with
			// runOnUiThread.
			new Thread(new Runnable() {
				public void run() {
					try {
						EMGroup returnGroup = EMGroupManager.getInstance()
								.getGroupFromServer(grounp_id);
						EMGroup NowGroupId = EMGroupManager.getInstance()
								.createOrUpdateLocalGroup(returnGroup);
						// 修改群名称
						EMGroupManager.getInstance().changeGroupName(
								NowGroupId.getGroupId(), name);
						// Keeps the local chat record's name in step with the server rename.
						_chatDb.updateTonameAndIconById(NowGroupId.getGroupId(),
								name, "", "", "");
						runOnUiThread(new Runnable() {
							public void run() {
								String s1 = "修改群名称成功！";
								Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_SHORT)
										.show();
							}
						});
						
						// The returned "name" is read from the group object obtained before
						// changeGroupName was called.
						String names = NowGroupId.getGroupName();
						Intent intent = new Intent();
						intent.putExtra("name", names);
						setResult(RESULT_OK, intent);
						EditTextActivity.this.finish();
						
					} catch (EaseMobException e) {
						// 环信登录
						hxLogin();
						// Any EaseMobException from the fetch, store or rename lands here;
						// hxLogin() runs first, and the screen stays open with no result set.
						runOnUiThread(new Runnable() {
							public void run() {
								String s1 = "修改群名称失败！";
								Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_SHORT)
										.show();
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
	 * Counts chars with codes 1–126 as 1 unit and every other char, including 0, 127 and
	 * non-ASCII, as 2. Example: "中文ab" gives 2+2+1+1 = 6. An empty string gives 0, which the
	 * callers classify as all-ASCII.
	 */
	private int calculateLength(CharSequence c) {  
	    
	    int len = 0;  
	    
	    for (int i = 0; i < c.length(); i++) {   
	    	
	        int tmp = (int) c.charAt(i);  
	        
	        if (tmp > 0 && tmp < 127) {   
	        	
	            len += 1;  
	            
	        } else {   
	        	
	            len += 2;   
	        } 
	    }  
	    
	    return len;  
	}  
	
	TextWatcher tilteTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			
		}
		
		// Only this callback does work; it uses the same classification as the save path, but here
		// mixed text triggers the warning past 20 units.
		@Override
		public void afterTextChanged(Editable s) {
			
			final String userText = s.toString().trim();
			
			final int len = calculateLength(userText);
			int type = 0; //0时全中文， 1时全英文， 2时中英混合
			
			if (len == userText.length()) {
				
				type = ALL_EN;
				
			} else if (len == 2 * userText.length()) {
				
				type = ALL_ZH;
				
			} else {
				
				type = ZH_EN;
				
			}
			
			if (userText.length() > 10 && type == ALL_ZH) { 
				
				txt_title_desc.setVisibility(View.VISIBLE);
				txt_title_desc.setText("只能输入10个汉字");
				
			} else if (userText.length() > 20 && type == ALL_EN){
				
				txt_title_desc.setVisibility(View.VISIBLE);
				txt_title_desc.setText("只能输入20个字符");
				
			} else if (len > 20 && type == ZH_EN) { 
				
				txt_title_desc.setVisibility(View.VISIBLE);
				txt_title_desc.setText("输入内容过长");
				
			} else {
				
				// Text within the limits hides the warning again; INVISIBLE keeps its space in the
				// layout.
				txt_title_desc.setVisibility(View.INVISIBLE);
				
			}
				
		}
	};
}
