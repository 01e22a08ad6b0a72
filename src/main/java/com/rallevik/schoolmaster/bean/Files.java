/*
 * Holds one attached file of a notice: its name, its url and its Stype, as XStream reads the
 * "Files" element.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("Files")
public class Files implements Serializable {

	private String Name;
	private String Url;
	/**
	 * Kept as the raw code string and never interpreted here.
	 */
	private String Stype;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getStype() {
		return Stype;
	}

	public void setStype(String stype) {
		Stype = stype;
	}
}
