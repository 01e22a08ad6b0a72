/*
 * Wraps a list of Operator2 entries with the inherited status fields; the list is null unless the
 * parse fills it.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

public class OperatorResponse2 extends BaseEntity {

	private ArrayList<Operator2> OperatorList;

	public ArrayList<Operator2> getOperatorList() {
		return OperatorList;
	}

	public void setOperatorList(ArrayList<Operator2> operatorList) {
		OperatorList = operatorList;
	}
}
