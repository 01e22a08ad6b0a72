/*
 * Holds a class's id and name; XStream maps it from the "ClassSingle" element.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * It has the same fields as ClassModel; only the element name, and so the alias, differs.
 */
@XStreamAlias("ClassSingle")
public class ClassSingle implements Serializable {

	private String ClassId;
	private String ClassName;

	public String getClassId() {
		return ClassId;
	}

	public void setClassId(String classId) {
		ClassId = classId;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}
}
