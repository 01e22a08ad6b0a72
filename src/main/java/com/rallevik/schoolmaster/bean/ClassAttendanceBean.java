/*
 * Holds a class attendance summary: response code and info, the overall, attended and absent
 * counts, and the list of Student entries. Unlike the sibling beans it has no XStream alias and
 * does not implement Serializable. The counts are Strings that callers must parse.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.beans.Student;

import java.util.List;

/**
 * 班级考勤列表
 * */
public class ClassAttendanceBean {

	/**
	 * RspCode and RspInfo are the response status fields, kept as text.
	 */
	private String RspCode;       
	private String RspInfo;       
	private String Total;         
	/**
	 * The attended and absent counts are kept separately from Total; nothing here checks that they
	 * add up.
	 */
	private String AttendanceTotal;
	private String AbsenceTotal;  
	/**
	 * Stays null until set, so callers should check before iterating.
	 */
	private List<Student> StudentList;
	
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
	public List<Student> getStudentList() {
		return StudentList;
	}
	public void setStudentList(List<Student> studentList) {
		StudentList = studentList;
	}
	/**
	 * Prints the student list through each Student's own toString.
	 */
	@Override
	public String toString() {
		return "ClassAttendanceBean [RspCode=" + RspCode + ", RspInfo="
				+ RspInfo + ", Total=" + Total + ", AttendanceTotal="
				+ AttendanceTotal + ", AbsenceTotal=" + AbsenceTotal
				+ ", StudentList=" + StudentList + "]";
	}
	
	
}
