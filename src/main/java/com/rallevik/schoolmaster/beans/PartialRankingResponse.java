/*
 * Carries a list of VTypes groups, each pairing a type with its own list of TeacherVitality
 * rankings. It is both a BaseEntity and Serializable.
 */
package com.rallevik.schoolmaster.beans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 各科教学情况
 * 
 */
public class PartialRankingResponse extends BaseEntity implements Serializable {
	private List<VTypes> VTypesList;

	public List<VTypes> getVTypesList() {
		return VTypesList;
	}

	public void setVTypesList(List<VTypes> vTypesList) {
		VTypesList = vTypesList;
	}
}
