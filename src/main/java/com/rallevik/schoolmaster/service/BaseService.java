/*
 * Lets an Android service run backend requests. Each call runs CallPostService.request on the
 * application's shared executor. failureOf then sends the result to onSuccess or onFailure, and
 * both run on that worker thread.
 */
package com.rallevik.schoolmaster.service;

import android.app.Service;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.utils.CallPostService;

/**
 * A service that talks to the backend like NetWorkActivity, with no dialog: the showProgress
 * flag is ignored and the replies come back on a worker thread.
 */
public abstract class BaseService extends Service implements CallPostService.ReplyParser {

	protected void sendConnection(final String bizCode, final String[] keys, final String[] values, final int where,
			boolean showProgress, final Class<?> responseClass) {
		// The request blocks on the network, so it runs off the service's main thread. Subclasses
		// that touch main-thread objects must hand the work over themselves from onSuccess and
		// onFailure.
		GlobleApplication.getInstance().es.execute(new Runnable() {
			@Override
			public void run() {
				Object result = CallPostService.request(bizCode, keys, values, where, responseClass, BaseService.this);
				String failure = CallPostService.failureOf(result);
				if (failure == null) {
					onSuccess(result, where);
				} else {
					onFailure(failure, result, where);
				}
			}
		});
	}

	@Override
	public Object onParse(int where, String xml) {
		return null;
	}

	public abstract void onSuccess(Object result, int where);

	public abstract void onFailure(String errMsg, Object result, int where);
}
