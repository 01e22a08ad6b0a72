/*
 * Describes one class read from a "ClassInfo" element: its id, name, Stype, state, teacher role,
 * the latest mail and reply ids, and remarks, all kept as text. It also carries a boolean
 * selection flag that no element needs to supply.
 */
package com.rallevik.schoolmaster.newbeans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("ClassInfo")
public class ClassInfo implements Serializable {
	
	private String ClassId;
	
	private String Name;
	
	private String Stype;
	
	private String State;
	
	private String TeacherRole;
	
	private String LatestMailId;
	
	private String LatestReplyId;
	
	private String Remarks;
	
	/**
	 * Starts false and, being a primitive, is never null, unlike the String fields.
	 */
	private boolean isChecked;

	public String getRemarks() {
		return Remarks;
	}

	/**
	 * Follows the boolean bean convention, so the property is named checked: isChecked reads it
	 * and setChecked writes it.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public String getLatestMailId() {
		return LatestMailId;
	}

	public void setLatestMailId(String latestMailId) {
		LatestMailId = latestMailId;
	}

	public String getLatestReplyId() {
		return LatestReplyId;
	}

	public void setLatestReplyId(String latestReplyId) {
		LatestReplyId = latestReplyId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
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

	public String getTeacherRole() {
		return TeacherRole;
	}

	public void setTeacherRole(String teacherRole) {
		TeacherRole = teacherRole;
	}

	public String getClassId() {
		return ClassId;
	}

	public void setClassId(String classId) {
		ClassId = classId;
	}
	
	
}
