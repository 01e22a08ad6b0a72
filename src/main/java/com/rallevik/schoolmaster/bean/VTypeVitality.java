/*
 * Holds a VType string and its Count string. It has the same two fields as bean.TeacherVitality
 * but extends BaseEntity and uses its own XStream alias, VTypeVitality.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.rallevik.schoolmaster.mybase.BaseEntity;

/**
 * 教师活跃度排名
 * 
 */
@XStreamAlias("VTypeVitality")
public class VTypeVitality extends BaseEntity {
	private String VType;
	private String Count;

	public String getVType() {
		return VType;
	}

	public void setVType(String vType) {
		VType = vType;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

}
