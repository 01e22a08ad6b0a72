/*
 * Holds one person's profile as text: ids, name, code, type, state, sex, birth, phone, picture,
 * and OrgId, OrgName and TeacherId, matched to reply elements by field name.
 */
package com.rallevik.schoolmaster.newbeans;

import java.io.Serializable;

public class Person implements Serializable {

	private String PersonId;
	private String Name;
	private String Code;
	private String Stype;
	private String State;
	/**
	 * Sex, like Stype and State, is kept as sent; nothing here maps it to other values.
	 */
	private String Sex;
	/**
	 * Birth is text as sent; any date handling, such as working out an age, must parse it first.
	 */
	private String Birth;
	private String Tel;
	private String Picture;
	/**
	 * OrgId and OrgName come as a pair, but nothing here keeps them consistent.
	 */
	private String OrgId;
	private String OrgName;
	private String TeacherId;

	public String getPersonId() {
		return PersonId;
	}

	public void setPersonId(String personId) {
		PersonId = personId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getStype() {
		return Stype;
	}

	public void setStype(String stype) {
		Stype = stype;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getBirth() {
		return Birth;
	}

	public void setBirth(String birth) {
		Birth = birth;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getOrgId() {
		return OrgId;
	}

	public void setOrgId(String orgId) {
		OrgId = orgId;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public String getTeacherId() {
		return TeacherId;
	}

	public void setTeacherId(String teacherId) {
		TeacherId = teacherId;
	}
}
