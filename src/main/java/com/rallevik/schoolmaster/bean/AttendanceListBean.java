/*
 * XStream-mapped page of attendance records. It holds a response code and info, paging counters,
 * and the list of Attendances entries. Every counter is a String, so callers must parse it before
 * doing arithmetic.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 考勤列表
 * */
@XStreamAlias("AttendanceListBean")
public class AttendanceListBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds; changing it
	 * makes stored or passed forms fail to deserialize.
	 */
	private static final long serialVersionUID = 2233826782771855064L;
	
	private String RspCode;
	private String RspInfo;
	/**
	 * Total, PageCount, PageSize and CurrentPage are text as received and may be null if the
	 * element is absent.
	 */
	private String Total;
	private String PageCount;
	private String PageSize;
	private String CurrentPage;
	
	@XStreamImplicit(itemFieldName="Attendances")
	private ArrayList<Attendances> AttendancesList;
	
	
	public String getRspCode() {
		return RspCode;
	}
	public void setRspCode(String rspCode) {
		RspCode = rspCode;
	}
	public String getRspInfo() {
		return RspInfo;
	}
	public void setRspInfo(String rspInfo) {
		RspInfo = rspInfo;
	}
	public String getTotal() {
		return Total;
	}
	public void setTotal(String total) {
		Total = total;
	}
	public String getPageCount() {
		return PageCount;
	}
	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}
	public String getPageSize() {
		return PageSize;
	}
	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}
	public String getCurrentPage() {
		return CurrentPage;
	}
	public void setCurrentPage(String currentPage) {
		CurrentPage = currentPage;
	}

	public ArrayList<Attendances> getAttendancesList() {
		return AttendancesList;
	}
	public void setAttendancesList(ArrayList<Attendances> attendancesList) {
		AttendancesList = attendancesList;
	}
	/**
	 * Includes the list, so each entry prints through Attendances.toString.
	 */
	@Override
	public String toString() {
		return "AttendanceListBean [RspCode=" + RspCode + ", RspInfo="
				+ RspInfo + ", Total=" + Total + ", PageCount=" + PageCount
				+ ", PageSize=" + PageSize + ", CurrentPage=" + CurrentPage
				+ ", AttendancesList=" + AttendancesList + "]";
	}

}
