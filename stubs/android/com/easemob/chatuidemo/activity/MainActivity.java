/*
 * Stand-in for the EaseMob demo kit's main screen (not rebuilt): the helper opens it with
 * "conflict" or "account_removed"; it says which and closes.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("conflict", false)) {
			Toast.makeText(this, "帐号在其他设备登录", Toast.LENGTH_SHORT).show();
		} else if (getIntent().getBooleanExtra("account_removed", false)) {
			Toast.makeText(this, "帐号已被移除", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
