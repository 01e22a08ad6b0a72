/*
 * Holds one mail record as plain strings, including its identifiers, reply count and creation
 * date, so no parsing or checks happen here; setters store values as given, null included.
 */
package com.rallevik.schoolmaster.beans;

public class Mail {

	private String MailId;
	private String MailFId;
	private String Title;
	private String Content;
	private String CreateDate;
	private String PersonName;
	/**
	 * ReplyNum is kept as text, so callers must parse it to count or compare replies.
	 */
	private String ReplyNum;

	public String getMailId() {
		return MailId;
	}

	public void setMailId(String mailId) {
		MailId = mailId;
	}

	public String getMailFId() {
		return MailFId;
	}

	public void setMailFId(String mailFId) {
		MailFId = mailFId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getPersonName() {
		return PersonName;
	}

	public void setPersonName(String personName) {
		PersonName = personName;
	}

	public String getReplyNum() {
		return ReplyNum;
	}

	public void setReplyNum(String replyNum) {
		ReplyNum = replyNum;
	}

	/**
	 * Lists every field in declaration order under its own name; a null field prints as null.
	 */
	@Override
	public String toString() {
		return "Mail [MailId=" + MailId + ", MailFId=" + MailFId + ", Title="
				+ Title + ", Content=" + Content + ", CreateDate="
				+ CreateDate + ", PersonName=" + PersonName + ", ReplyNum="
				+ ReplyNum + "]";
	}

}
