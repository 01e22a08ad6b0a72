/*
 * Plain in-process stand-in for the EaseMob IM SDK's group manager (a hosted chat service, not
 * rebuilt). "The server" is a map of groups in this process; the device keeps its own copies
 * (createOrUpdateLocalGroup). Calls the service would refuse throw EaseMobException.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> serverGroups = new LinkedHashMap<String, EMGroup>();
	private final Map<String, EMGroup> localGroups = new LinkedHashMap<String, EMGroup>();
	private final List<String> blockedGroups = new ArrayList<String>();
	private long nextId = System.currentTimeMillis();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** A new start of the service on this device: it keeps no group copies from before. */
	synchronized void clearLocalGroups() {
		localGroups.clear();
	}

	private String user() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		return user;
	}

	private EMGroup joined(String groupId) throws EaseMobException {
		EMGroup group = serverGroups.get(groupId);
		if (group == null || !group.members().contains(user())) {
			throw new EaseMobException("group " + groupId + " not found");
		}
		return group;
	}

	private EMGroup owned(String groupId) throws EaseMobException {
		EMGroup group = joined(groupId);
		if (!group.getOwner().equals(user())) {
			throw new EaseMobException("only the owner may do this");
		}
		return group;
	}

	/** Creates a group owned by the logged-in user, with the members given. */
	public synchronized EMGroup createPublicGroup(String groupName, String desc, String[] members,
			boolean needApproval, int maxUsers) throws EaseMobException {
		String owner = user();
		if (members.length + 1 > maxUsers) {
			throw new EaseMobException("too many members");
		}
		EMGroup group = new EMGroup(String.valueOf(nextId++), groupName, owner);
		group.members().add(owner);
		for (String member : members) {
			if (!group.members().contains(member)) {
				group.members().add(member);
			}
		}
		serverGroups.put(group.getGroupId(), group);
		localGroups.put(group.getGroupId(), group.copy());
		return group.copy();
	}

	/**
	 * An empty body in this stub, since groups live only in these maps; the EaseMob SDK reads the
	 * groups stored on the device into memory here.
	 */
	public synchronized void loadAllGroups() {
	}

	/** The groups this device keeps that the logged-in user belongs to. */
	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> groups = new ArrayList<EMGroup>();
		String user = EMChatManager.getInstance().getCurrentUser();
		for (EMGroup group : localGroups.values()) {
			if (group.members().contains(user)) {
				groups.add(group);
			}
		}
		return groups;
	}

	/** The group as this device keeps it, null if not kept. */
	public synchronized EMGroup getGroup(String groupId) {
		return localGroups.get(groupId);
	}

	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		return joined(groupId).copy();
	}

	public synchronized EMGroup createOrUpdateLocalGroup(EMGroup group) {
		localGroups.put(group.getGroupId(), group);
		return group;
	}

	public synchronized void deleteLocalGroup(String groupId) {
		localGroups.remove(groupId);
	}

	public synchronized void changeGroupName(String groupId, String groupName) throws EaseMobException {
		EMGroup group = owned(groupId);
		group.setGroupName(groupName);
		// The device's copy is renamed in place: a caller holding it sees the new name.
		EMGroup local = localGroups.get(groupId);
		if (local == null) {
			localGroups.put(groupId, group.copy());
		} else {
			local.setGroupName(groupName);
		}
	}

	public synchronized void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
		EMGroup group = owned(groupId);
		if (newMembers == null) {
			throw new EaseMobException("no members");
		}
		for (String member : newMembers) {
			if (!group.members().contains(member)) {
				group.members().add(member);
			}
		}
		localGroups.put(groupId, group.copy());
	}

	public synchronized void removeUserFromGroup(String groupId, String userName) throws EaseMobException {
		EMGroup group = owned(groupId);
		if (userName.equals(group.getOwner()) || !group.members().remove(userName)) {
			throw new EaseMobException(userName + " is no member to remove");
		}
		localGroups.put(groupId, group.copy());
	}

	public synchronized void exitFromGroup(String groupId) throws EaseMobException {
		EMGroup group = joined(groupId);
		if (group.getOwner().equals(user())) {
			throw new EaseMobException("the owner cannot leave, only dissolve");
		}
		group.members().remove(user());
		localGroups.remove(groupId);
	}

	public synchronized void exitAndDeleteGroup(String groupId) throws EaseMobException {
		owned(groupId);
		serverGroups.remove(groupId);
		localGroups.remove(groupId);
	}

	public synchronized void blockGroupMessage(String groupId) throws EaseMobException {
		joined(groupId);
		if (!blockedGroups.contains(groupId)) {
			blockedGroups.add(groupId);
		}
	}

	synchronized boolean isMsgBlocked(String groupId) {
		return blockedGroups.contains(groupId);
	}

	public synchronized void unblockGroupMessage(String groupId) throws EaseMobException {
		joined(groupId);
		blockedGroups.remove(groupId);
	}
}
