/*
 * Holds a person named in a notice: a Name and a PersonName, both filled as the reply gives them,
 * and a picture.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("Person")
public class Person implements Serializable {

	private String Name;
	/**
	 * A separate field from Name; the two are filled independently and never derived from each
	 * other.
	 */
	private String PersonName;
	private String Picture;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPersonName() {
		return PersonName;
	}

	public void setPersonName(String personName) {
		PersonName = personName;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}
}
