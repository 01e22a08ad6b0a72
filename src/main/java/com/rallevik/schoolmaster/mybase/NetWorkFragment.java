/*
 * Mirrors NetWorkActivity but posts through the host held in mContext, and makes onFailure
 * abstract, so every subclass must handle failures itself.
 */
package com.rallevik.schoolmaster.mybase;

import com.rallevik.schoolmaster.base.GlobleApplication;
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
				// mContext comes from BaseFragment.onCreate, so sendConnection must not be called
				// before onCreate has run.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A detached fragment never gets onSuccess or onFailure.
						if (!isAdded()) {
							return;
						}
						// All requests share the one dialog, so with two in flight the first reply
						// closes it while the second is still pending.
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

	/** Logs in to the IM service again with the stored account. */
	protected void hxLogin() {
		GlobleApplication.getInstance().hxLogin();
	}
}
