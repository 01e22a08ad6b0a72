/*
 * Holds one operator entry with contact details, a type and a list of Stus entries, with all
 * scalar values kept as text.
 */
package com.rallevik.schoolmaster.newbeans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

/**
 * Aliased to "Operator", so it reads <Operator> elements even though the class is named Operator2.
 */
@XStreamAlias("Operator")
public class Operator2 implements Serializable {

	private String Id;
	private String Name;
	private String Picture;
	private String Phone;
	private String Tel;
	private String Stype;
	/**
	 * Declared as List, unlike the ArrayList fields of the other beans; it is null unless the
	 * parse fills it.
	 */
	private List<Stus> StusList;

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

	public List<Stus> getStusList() {
		return StusList;
	}

	public void setStusList(List<Stus> stusList) {
		StusList = stusList;
	}
}
