/*
 * Holds the ZB00007 reply: Reserve1 as the garden-wide open flag and the open times per location.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

/**
 * Reply of ZB00007: Reserve1 tells whether the whole garden is open ("0" not), and the
 * locations' open times.
 */
public class OpenTimeListBean extends BaseEntity {
	/**
	 * Compared as text; "0" means the whole garden is not open.
	 */
	private String Reserve1;
	private ArrayList<OpenTime> OpenTimeList;

	public String getReserve1() {
		return Reserve1;
	}
	public ArrayList<OpenTime> getOpenTimeList() {
		return OpenTimeList;
	}
}
