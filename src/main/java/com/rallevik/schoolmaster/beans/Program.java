/*
 * Holds one program as XStream reads the "Program" element: its id, title, teacher, class, type
 * and state, all as text.
 */
package com.rallevik.schoolmaster.beans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Program")
public class Program {

	private String ProgramId;
	private String Title;
	private String TeacherName;
	private String ClassName;
	/**
	 * Stype and State are raw code strings; they are not interpreted here.
	 */
	private String Stype;
	private String State;

	public String getProgramId() {
		return ProgramId;
	}

	public void setProgramId(String programId) {
		ProgramId = programId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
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
}
