/*
 * Extends BaseEntity with a HasNewMail flag kept as a String and a list of LatestInfo entries.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

public class LatestInfoBean extends BaseEntity {
	private String  HasNewMail;
	/**
	 * The getter returns this same list object, so a caller's edits change the bean; it is null
	 * until set.
	 */
	private ArrayList<LatestInfo> LatestInfoList;
	public String getHasNewMail() {
		return HasNewMail;
	}
	public void setHasNewMail(String hasNewMail) {
		HasNewMail = hasNewMail;
	}
	public ArrayList<LatestInfo> getLatestInfoList() {
		return LatestInfoList;
	}
	public void setLatestInfoList(ArrayList<LatestInfo> latestInfoList) {
		LatestInfoList = latestInfoList;
	}

}
