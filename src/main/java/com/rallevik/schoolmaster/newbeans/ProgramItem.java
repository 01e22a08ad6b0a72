/*
 * One entry of a program schedule, as XStream maps a ProgramItem element. It holds the item's name
 * and content, the day it runs, its begin and end times and an AmPm marker, all as plain strings.
 * The class is Serializable, so lists of items can be written with Java serialization.
 */
package com.rallevik.schoolmaster.newbeans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("ProgramItem")
public class ProgramItem implements Serializable {

	private String ItemName;
	private String ItemContent;
	/**
	 * No field is parsed or checked, so the day and times keep whatever format the server sent.
	 */
	private String ExecuteDate;
	private String BeginTime;
	private String EndTime;
	private String AmPm;

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public String getItemContent() {
		return ItemContent;
	}

	public void setItemContent(String itemContent) {
		ItemContent = itemContent;
	}

	public String getExecuteDate() {
		return ExecuteDate;
	}

	public void setExecuteDate(String executeDate) {
		ExecuteDate = executeDate;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getAmPm() {
		return AmPm;
	}

	public void setAmPm(String amPm) {
		AmPm = amPm;
	}
}
