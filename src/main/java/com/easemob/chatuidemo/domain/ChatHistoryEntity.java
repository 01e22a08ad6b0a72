/*
 * Plain holder that ChatDBManager fills, one object per table row. Every column arrives as text
 * except IsGroup, which is true only when the stored integer is 1.
 */
package com.easemob.chatuidemo.domain;

/**
 * One row of the conversation-history table (ChatDBManager): the local person (FromeId) and the
 * peer or group (ToId), their names and icons, the last text, unread count and flags.
 */
public class ChatHistoryEntity {
	public String ChatId;
	public String FromeId;
	public String ToId;
	public String FromName;
	public String ToName;
	public String FromIcon;
	public String ToIcon;
	public boolean IsGroup;
	public String LastText;
	/**
	 * The unread count, kept as text; for example "0" for the mailbox row that LoginActivity adds.
	 */
	public String noread;
	public String isBlock;
	public String isTop;
	public String isCircle;
	public String sessionTime;
	public String isManager;
	public String phone;
	public String tel;
	public String stuId;
	public String stuName;
	public String stuIcon;
	public String draft;
	public String replyId;
}
