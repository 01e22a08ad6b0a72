/*
 * Stand-in for the EaseMob IM SDK (a chat service, not rebuilt): a chat group, its name, owner
 * and members (the owner among them).
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private final String groupId;
	private final String owner;
	private String groupName;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String owner) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
	}

	/** A copy, so a group held by the app changes only when fetched again. */
	EMGroup copy() {
		EMGroup copy = new EMGroup(groupId, groupName, owner);
		copy.members.addAll(members);
		return copy;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	/** Whether the server blocks this group's messages for the user. */
	public boolean isMsgBlocked() {
		return EMGroupManager.getInstance().isMsgBlocked(groupId);
	}

	List<String> members() {
		return members;
	}
}
