/*
 * Stand-in for the EaseMob IM SDK (a chat service, not rebuilt): told when the connection to
 * the chat service comes and goes (error -1023 account removed, -1014 logged in elsewhere).
 */
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
