/*
 * The reply to a publish request: its own response code and description, alongside the RspCode and
 * RspInfo of BaseEntity that failureOf checks.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class PublishResponse extends BaseEntity {

	private String RespCode;
	private String RespDesc;

	public String getRespCode() {
		return RespCode;
	}

	public void setRespCode(String respCode) {
		RespCode = respCode;
	}

	public String getRespDesc() {
		return RespDesc;
	}

	public void setRespDesc(String respDesc) {
		RespDesc = respDesc;
	}
}
