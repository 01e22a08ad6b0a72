/*
 * Holds one day's activity count from the ranking reply, keyed by the "DateVitality" element.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("DateVitality")
public class DateVitality {

	private String DataDay;
	/**
	 * A string as received, so a chart or total must parse it first.
	 */
	private String Count;

	public String getDataDay() {
		return DataDay;
	}

	public void setDataDay(String dataDay) {
		DataDay = dataDay;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}
}
