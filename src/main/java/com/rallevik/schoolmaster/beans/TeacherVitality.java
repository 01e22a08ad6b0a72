/*
 * Holds one ranking entry for a teacher: person id, picture, name and a count, all as strings. It
 * shares the XStream alias TeacherVitality with bean.TeacherVitality, whose only fields are VType
 * and Count.
 */
package com.rallevik.schoolmaster.beans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * 教师活跃度排名
 * 
 */
@XStreamAlias("TeacherVitality")
public class TeacherVitality implements Serializable {
	private String TeacherPersonId;
	private String TeacherPicture;
	private String TeacherName;
	/**
	 * Count is a string, so ordering entries by it needs parsing first. Comparing the text
	 * directly puts "10" before "9".
	 */
	private String Count;

	public String getTeacherPersonId() {
		return TeacherPersonId;
	}

	public void setTeacherPersonId(String teacherPersonId) {
		TeacherPersonId = teacherPersonId;
	}

	public String getTeacherPicture() {
		return TeacherPicture;
	}

	public void setTeacherPicture(String teacherPicture) {
		TeacherPicture = teacherPicture;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

}
