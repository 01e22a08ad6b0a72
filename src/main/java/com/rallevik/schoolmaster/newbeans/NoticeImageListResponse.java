/*
 * Carries the files attached to a notice as a FilesList of Files entries, with its own
 * RespCode/RespDesc beside the inherited status fields.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

public class NoticeImageListResponse extends BaseEntity {

	private String RespCode;
	private String RespDesc;
	/**
	 * Has no initial value, so it is null unless the parse fills it.
	 */
	private ArrayList<Files> FilesList;

	public String getRespCode() {
		return RespCode;
	}

	public void setRespCode(String respCode) {
		RespCode = respCode;
	}

	public String getRespDesc() {
		return RespDesc;
	}

	public void setRespDesc(String respDesc) {
		RespDesc = respDesc;
	}

	public ArrayList<Files> getFilesList() {
		return FilesList;
	}

	public void setFilesList(ArrayList<Files> filesList) {
		FilesList = filesList;
	}
}
