/*
 * Holds the login reply: the logged-in person's profile fields, their pupils, the web addresses
 * and a broadcast message. Only getters exist, so only the parser fills it.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.List;

/**
 * The login reply: the person logged in (the fields PersonInfoCache keeps), their pupils
 * (StudentList, rows bean.Student), the web addresses (IPPortInfo) and the kindergarten's
 * broadcast message.
 */
public class LoginResponse extends BaseEntity {
	private String PersonId;
	private String Name;
	private String Code;
	private String Stype;
	private String State;
	private String StateName;
	private String Birth;
	private String Card;
	private String Sex;
	private String Tel;
	private String Picture;
	private String LeaderRole;
	private String LeaderRoleName;
	private String OrgId;
	private String OrgName;
	private String Usid;
	/**
	 * Null when the reply names no pupils, because nothing here creates the list.
	 */
	private List<Student> StudentList;
	/**
	 * The field has the same name as its type, so inside this class a bare IPPortInfo refers to
	 * the field wherever a variable is expected.
	 */
	private IPPortInfo IPPortInfo;
	private String BroadcastMsg;

	public String getPersonId() {
		return PersonId;
	}

	public String getName() {
		return Name;
	}

	public String getCode() {
		return Code;
	}

	public String getStype() {
		return Stype;
	}

	public String getState() {
		return State;
	}

	public String getStateName() {
		return StateName;
	}

	public String getBirth() {
		return Birth;
	}

	public String getCard() {
		return Card;
	}

	public String getSex() {
		return Sex;
	}

	public String getTel() {
		return Tel;
	}

	public String getPicture() {
		return Picture;
	}

	public String getLeaderRole() {
		return LeaderRole;
	}

	public String getLeaderRoleName() {
		return LeaderRoleName;
	}

	public String getOrgId() {
		return OrgId;
	}

	public String getOrgName() {
		return OrgName;
	}

	public String getUsid() {
		return Usid;
	}

	public List<Student> getStudentList() {
		return StudentList;
	}

	public IPPortInfo getIPPortInfo() {
		return IPPortInfo;
	}

	public String getBroadcastMsg() {
		return BroadcastMsg;
	}
}
