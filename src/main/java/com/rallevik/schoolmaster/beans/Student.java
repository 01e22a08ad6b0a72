/*
 * Holds one student's id, name, state, head image and three totals, all as strings, with no
 * XStream alias and no BaseEntity parent. It differs from bean.Student, which uses a person id and
 * organisation fields instead.
 */
package com.rallevik.schoolmaster.beans;

public class Student {

	private String StuId;
	private String StuName;
	private String StuState;
	private String HeadImg;
	/**
	 * The three totals are independent strings, and nothing checks that attendance plus absence
	 * equals StuTotal.
	 */
	private String StuTotal;
	private String StuAttendanceTotal;
	private String StuAbsenceTotal;

	public String getStuId() {
		return StuId;
	}

	public void setStuId(String stuId) {
		StuId = stuId;
	}

	public String getStuName() {
		return StuName;
	}

	public void setStuName(String stuName) {
		StuName = stuName;
	}

	public String getStuState() {
		return StuState;
	}

	public void setStuState(String stuState) {
		StuState = stuState;
	}

	public String getHeadImg() {
		return HeadImg;
	}

	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}

	public String getStuTotal() {
		return StuTotal;
	}

	public void setStuTotal(String stuTotal) {
		StuTotal = stuTotal;
	}

	public String getStuAttendanceTotal() {
		return StuAttendanceTotal;
	}

	public void setStuAttendanceTotal(String stuAttendanceTotal) {
		StuAttendanceTotal = stuAttendanceTotal;
	}

	public String getStuAbsenceTotal() {
		return StuAbsenceTotal;
	}

	public void setStuAbsenceTotal(String stuAbsenceTotal) {
		StuAbsenceTotal = stuAbsenceTotal;
	}

	@Override
	public String toString() {
		// Concatenates every field into one line and prints null for any unset value.
		return "Student [StuId=" + StuId + ", StuName=" + StuName + ", StuState=" + StuState + ", HeadImg=" + HeadImg
				+ ", StuTotal=" + StuTotal + ", StuAttendanceTotal=" + StuAttendanceTotal + ", StuAbsenceTotal="
				+ StuAbsenceTotal + "]";
	}

}
