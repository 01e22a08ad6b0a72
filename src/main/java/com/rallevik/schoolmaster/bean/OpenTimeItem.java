/*
 * Represents one time entry identified by OpenTimeId, with WeekList, OpenTimeStart, OpenTimeEnd
 * and IsWeeklyRepeat as Strings plus a list of ClassModel objects. It repeats the schedule fields
 * of OpenTime for a single item. Its XStream alias is OpenTimeItem.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;

 @XStreamAlias("OpenTimeItem")
public class OpenTimeItem implements Serializable{
	
	private String OpenTimeId;

	private String WeekList;
	private String OpenTimeStart;
	private String OpenTimeEnd;
	/**
	 * IsWeeklyRepeat is text rather than a boolean, so callers compare its string value
	 * themselves.
	 */
	private String IsWeeklyRepeat;
	private ArrayList<ClassModel> ClassList;
	public String getOpenTimeId() {
		return OpenTimeId;
	}
	public void setOpenTimeId(String openTimeId) {
		OpenTimeId = openTimeId;
	}
	public String getWeekList() {
		return WeekList;
	}
	public void setWeekList(String weekList) {
		WeekList = weekList;
	}
	public String getOpenTimeStart() {
		return OpenTimeStart;
	}
	public void setOpenTimeStart(String openTimeStart) {
		OpenTimeStart = openTimeStart;
	}
	public String getOpenTimeEnd() {
		return OpenTimeEnd;
	}
	public void setOpenTimeEnd(String openTimeEnd) {
		OpenTimeEnd = openTimeEnd;
	}
	public String getIsWeeklyRepeat() {
		return IsWeeklyRepeat;
	}
	public void setIsWeeklyRepeat(String isWeeklyRepeat) {
		IsWeeklyRepeat = isWeeklyRepeat;
	}
	public ArrayList<ClassModel> getClassList() {
		return ClassList;
	}
	public void setClassList(ArrayList<ClassModel> classList) {
		ClassList = classList;
	}
	

}
