/*
 * Adds a list of Program entries to the shared base reply. The list is null until set, so check it
 * before iterating.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

public class MyProgramResponse extends BaseEntity{
	
	private ArrayList<Program> ProgramList;

	public ArrayList<Program> getProgramList() {
		return ProgramList;
	}

	public void setProgramList(ArrayList<Program> programList) {
		ProgramList = programList;
	}
	
}
