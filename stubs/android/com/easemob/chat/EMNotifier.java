/*
 * Stand-in for the EaseMob IM SDK's new-message alert (a chat service, not rebuilt): the sound
 * and vibration are left out.
 */
package com.easemob.chat;

import android.content.Context;

public class EMNotifier {

	private static final EMNotifier instance = new EMNotifier();

	public static EMNotifier getInstance(Context context) {
		return instance;
	}

	public void notifyOnNewMsg() {
	}
}
