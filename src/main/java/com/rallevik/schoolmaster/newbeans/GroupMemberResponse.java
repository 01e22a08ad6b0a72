/*
 * Wraps the group member list in a reply with the inherited status fields.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

public class GroupMemberResponse extends BaseEntity {

	/**
	 * Has no initial value, so it is null unless the parse fills it.
	 */
	private ArrayList<GroupMember> ItemList;

	public ArrayList<GroupMember> getItemList() {
		return ItemList;
	}

	public void setItemList(ArrayList<GroupMember> itemList) {
		ItemList = itemList;
	}
}
