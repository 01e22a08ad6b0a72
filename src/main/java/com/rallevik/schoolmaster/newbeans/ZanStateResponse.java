/*
 * Adds two text values to the shared base reply, HasPraise and PraiseNum. Both stay strings, so
 * callers parse the count themselves.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class ZanStateResponse extends BaseEntity {
	
	private String HasPraise;
	
	private String PraiseNum;

	public String getPraiseNum() {
		return PraiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		PraiseNum = praiseNum;
	}

	public String getHasPraise() {
		return HasPraise;
	}

	public void setHasPraise(String hasPraise) {
		HasPraise = hasPraise;
	}
	
	
}
