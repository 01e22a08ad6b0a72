/*
 * Stand-in for the EaseMob demo kit's common helpers (not rebuilt): the members the app calls.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.os.Environment;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class EaseCommonUtils {

	/** The text a message shows in a list or notification: its text, or "[图片]". */
	public static String getMessageDigest(EMMessage message, Context context) {
		if (message.getType() == EMMessage.Type.TXT) {
			return ((TextMessageBody) message.getBody()).getMessage();
		}
		return "[图片]";
	}

	/** The label put before a draft. */
	public static String getMessageDraft(Context context) {
		return "[草稿]";
	}

	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
