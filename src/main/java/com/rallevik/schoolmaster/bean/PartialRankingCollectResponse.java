/*
 * Holds the ranking reply: a daily activity count for each date.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.List;

public class PartialRankingCollectResponse extends BaseEntity {

	/**
	 * Null when the reply lists no days.
	 */
	private List<DateVitality> DateVitalityList;

	public List<DateVitality> getDateVitalityList() {
		return DateVitalityList;
	}

	public void setDateVitalityList(List<DateVitality> dateVitalityList) {
		DateVitalityList = dateVitalityList;
	}
}
