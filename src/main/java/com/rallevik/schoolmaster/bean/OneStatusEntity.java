/*
 * Holds one day of a pupil's attendance: the day's text and the marks made that day, used as a
 * group of the expandable list.
 */
package com.rallevik.schoolmaster.bean;

import java.util.List;

/**
 * One day of a pupil's attendance: the day and its marks, a group of the expandable list.
 */
public class OneStatusEntity {

	private String Day;
	/**
	 * The children of the group; null leaves the group without rows.
	 */
	private List<TwoStatusEntity> TwoList;

	public String getDay() {
		return Day;
	}

	public void setDay(String day) {
		Day = day;
	}

	public List<TwoStatusEntity> getTwoList() {
		return TwoList;
	}

	public void setTwoList(List<TwoStatusEntity> twoList) {
		TwoList = twoList;
	}
}
