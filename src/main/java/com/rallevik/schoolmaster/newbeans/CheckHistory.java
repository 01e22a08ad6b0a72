/*
 * Records one review step read from a "CheckHistory" element: its state, who reviewed it, a remark
 * and the date. Every value, the date included, is kept as raw text, so callers parse or compare
 * it themselves, and any field not set is null.
 */
package com.rallevik.schoolmaster.newbeans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("CheckHistory")
public class CheckHistory implements Serializable{
	
	private String CheckState;
	
	private String CheckPerson;
	
	private String CheckRemark;
	
	private String CheckDate;

	public String getCheckState() {
		return CheckState;
	}

	public void setCheckState(String checkState) {
		CheckState = checkState;
	}

	public String getCheckPerson() {
		return CheckPerson;
	}

	public void setCheckPerson(String checkPerson) {
		CheckPerson = checkPerson;
	}

	public String getCheckRemark() {
		return CheckRemark;
	}

	public void setCheckRemark(String checkRemark) {
		CheckRemark = checkRemark;
	}

	public String getCheckDate() {
		return CheckDate;
	}

	public void setCheckDate(String checkDate) {
		CheckDate = checkDate;
	}
	
}
