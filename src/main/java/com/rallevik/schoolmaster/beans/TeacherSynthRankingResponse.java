/*
 * Holds a list of beans.TeacherVitality rankings, each with a teacher id, picture, name and count,
 * as a serializable BaseEntity. The list is null until set.
 */
package com.rallevik.schoolmaster.beans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 综合教学情况
 * 
 */
public class TeacherSynthRankingResponse extends BaseEntity implements Serializable {
	private ArrayList<TeacherVitality> TeacherVitalityList;

	public ArrayList<TeacherVitality> getTeacherVitalityList() {
		return TeacherVitalityList;
	}

	public void setTeacherVitalityList(ArrayList<TeacherVitality> teacherVitalityList) {
		TeacherVitalityList = teacherVitalityList;
	}

}
