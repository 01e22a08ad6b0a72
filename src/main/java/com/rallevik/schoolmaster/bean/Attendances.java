/*
 * XStream-mapped single attendance record; every field is a String taken straight from the XML.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Attendances")
public class Attendances{

	private String Id; 
	
	private String DataDay;
	
	private String DataTime;
	
	private String AttenceFlag;
	
	private String Remark;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getDataDay() {
		return DataDay;
	}
	public void setDataDay(String dataDay) {
		DataDay = dataDay;
	}
	public String getDataTime() {
		return DataTime;
	}
	/**
	 * The setter is named setDatatime, so bean tools that go by method names see the property as
	 * "datatime", while XStream writes the DataTime field directly.
	 */
	public void setDatatime(String datatime) {
		DataTime = datatime;
	}
	public String getAttenceFlag() {
		return AttenceFlag;
	}
	public void setAttenceFlag(String attenceFlag) {
		AttenceFlag = attenceFlag;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	/**
	 * Id is left out of the printed form.
	 */
	@Override
	public String toString() {
		return "Attendances [DataDay=" + DataDay + ", Datatime=" + DataTime
				+ ", AttenceFlag=" + AttenceFlag + ", Remark=" + Remark + "]";
	}
	
}
