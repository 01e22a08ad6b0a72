/*
 * Stand-in for the EaseMob IM SDK (a chat service, not rebuilt): the result of an IM call.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
