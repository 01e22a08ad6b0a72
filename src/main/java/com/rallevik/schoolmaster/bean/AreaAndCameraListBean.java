/*
 * Holds the ZB00005 reply: one Data per area, camera or class, depending on which ReqDataType was
 * asked for.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

/**
 * Reply of ZB00005: areas with their cameras (ReqDataType "3"), every camera (ReqDataType "0")
 * or the classes (ReqDataType "4"), each as one Data.
 */
public class AreaAndCameraListBean extends BaseEntity {
	/**
	 * Null when the reply carries no list, since nothing here creates one.
	 */
	private ArrayList<Data> DataList;

	public ArrayList<Data> getDataList() {
		return DataList;
	}
}
