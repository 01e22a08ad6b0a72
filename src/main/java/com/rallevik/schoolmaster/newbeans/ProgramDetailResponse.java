/*
 * Holds the parsed reply to a program-detail request. It carries text fields for the title, type,
 * state, creation date, creator and class name, and lists of content lines, schedule items,
 * attachments and check history. It extends BaseEntity, so CallPostService.failureOf can read the
 * reply's RspCode and RspInfo from it. The getters return the stored lists themselves, so a caller
 * that changes a returned list changes this object.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

public class ProgramDetailResponse extends BaseEntity {

	private String Title;
	private String Stype;
	private String State;
	/**
	 * Dates and states stay as the server's text; nothing here parses or checks them.
	 */
	private String CreateDate;
	private String CreatePerson;
	private String ClassName;
	/**
	 * The list fields stay null until a setter fills them, and no getter makes an empty list, so
	 * callers check for null before iterating.
	 */
	private ArrayList<String> ContentList;
	private ArrayList<ProgramItem> ProgramItemList;
	private ArrayList<Attach> AttachList;
	private ArrayList<CheckHistory> CheckHistoryList;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getStype() {
		return Stype;
	}

	public void setStype(String stype) {
		Stype = stype;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getCreatePerson() {
		return CreatePerson;
	}

	public void setCreatePerson(String createPerson) {
		CreatePerson = createPerson;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public ArrayList<String> getContentList() {
		return ContentList;
	}

	public void setContentList(ArrayList<String> contentList) {
		ContentList = contentList;
	}

	public ArrayList<ProgramItem> getProgramItemList() {
		return ProgramItemList;
	}

	public void setProgramItemList(ArrayList<ProgramItem> programItemList) {
		ProgramItemList = programItemList;
	}

	public ArrayList<Attach> getAttachList() {
		return AttachList;
	}

	public void setAttachList(ArrayList<Attach> attachList) {
		AttachList = attachList;
	}

	public ArrayList<CheckHistory> getCheckHistoryList() {
		return CheckHistoryList;
	}

	public void setCheckHistoryList(ArrayList<CheckHistory> checkHistoryList) {
		CheckHistoryList = checkHistoryList;
	}
}
