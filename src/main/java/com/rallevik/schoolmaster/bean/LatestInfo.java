/*
 * Describes one entry by ModuleID, LatestItemID and LatestItemTimeStamp, all kept as strings. The
 * timestamp is not parsed, so ordering entries by time is up to the caller. @XStreamAlias sets the
 * XML element name to LatestInfo.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("LatestInfo")
public class LatestInfo implements Serializable {
	 private String ModuleID;
	 private String LatestItemID;
	 private String LatestItemTimeStamp;
	public String getModuleID() {
		return ModuleID;
	}
	public void setModuleID(String moduleID) {
		ModuleID = moduleID;
	}
	public String getLatestItemID() {
		return LatestItemID;
	}
	public void setLatestItemID(String latestItemID) {
		LatestItemID = latestItemID;
	}
	public String getLatestItemTimeStamp() {
		return LatestItemTimeStamp;
	}
	public void setLatestItemTimeStamp(String latestItemTimeStamp) {
		LatestItemTimeStamp = latestItemTimeStamp;
	}
	
}
