/*
 * Stand-in for the EaseMob IM SDK (a chat service, not rebuilt): notification options. It keeps
 * what it is told.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatOptions {

	private List<String> usersOfNotificationDisabled = new ArrayList<String>();
	private List<String> groupsOfNotificationDisabled = new ArrayList<String>();
	private boolean notifyBySoundAndVibrate = true;
	private OnMessageNotifyListener notifyText;
	private OnNotificationClickListener notificationClickListener;

	public void setUsersOfNotificationDisabled(List<String> users) {
		usersOfNotificationDisabled = new ArrayList<String>(users);
	}

	public void setGroupsOfNotificationDisabled(List<String> groups) {
		groupsOfNotificationDisabled = new ArrayList<String>(groups);
	}

	public List<String> getGroupsOfNotificationDisabled() {
		return new ArrayList<String>(groupsOfNotificationDisabled);
	}

	/**
	 * Only stored in this stub; in the EaseMob SDK it decides whether new-message alerts sound and
	 * vibrate.
	 */
	public void setNotifyBySoundAndVibrate(boolean notify) {
		notifyBySoundAndVibrate = notify;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyText = listener;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		notificationClickListener = listener;
	}

	OnMessageNotifyListener getNotifyText() {
		return notifyText;
	}

	OnNotificationClickListener getOnNotificationClickListener() {
		return notificationClickListener;
	}
}
