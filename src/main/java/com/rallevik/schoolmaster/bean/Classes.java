/*
 * XStream-mapped per-class statistics: id and name, then the overall, attended, absent,
 * sick-absence, ClassThingAbsenceTotal, vacation and rate figures, all as Strings, plus the
 * class's ClassPerson list. Callers must parse the figures before computing with them.
 * Serializable, without an explicit serialVersionUID.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;

@XStreamAlias("Classes")
public class Classes implements Serializable{
	private String ClassId;
	private String ClassName;
	/**
	 * The totals are not derived from each other here; each comes as received.
	 */
	private String ClassTotal;
	private String ClassAttendanceTotal;
	private String ClassAbsenceTotal;
	
	private String ClassSickAbsenceTotal;
	private String ClassThingAbsenceTotal;
	private String ClassVacationTotal;
	/**
	 * Kept as text; its format is whatever the source sends.
	 */
	private String ClassAttendanceRate;

	private ArrayList <ClassPerson> ClassPersonList;
	
	
	public ArrayList<ClassPerson> getClassPersonList() {
		return ClassPersonList;
	}
	public void setClassPersonList(ArrayList<ClassPerson> classPersonList) {
		ClassPersonList = classPersonList;
	}
	public String getClassSickAbsenceTotal() {
		return ClassSickAbsenceTotal;
	}
	public void setClassSickAbsenceTotal(String classSickAbsenceTotal) {
		ClassSickAbsenceTotal = classSickAbsenceTotal;
	}
	public String getClassThingAbsenceTotal() {
		return ClassThingAbsenceTotal;
	}
	public void setClassThingAbsenceTotal(String classThingAbsenceTotal) {
		ClassThingAbsenceTotal = classThingAbsenceTotal;
	}
	public String getClassVacationTotal() {
		return ClassVacationTotal;
	}
	public void setClassVacationTotal(String classVacationTotal) {
		ClassVacationTotal = classVacationTotal;
	}
	public String getClassAttendanceRate() {
		return ClassAttendanceRate;
	}
	public void setClassAttendanceRate(String classAttendanceRate) {
		ClassAttendanceRate = classAttendanceRate;
	}
	public String getClassId() {
		return ClassId;
	}
	public void setClassId(String classId) {
		ClassId = classId;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public String getClassTotal() {
		return ClassTotal;
	}
	public void setClassTotal(String classTotal) {
		ClassTotal = classTotal;
	}
	public String getClassAttendanceTotal() {
		return ClassAttendanceTotal;
	}
	public void setClassAttendanceTotal(String classAttendanceTotal) {
		ClassAttendanceTotal = classAttendanceTotal;
	}
	public String getClassAbsenceTotal() {
		return ClassAbsenceTotal;
	}
	public void setClassAbsenceTotal(String classAbsenceTotal) {
		ClassAbsenceTotal = classAbsenceTotal;
	}
	
}
