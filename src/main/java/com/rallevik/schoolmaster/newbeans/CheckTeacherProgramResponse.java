/*
 * Carries only a status code and info for a program-review reply. Unlike its siblings, it does not
 * extend BaseEntity and has no XStream alias.
 */
package com.rallevik.schoolmaster.newbeans;

import java.io.Serializable;

public class CheckTeacherProgramResponse implements Serializable{
	
	private String RspCode;
	
	private String RspInfo;

	public String getRspInfo() {
		return RspInfo;
	}

	public void setRspInfo(String rspInfo) {
		RspInfo = rspInfo;
	}

	public String getRspCode() {
		return RspCode;
	}

	public void setRspCode(String rspCode) {
		RspCode = rspCode;
	}
	
	
}
