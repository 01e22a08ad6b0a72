/*
 * Stand-in for the EaseMob IM SDK (a chat service, not rebuilt): the app's texts for the
 * new-message notification.
 */
package com.easemob.chat;

public interface OnMessageNotifyListener {
	String onNewMessageNotify(EMMessage message);

	String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

	String onSetNotificationTitle(EMMessage message);

	int onSetSmallIcon(EMMessage message);
}
