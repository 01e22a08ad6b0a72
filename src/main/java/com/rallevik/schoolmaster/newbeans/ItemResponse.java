/*
 * Carries a list of Item entries plus a RespCode/RespDesc pair stored apart from the inherited
 * RspCode/RspInfo; each pair is read from elements of its own name.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

public class ItemResponse extends BaseEntity {

	private String RespCode;
	private String RespDesc;
	private ArrayList<Item> Items;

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

	public ArrayList<Item> getItems() {
		return Items;
	}

	public void setItems(ArrayList<Item> items) {
		Items = items;
	}
}
