/*
 * Stand-in for the EaseMob IM SDK's friend-list manager (a chat service, not rebuilt): keeps the
 * listener; this in-process service has no friend requests to report.
 */
package com.easemob.chat;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener contactListener) {
		this.contactListener = contactListener;
	}
}
