package com.rallevik.schoolmaster.mybase;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.utils.DESUtils;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.utils.CallPostService;

/**
 * A fragment that talks to the backend, as NetWorkActivity does. Replies that come back after
 * the fragment left its activity are dropped.
 */
public abstract class NetWorkFragment extends BaseFragment implements CallPostService.ReplyParser {

	protected void sendConnection(final String bizCode, final String[] keys, final String[] values, final int where,
			final boolean showProgress, final Class<?> responseClass) {
		if (showProgress) {
			showProgressDialog(null);
		}
		GlobleApplication.getInstance().es.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = CallPostService.request(bizCode, keys, values, where, responseClass, NetWorkFragment.this);
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isAdded()) {
							return;
						}
						if (showProgress) {
							dismissProgressDialog();
						}
						String failure = CallPostService.failureOf(result);
						if (failure == null) {
							onSuccess(result, where);
						} else {
							onFailure(failure, result, where);
						}
					}
				});
			}
		});
	}

	@Override
	public Object onParse(int where, String xml) {
		return null;
	}

	public abstract void onSuccess(Object result, int where);

	public abstract void onFailure(String errMsg, Object result, int where);

	/**
	 * Logs in to the IM service with the person id and the hashed stored password, as
	 * mybase.BaseActivity does; skipped when either is missing.
	 */
	protected void hxLogin() {
		final Context context = GlobleApplication.getInstance();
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
