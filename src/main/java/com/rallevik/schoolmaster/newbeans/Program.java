/*
 * Holds one program entry's id, title, type, state and start date, all as text.
 */
package com.rallevik.schoolmaster.newbeans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Unlike the other beans, it does not implement Serializable, so it can't be passed as a
 * Serializable Intent extra or written along with a Serializable object that holds it.
 */
@XStreamAlias("Program")
public class Program {

	private String ProgramId;
	private String Title;
	private String Stype;
	private String State;
	private String StartDate;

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

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
}
