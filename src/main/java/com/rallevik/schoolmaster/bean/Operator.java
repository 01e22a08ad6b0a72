/*
 * Holds one address-book entry as the local operator table stores it: the person's id, name,
 * picture and phones, and their first pupil's id, name, class and relation.
 */
package com.rallevik.schoolmaster.bean;

import java.io.Serializable;

/**
 * One address-book entry as the local operator table keeps it: the person and their first pupil.
 */
public class Operator implements Serializable {
	private String Id;
	private String Name;
	private String Picture;
	/**
	 * Phone and Tel are separate columns, and both are kept as given.
	 */
	private String Phone;
	private String Tel;
	/**
	 * A raw type code, kept as the string stored in the table.
	 */
	private String Stype;
	/**
	 * The pupil columns describe only the first pupil. A person with several pupils keeps just one
	 * of them here.
	 */
	private String StuId;
	private String StuName;
	private String ClassId;
	private String Relation;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getStype() {
		return Stype;
	}

	public void setStype(String stype) {
		Stype = stype;
	}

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
