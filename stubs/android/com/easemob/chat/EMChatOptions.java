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

	public void setUsersOfNotificationDisabled(List<String> users) {
		usersOfNotificationDisabled = new ArrayList<String>(users);
	}

	public void setGroupsOfNotificationDisabled(List<String> groups) {
		groupsOfNotificationDisabled = new ArrayList<String>(groups);
	}

	public void setNotifyBySoundAndVibrate(boolean notify) {
		notifyBySoundAndVibrate = notify;
	}
}
