/*
 * Holds one student record as a flat set of string properties, read and written through plain
 * getters and setters with no checks, so any field may be null or empty. It is a separate type
 * from the Student in the beans package, which carries different fields such as attendance totals.
 * The class extends BaseEntity and is mapped by XStream to an element named Student.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.rallevik.schoolmaster.mybase.BaseEntity;

/**
 * XStream applies this alias only when annotations for the class are processed. By default it also
 * uses the field names below, with their leading capitals, as child element names, so renaming a
 * field changes what it binds to.
 */
@XStreamAlias("Student")
public class Student extends BaseEntity {
	private String StuPersonId;
	private String StuName;
	private String OrgId;
	private String Code;
	private String OrgName;
	private String StuClassId;
	private String StuClassName;
	private String StuState;
	private String StuStateName;
	private String UserState;
	private String UserStateName;
	private String Account;

	public String getStuPersonId() {
		return StuPersonId;
	}

	public void setStuPersonId(String stuPersonId) {
		StuPersonId = stuPersonId;
	}

	public String getStuName() {
		return StuName;
	}

	public void setStuName(String stuName) {
		StuName = stuName;
	}

	public String getOrgId() {
		return OrgId;
	}

	public void setOrgId(String orgId) {
		OrgId = orgId;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public String getStuClassId() {
		return StuClassId;
	}

	public void setStuClassId(String stuClassId) {
		StuClassId = stuClassId;
	}

	public String getStuClassName() {
		return StuClassName;
	}

	public void setStuClassName(String stuClassName) {
		StuClassName = stuClassName;
	}

	public String getStuState() {
		return StuState;
	}

	public void setStuState(String stuState) {
		StuState = stuState;
	}

	public String getStuStateName() {
		return StuStateName;
	}

	public void setStuStateName(String stuStateName) {
		StuStateName = stuStateName;
	}

	public String getUserState() {
		return UserState;
	}

	public void setUserState(String userState) {
		UserState = userState;
	}

	public String getUserStateName() {
		return UserStateName;
	}

	public void setUserStateName(String userStateName) {
		UserStateName = userStateName;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

}
