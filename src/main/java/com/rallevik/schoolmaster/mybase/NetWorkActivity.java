/*
 * Runs each request on the application's shared executor and posts the result back to the UI
 * thread, where CallPostService.failureOf splits success from failure. Subclasses must implement
 * onSuccess, may override onFailure, which does nothing by default, and may override onParse to
 * read the raw XML themselves.
 */
package com.rallevik.schoolmaster.mybase;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.utils.CallPostService;

/**
 * An activity that talks to the backend. Replies come back on the main thread: onSuccess when
 * RspCode is "0000", else onFailure with RspInfo or a network message.
 */
public abstract class NetWorkActivity extends BaseActivity implements CallPostService.ReplyParser {

	/**
	 * Sends the request off the main thread. Keys and values pair by position; an empty key
	 * inserts its value as raw XML. where comes back with the reply.
	 */
	protected void sendConnection(final String bizCode, final String[] keys, final String[] values, final int where,
			final boolean showProgress, final Class<?> responseClass) {
		if (showProgress) {
			showProgressDialog(null);
		}
		GlobleApplication.getInstance().es.execute(new Runnable() {
			@Override
			public void run() {
				// Blocks the worker until the reply is in; passing this lets an onParse override
				// see the raw XML.
				final Object result = CallPostService.request(bizCode, keys, values, where, responseClass, NetWorkActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A reply for a finishing activity is dropped without touching the dialog
						// or the callbacks.
						if (isFinishing()) {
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

	/** Parses a reply itself; null leaves it to the default parse. Runs off the main thread. */
	@Override
	public Object onParse(int where, String xml) {
		return null;
	}

	protected abstract void onSuccess(Object result, int where);

	protected void onFailure(String errMsg, Object result, int where) {
	}
}
