/*
 * Stand-in for the EaseMob IM SDK (a chat service, not rebuilt): told of changes to the user's
 * friend list.
 */
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {
	void onContactAdded(List<String> usernameList);

	void onContactDeleted(List<String> usernameList);

	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);

	void onContactRefused(String username);
}
