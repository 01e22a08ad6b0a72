/*
 * Stand-in for the EaseMob demo kit's contact (not rebuilt): user name, nick, index letter and
 * unread count.
 */
package com.easemob.chatuidemo.domain;

public class User {

	private String username;
	private String nick;
	private String header;
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
