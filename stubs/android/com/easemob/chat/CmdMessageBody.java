/*
 * Stand-in for the EaseMob IM SDK (a chat service, not rebuilt): a command (pass-through)
 * message's content, its action.
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
