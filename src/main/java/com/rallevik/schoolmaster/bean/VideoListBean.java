/*
 * Holds the ZB00006 reply: a list of locations, each with its cameras.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

/**
 * Reply of ZB00006: the locations with their cameras.
 */
public class VideoListBean extends BaseEntity {
	private ArrayList<Video> VideoList;

	public ArrayList<Video> getVideoList() {
		return VideoList;
	}
}
