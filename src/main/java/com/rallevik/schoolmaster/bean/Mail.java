/*
 * Holds one mail record as eight Strings (ids, title, content, creation date, person name, reply
 * count and state), with getters, setters and a toString that prints every field.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("Mail")
public class Mail implements Serializable {
	 /**
	  * These fields have no access modifier, so classes in this package can read and write them
	  * directly without going through the setters.
	  */
	 String MailId;
	 String Title;
	 String Content;
	 String CreateDate;
	 String PersonName;
	 /**
	  * ReplyNum is text; nothing here parses it or checks that it is numeric.
	  */
	 String ReplyNum;
	 String State;
	 String ReplyId;
	 
	 
	public String getMailId() {
		return MailId;
	}
	public void setMailId(String mailId) {
		MailId = mailId;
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
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getReplyId() {
		return ReplyId;
	}
	public void setReplyId(String replyId) {
		ReplyId = replyId;
	}
	@Override
	public String toString() {
		// String concatenation turns null fields into the text null, so an unset mail prints
		// without throwing.
		return "Mail [MailId=" + MailId + ", Title=" + Title + ", Content="
				+ Content + ", CreateDate=" + CreateDate + ", PersonName="
				+ PersonName + ", ReplyNum=" + ReplyNum + ", State=" + State
				+ ", ReplyId=" + ReplyId + "]";
	}
	 
	
}
