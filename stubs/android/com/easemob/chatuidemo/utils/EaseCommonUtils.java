/*
 * Stand-in for the EaseMob demo kit's common helpers (not rebuilt): the members the app calls.
 */
package com.easemob.chatuidemo.utils;

import android.os.Environment;

public class EaseCommonUtils {

	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
