/*
 * Stand-in for the EaseMob demo kit's friend-invitation table (not rebuilt): invitations kept in
 * memory for this process.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.InviteMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InviteMessgeDao {

	private static final List<InviteMessage> messages = new ArrayList<InviteMessage>();

	/**
	 * The context is ignored here, unlike the demo kit, which opens its database with it.
	 */
	public InviteMessgeDao(Context context) {
	}

	public void saveMessage(InviteMessage message) {
		synchronized (messages) {
			messages.add(message);
		}
	}

	public List<InviteMessage> getMessagesList() {
		synchronized (messages) {
			return new ArrayList<InviteMessage>(messages);
		}
	}

	public void deleteMessage(String from) {
		synchronized (messages) {
			for (Iterator<InviteMessage> i = messages.iterator(); i.hasNext();) {
				if (from.equals(i.next().getFrom())) {
					i.remove();
				}
			}
		}
	}
}
