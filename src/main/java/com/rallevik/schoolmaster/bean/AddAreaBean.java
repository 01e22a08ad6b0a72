/*
 * Extends BaseEntity with a single AreaId string field.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class AddAreaBean extends BaseEntity {

	private String AreaId;

	public String getAreaId() {
		return AreaId;
	}

	public void setAreaId(String areaId) {
		AreaId = areaId;
	}
}
