/*
 * Holds one attendance mark of a day: its time and its state word.
 */
package com.rallevik.schoolmaster.bean;

/**
 * One attendance mark of a day: its time and state (入园, 病假, 出园, 缺勤, 事假).
 */
public class TwoStatusEntity {

	private String Time;
	/**
	 * Stored as the literal state text, so comparisons must use the same characters.
	 */
	private String State;

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}
}
