/*
 * XStream-mapped teacher entry with id, type and name strings. Classes keeps a list of these in
 * ClassPersonList.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("ClassPerson")
public class ClassPerson implements Serializable{

	private String ClassPersonId;//	:老师ID				
	/**
	 * The field name ClassPersonStype is used as it stands by XStream and by the getter and
	 * setter.
	 */
	private String ClassPersonStype;//	:老师类型				
	private String ClassPersonName;//	:老师姓名

	
	public String getClassPersonId() {
		return ClassPersonId;
	}
	public void setClassPersonId(String classPersonId) {
		ClassPersonId = classPersonId;
	}
	public String getClassPersonName() {
		return ClassPersonName;
	}
	public void setClassPersonName(String classPersonName) {
		ClassPersonName = classPersonName;
	}
	public String getClassPersonStype() {
		return ClassPersonStype;
	}
	public void setClassPersonStype(String classPersonStype) {
		ClassPersonStype = classPersonStype;
	}

}
