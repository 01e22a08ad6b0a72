/*
 * Holds one pupil's attendance summary as the server returns it: the picture, the name, the counts
 * of attended days, personal leave and sick leave, and a parent's name and phone.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class AttendanceStuInfo extends BaseEntity {

	/**
	 * A picture reference as received; it is not resolved to an address here.
	 */
	private String HeadImg;
	private String StuName;
	/**
	 * The totals are kept as strings exactly as received, so a caller that adds or compares them
	 * must parse them first and handle a missing or non-numeric value.
	 */
	private String AttendanceTotal;
	private String ThingAbsenceTotal;
	private String SickAbsenceTotal;
	/**
	 * The parent's name and phone are a contact for this pupil, filled from the same reply.
	 */
	private String ParentName;
	private String Phone;

	public String getHeadImg() {
		return HeadImg;
	}

	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}

	public String getStuName() {
		return StuName;
	}

	public void setStuName(String stuName) {
		StuName = stuName;
	}

	public String getAttendanceTotal() {
		return AttendanceTotal;
	}

	public void setAttendanceTotal(String attendanceTotal) {
		AttendanceTotal = attendanceTotal;
	}

	public String getThingAbsenceTotal() {
		return ThingAbsenceTotal;
	}

	public void setThingAbsenceTotal(String thingAbsenceTotal) {
		ThingAbsenceTotal = thingAbsenceTotal;
	}

	public String getSickAbsenceTotal() {
		return SickAbsenceTotal;
	}

	public void setSickAbsenceTotal(String sickAbsenceTotal) {
		SickAbsenceTotal = sickAbsenceTotal;
	}

	public String getParentName() {
		return ParentName;
	}

	public void setParentName(String parentName) {
		ParentName = parentName;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}
}
