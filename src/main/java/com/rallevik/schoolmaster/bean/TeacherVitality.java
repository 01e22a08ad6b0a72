/*
 * Pairs a type string with a count string under the XStream alias TeacherVitality. The differently
 * shaped TeacherVitality in the beans package uses that same alias.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("TeacherVitality")
public class TeacherVitality {
	private String VType;
	private String Count;

	public String getVType() {
		return VType;
	}

	public void setVType(String vType) {
		VType = vType;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

}
