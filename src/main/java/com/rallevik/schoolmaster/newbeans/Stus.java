/*
 * One student record, as XStream maps a Stus element: the student's id and name, the id of the
 * student's class, and a relation text. All four are kept as the strings received. The class is
 * Serializable, so records can be written with Java serialization.
 */
package com.rallevik.schoolmaster.newbeans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("Stus")
public class Stus implements Serializable {

	private String StuId;
	private String StuName;
	private String ClassId;
	private String Relation;

	public String getStuId() {
		return StuId;
	}

	public void setStuId(String stuId) {
		StuId = stuId;
	}

	public String getStuName() {
		return StuName;
	}

	public void setStuName(String stuName) {
		StuName = stuName;
	}

	public String getClassId() {
		return ClassId;
	}

	public void setClassId(String classId) {
		ClassId = classId;
	}

	public String getRelation() {
		return Relation;
	}

	public void setRelation(String relation) {
		Relation = relation;
	}
}
