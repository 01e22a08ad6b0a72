/*
 * Stand-in for the EaseMob demo kit's friend-invitation record (not rebuilt).
 */
package com.easemob.chatuidemo.domain;

public class InviteMessage {

	public enum InviteMesageStatus {
		BEINVITEED, BEAGREED
	}

	private String from;
	private long time;
	private String reason;
	private InviteMesageStatus status;
	private String groupId;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Time, reason and status lack the demo kit's getters here.
	 */
	public void setTime(long time) {
		this.time = time;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public String getGroupId() {
		return groupId;
	}
}
