/*
 * Extends BaseEntity with one list of ClassSingle objects; the setter stores the given list
 * itself, and the field stays null until set.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.List;

public class MailClassesResponse extends BaseEntity {
	private List<ClassSingle> ClassList;

	public List<ClassSingle> getClassList() {
		return ClassList;
	}

	public void setClassList(List<ClassSingle> ClassList) {
		this.ClassList = ClassList;
	}
}
