/*
 * Stand-in for the EaseMob IM SDK's log (a chat service, not rebuilt): Android's log.
 */
package com.easemob.util;

import android.util.Log;

public class EMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
