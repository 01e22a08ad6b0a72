/*
 * Describes one attached file by id, name, URL, type and suffix, all as text.
 */
package com.rallevik.schoolmaster.newbeans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * The alias makes each <Files> element inside an Item's or NoticeImageListResponse's FilesList
 * read as this class.
 */
@XStreamAlias("Files")
public class Files implements Serializable {

	private String Id;
	private String Name;
	private String Url;
	private String Stype;
	/**
	 * Suffix is kept as sent; nothing here changes its case or form.
	 */
	private String Suffix;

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

	public String getSuffix() {
		return Suffix;
	}

	public void setSuffix(String suffix) {
		Suffix = suffix;
	}
}
