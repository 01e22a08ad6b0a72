/*
 * Holds the latest reward activities: their list, the activity page's address and the picture key
 * carried in Reserve1.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.List;

/**
 * The latest reward activities (KJ10036): the list, the page of the activity and its picture
 * (Reserve1).
 */
public class ActionBean extends BaseEntity {
	private List<Activity> ActivityList;
	private String ActivityUrl;
	/**
	 * Holds the picture of the activity, not a general spare value.
	 */
	private String Reserve1;

	public List<Activity> getActivityList() {
		return ActivityList;
	}

	public String getActivityUrl() {
		return ActivityUrl;
	}

	public String getReserve1() {
		return Reserve1;
	}
}
