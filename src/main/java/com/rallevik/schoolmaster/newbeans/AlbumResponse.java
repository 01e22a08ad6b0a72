/*
 * Holds one parsed album-list reply whose root element is read as "Response": a status code and
 * info, paging counters, the latest picture id and a list of album entries. XStream fills the
 * private fields by their names, so each field name must match its element name exactly, capitals
 * included. The getters and setters only serve Java callers.
 */
package com.rallevik.schoolmaster.newbeans;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

@XStreamAlias("Response")
public class AlbumResponse extends BaseEntity {
	
	private String LatestPictureId;
	
	private String RspCode;
	
	private String RspInfo;
	
	/**
	 * Total and the paging values are kept as text, so callers parse them to numbers themselves.
	 */
	private String Total;
	
	private String PageCount;
	
	private String PageSize;
	
	private String CurrentPage;
	
	/**
	 * Each repeated AlbumInfo element directly under the root goes into this list with no wrapping
	 * list element. When none appear the field is left null, so check it before iterating.
	 */
	@XStreamImplicit(itemFieldName="AlbumInfo")
	private ArrayList<AlbumInfo> AlbumInfoList;

	public String getLatestPictureId() {
		return LatestPictureId;
	}

	public void setLatestPictureId(String latestPictureId) {
		LatestPictureId = latestPictureId;
	}

	/**
	 * These overrides make the inherited status accessors read and write this class's own RspCode
	 * and RspInfo fields, which XStream fills.
	 */
	@Override
	public String getRspCode() {
		return RspCode;
	}

	@Override
	public void setRspCode(String rspCode) {
		RspCode = rspCode;
	}

	@Override
	public String getRspInfo() {
		return RspInfo;
	}

	@Override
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

	public ArrayList<AlbumInfo> getAlbumInfoList() {
		return AlbumInfoList;
	}

	public void setAlbumInfoList(ArrayList<AlbumInfo> albumInfoList) {
		AlbumInfoList = albumInfoList;
	}
	
	
}
