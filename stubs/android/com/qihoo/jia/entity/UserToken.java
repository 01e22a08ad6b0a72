/*
 * Plain stand-in for the 360 camera SDK's user token: the values init is given.
 */
package com.qihoo.jia.entity;

public class UserToken {
	private String appId;
	private String appSdkKey;
	private String uid;
	private String usid;
	private String pushKey;

	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setAppSdkKey(String appSdkKey) {
		this.appSdkKey = appSdkKey;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsid() {
		return usid;
	}
	public void setUsid(String usid) {
		this.usid = usid;
	}
	public void setPushKey(String pushKey) {
		this.pushKey = pushKey;
	}
}
