/*
 * Wraps a count string and a list of TeacherVitality entries. AllCount is stored as given and is
 * not derived from or checked against the list size.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.List;

public class TeacherActivityResponse extends BaseEntity {
	private String AllCount;
	/**
	 * The items are com.rallevik.schoolmaster.bean.TeacherVitality from this package, not the type
	 * in beans.
	 */
	private List<TeacherVitality> TeacherVitalityList;

	public String getAllCount() {
		return AllCount;
	}

	public void setAllCount(String allCount) {
		AllCount = allCount;
	}

	/**
	 * Returns the stored list object itself, so a caller's changes show up here. It is null until
	 * set.
	 */
	public List<TeacherVitality> getTeacherVitalityList() {
		return TeacherVitalityList;
	}

	public void setTeacherVitalityList(List<TeacherVitality> teacherVitalityList) {
		TeacherVitalityList = teacherVitalityList;
	}
}
