/*
 * Plain stand-in for the 360 camera SDK's callback: errorCode 0 means the SDK started.
 */
package com.qihoo.jia;

public interface QihooCallback {
	void onErrorMsg(int errorCode, String errorMsg, Object... args);
}
