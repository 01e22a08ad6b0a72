/*
 * Holds one content entry, such as the news entries MasterWorksFragment reads, with its text,
 * author, organisation, counters and attached files. Every scalar is kept as the reply's text.
 */
package com.rallevik.schoolmaster.newbeans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The alias makes each entry in ItemResponse's Items list read from an <Item> element.
 */
@XStreamAlias("Item")
public class Item implements Serializable {

	/**
	 * Id is appended to PERSON_ID to build the last-read key that MasterWorksFragment compares for
	 * the badge.
	 */
	private String Id;
	private String Type;
	private String Stype;
	private String Title;
	private String Content;
	private String Digest;
	/**
	 * CreateDate is plain text; no date parsing or time zone is applied here.
	 */
	private String CreateDate;
	private String State;
	private String PersonId;
	private String PersonName;
	private String OrgName;
	/**
	 * ReadCount is text too; parse it before doing arithmetic, since "9" + 1 on a String gives
	 * "91".
	 */
	private String ReadCount;
	private String Major;
	private String TagName;
	/**
	 * With no implicit annotation, the files sit inside a wrapping <FilesList> element, unlike
	 * PictureInfoList in AlbumListResponse.
	 */
	private ArrayList<Files> FilesList;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getStype() {
		return Stype;
	}

	public void setStype(String stype) {
		Stype = stype;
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

	public String getDigest() {
		return Digest;
	}

	public void setDigest(String digest) {
		Digest = digest;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getPersonId() {
		return PersonId;
	}

	public void setPersonId(String personId) {
		PersonId = personId;
	}

	public String getPersonName() {
		return PersonName;
	}

	public void setPersonName(String personName) {
		PersonName = personName;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public String getReadCount() {
		return ReadCount;
	}

	public void setReadCount(String readCount) {
		ReadCount = readCount;
	}

	public String getMajor() {
		return Major;
	}

	public void setMajor(String major) {
		Major = major;
	}

	public String getTagName() {
		return TagName;
	}

	public void setTagName(String tagName) {
		TagName = tagName;
	}

	public ArrayList<Files> getFilesList() {
		return FilesList;
	}

	public void setFilesList(ArrayList<Files> filesList) {
		FilesList = filesList;
	}
}
