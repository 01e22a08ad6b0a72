/*
 * Extends the shared base reply with the list of classes to choose from; the list stays null until
 * it is set.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.List;

public class ChooseClassResponse extends BaseEntity{
	
	private List<ClassInfo> ClassList;

	public List<ClassInfo> getClassList() {
		return ClassList;
	}

	public void setClassList(List<ClassInfo> classList) {
		ClassList = classList;
	}
	
}
