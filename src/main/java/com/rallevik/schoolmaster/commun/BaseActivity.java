package com.rallevik.schoolmaster.commun;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.utils.DESUtils;
import com.rallevik.schoolmaster.utils.SpUtils;

/**
 * The base of the screens that show their own progress dialogs.
 */
public class BaseActivity extends FragmentActivity {

	protected FragmentActivity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	public void showToast(String text) {
		Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	/**
	 * Logs in to the IM service with the person id and the hashed stored password, as
	 * mybase.BaseActivity does; skipped when either is missing.
	 */
	protected void hxLogin() {
		final Context context = getApplicationContext();
		if (TextUtils.isEmpty(GlobalConstant.PERSON_ID) || TextUtils.isEmpty(SpUtils.getPassword(context))) {
			return;
		}
		final String psw;
		try {
			psw = DESUtils.hashed(SpUtils.getPassword(context));
		} catch (Exception e) {
			Log.e("hxLogin", "登录环信发生异常！");
			return;
		}
		EMChatManager.getInstance().login(GlobalConstant.PERSON_ID, psw, new EMCallBack() {
			@Override
			public void onSuccess() {
				GlobleApplication.getInstance().setUserName(GlobalConstant.PERSON_ID);
				GlobleApplication.getInstance().setPassword(psw);
			}

			@Override
			public void onError(int code, String message) {
				Log.e("hxLogin", "登录环信失败: " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
