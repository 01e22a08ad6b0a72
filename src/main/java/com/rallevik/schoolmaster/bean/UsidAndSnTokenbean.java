/*
 * Holds the ZB00008 reply; which fields are filled depends on the ActionType asked for.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

/**
 * Reply of ZB00008: Usid and PushKey for ActionType "1", a camera's SN_token for ActionType "2".
 */
public class UsidAndSnTokenbean extends BaseEntity {
	private String Usid;
	private String PushKey;
	/**
	 * Empty for an ActionType "1" request.
	 */
	private String SN_token;

	public String getUsid() {
		return Usid;
	}
	public String getPushKey() {
		return PushKey;
	}
	public String getSN_token() {
		return SN_token;
	}
}
