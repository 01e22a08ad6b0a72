/*
 * Holds the ZB00003 reply: only the camera's description is read.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

/**
 * Reply of ZB00003: a camera's description.
 */
public class CameraInfoBean extends BaseEntity {
	private String Desc;

	public String getDesc() {
		return Desc;
	}
}
