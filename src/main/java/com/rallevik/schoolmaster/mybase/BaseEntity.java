/*
 * Holds the two status fields every reply shares; both stay null when the reply lacks them, and
 * subclasses add their own fields beside them.
 */
package com.rallevik.schoolmaster.mybase;

import java.io.Serializable;

/**
 * Base of the response beans: every reply carries RspCode ("0000" is success) and RspInfo.
 * The field names are the XML element names.
 */
public class BaseEntity implements Serializable {

	private String RspCode;
	private String RspInfo;

	public String getRspCode() {
		return RspCode;
	}

	public void setRspCode(String rspCode) {
		RspCode = rspCode;
	}

	public String getRspInfo() {
		return RspInfo;
	}

	public void setRspInfo(String rspInfo) {
		RspInfo = rspInfo;
	}
}
