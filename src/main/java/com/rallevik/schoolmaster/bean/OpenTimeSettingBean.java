/*
 * Extends BaseEntity with only an OpenTimeId string, which is null until set.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class OpenTimeSettingBean extends BaseEntity {
	private String OpenTimeId;

	public String getOpenTimeId() {
		return OpenTimeId;
	}

	public void setOpenTimeId(String openTimeId) {
		OpenTimeId = openTimeId;
	}
	

}
