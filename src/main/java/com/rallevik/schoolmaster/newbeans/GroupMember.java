/*
 * Holds one member of a group contact list as text: id, name, picture, Phone, Tel and SortLetters,
 * read from the reply by matching field names.
 */
package com.rallevik.schoolmaster.newbeans;

import java.io.Serializable;

/**
 * Carries no XStreamAlias, unlike Item or Files.
 */
public class GroupMember implements Serializable {

	private String PersonId;
	private String Name;
	private String Picture;
	/**
	 * Phone and Tel are separate fields; neither is checked or formatted here.
	 */
	private String Phone;
	private String Tel;
	private String SortLetters;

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

	public String getSortLetters() {
		return SortLetters;
	}

	public void setSortLetters(String sortLetters) {
		SortLetters = sortLetters;
	}
}
