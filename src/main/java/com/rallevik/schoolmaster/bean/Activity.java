/*
 * Holds one reward activity as XStream reads it from the "Activity" element; a Priority of "0"
 * selects the title that is shown.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * One reward activity of ActionBean's list; Priority "0" marks the one whose Title is shown.
 */
@XStreamAlias("Activity")
public class Activity implements Serializable {
	/**
	 * Kept as text, so it is compared with the string "0", not as a number.
	 */
	private String Priority;
	private String Title;

	public String getPriority() {
		return Priority;
	}

	public String getTitle() {
		return Title;
	}
}
