/*
 * Reads one page of album pictures plus paging figures, along with the inherited status fields.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

public class AlbumListResponse extends BaseEntity {

	/**
	 * Implicit list: each <PictureInfo> element sits directly under the reply, with no wrapping
	 * <PictureInfoList> element.
	 */
	@XStreamImplicit(itemFieldName = "PictureInfo")
	private ArrayList<PictureInfo> PictureInfoList;
	/**
	 * Paging values are text; to test for a last page, parse CurrentPage and PageCount, e.g. "3"
	 * of "3", rather than compare the Strings.
	 */
	private String Total;
	private String PageCount;
	private String PageSize;
	private String CurrentPage;

	public ArrayList<PictureInfo> getPictureInfoList() {
		return PictureInfoList;
	}

	public void setPictureInfoList(ArrayList<PictureInfo> pictureInfoList) {
		PictureInfoList = pictureInfoList;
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
}
