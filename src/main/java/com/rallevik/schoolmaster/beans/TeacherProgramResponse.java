/*
 * Wraps a list of Program entries as a BaseEntity. The list goes in and out as the same ArrayList
 * object and is null until set.
 */
package com.rallevik.schoolmaster.beans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

/**
 * 课程表
 * 
 */
public class TeacherProgramResponse extends BaseEntity {
	private ArrayList<Program> ProgramList;

	public ArrayList<Program> getProgramList() {
		return ProgramList;
	}

	public void setProgramList(ArrayList<Program> programList) {
		ProgramList = programList;
	}

}
