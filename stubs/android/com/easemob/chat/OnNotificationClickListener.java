/*
 * Stand-in for the EaseMob IM SDK (a chat service, not rebuilt): the screen a tapped
 * new-message notification opens.
 */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
