/*
 * Holds a notice's details: its title, content, date, digest, author, type and state, plus three
 * lists for the attached files, the classes it went to and the people it went to.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

public class InformDetailsbean extends BaseEntity {

	/**
	 * All scalar fields stay strings exactly as received, including CreateDate, which is not
	 * parsed into a date.
	 */
	private String Title;
	private String Content;
	private String CreateDate;
	private String Digest;
	private String PersonName;
	private String Stype;
	private String State;
	/**
	 * Each list is null when the reply leaves it out, because none is created here. A screen that
	 * walks a list must check for null first.
	 */
	private ArrayList<Files> FilesList;
	/**
	 * Its element type is Classes, not ClassModel or ClassSingle.
	 */
	private ArrayList<Classes> ClassList;
	/**
	 * Its elements are bean.Person, which carries Name, PersonName and Picture.
	 */
	private ArrayList<Person> PersonList;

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

	public String getDigest() {
		return Digest;
	}

	public void setDigest(String digest) {
		Digest = digest;
	}

	public String getPersonName() {
		return PersonName;
	}

	public void setPersonName(String personName) {
		PersonName = personName;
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

	public ArrayList<Files> getFilesList() {
		return FilesList;
	}

	public void setFilesList(ArrayList<Files> filesList) {
		FilesList = filesList;
	}

	public ArrayList<Classes> getClassList() {
		return ClassList;
	}

	public void setClassList(ArrayList<Classes> classList) {
		ClassList = classList;
	}

	public ArrayList<Person> getPersonList() {
		return PersonList;
	}

	public void setPersonList(ArrayList<Person> personList) {
		PersonList = personList;
	}
}
