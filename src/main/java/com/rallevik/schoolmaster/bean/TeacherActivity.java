/*
 * Carries a response code, a response message and a set of totals, all as strings. Nothing ties
 * them together: Total is not computed from the other counts, and nothing parses any of them as
 * numbers. It does not extend BaseEntity and instead implements Serializable directly.
 */
package com.rallevik.schoolmaster.bean;

import java.io.Serializable;

public class TeacherActivity implements Serializable {
	private String RspCode;
	private String RspInfo;
	private String Total;
	/**
	 * The counts arrive as strings, so a caller that sums or compares them must parse each one and
	 * handle null or non-numeric text itself.
	 */
	private String AttendanceTotal;
	private String AbsenceTotal;
	private String SickAbsenceTotal;
	private String ThingAbsenceTotal;

	public String getRspCode() {
		return RspCode;
	}

	public void setRspCode(String rspCode) {
		RspCode = rspCode;
	}

	public String getRspInfo() {
		return RspInfo;
	}

	public void setRspInfo(String rspInfo) {
		RspInfo = rspInfo;
	}

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	public String getAttendanceTotal() {
		return AttendanceTotal;
	}

	public void setAttendanceTotal(String attendanceTotal) {
		AttendanceTotal = attendanceTotal;
	}

	public String getAbsenceTotal() {
		return AbsenceTotal;
	}

	public void setAbsenceTotal(String absenceTotal) {
		AbsenceTotal = absenceTotal;
	}

	public String getSickAbsenceTotal() {
		return SickAbsenceTotal;
	}

	public void setSickAbsenceTotal(String sickAbsenceTotal) {
		SickAbsenceTotal = sickAbsenceTotal;
	}

	public String getThingAbsenceTotal() {
		return ThingAbsenceTotal;
	}

	public void setThingAbsenceTotal(String thingAbsenceTotal) {
		ThingAbsenceTotal = thingAbsenceTotal;
	}
}
