/*
 * Describes one version record as strings: type, version, creation date, URL, remark and update
 * type. XStream maps it to an element named Response. Nothing parses CreateDate or compares
 * Version, so any ordering or date handling is left to callers.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.rallevik.schoolmaster.mybase.BaseEntity;

/**
 * With the generic alias Response, this class binds to an element of that name once its
 * annotations are processed.
 */
@XStreamAlias("Response")
public class VersionUpdateResponse extends BaseEntity {
	private String Stype;
	private String Version;
	private String CreateDate;
	private String Url;
	private String Remark;
	private String UpdateType;

	public String getStype() {
		return Stype;
	}

	public void setStype(String stype) {
		Stype = stype;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getUpdateType() {
		return UpdateType;
	}

	public void setUpdateType(String updateType) {
		UpdateType = updateType;
	}

}
