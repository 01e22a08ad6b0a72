/*
 * Plain stand-in for the 360 camera SDK's camera: the serial and token a live view is opened with.
 */
package com.qihoo.jia.entity;

public class Camera {
	private String sn;
	private String snToken;

	public String getSN() {
		return sn;
	}
	public void setSN(String sn) {
		this.sn = sn;
	}
	public String getSnToken() {
		return snToken;
	}
	public void setSnToken(String snToken) {
		this.snToken = snToken;
	}
}
