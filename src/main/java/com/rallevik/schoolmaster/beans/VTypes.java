/*
 * Groups TeacherVitality entries under one VType string and serves as the element type of
 * PartialRankingResponse's list. XStream maps it to an element named VTypes.
 */
package com.rallevik.schoolmaster.beans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

/*******************************************************************************
 * 封装解析排行数据
 * 
 */
@XStreamAlias("VTypes")
public class VTypes implements Serializable {
	private String VType;
	/**
	 * This field has package access rather than private, so other classes in the beans package can
	 * read or replace it without going through the setter.
	 */
	List<TeacherVitality> TeacherVitalityList;

	public String getVType() {
		return VType;
	}

	public void setVType(String vType) {
		VType = vType;
	}

	public List<TeacherVitality> getTeacherVitalityList() {
		return TeacherVitalityList;
	}

	public void setTeacherVitalityList(List<TeacherVitality> teacherVitalityList) {
		TeacherVitalityList = teacherVitalityList;
	}

}
