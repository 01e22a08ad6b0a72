/*
 * Stand-in for the EaseMob demo kit's incoming-call receiver (not rebuilt): the in-process
 * service makes no calls, so it does nothing.
 */
package com.easemob.chatuidemo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
