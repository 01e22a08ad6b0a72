/*
 * Collects repeated Content elements into a list of strings under an element named ContentList.
 */
package com.rallevik.schoolmaster.beans;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

@XStreamAlias("ContentList")
public class ContentList {
	/**
	 * Implicit means the Content items sit directly under ContentList, with no wrapping element
	 * for the field. If there are no Content items, the field may stay null rather than hold an
	 * empty list.
	 */
	@XStreamImplicit(itemFieldName = "Content")
	private ArrayList<String> ContentList;

	public ArrayList<String> getContentList() {
		return ContentList;
	}

	public void setContentList(ArrayList<String> contentList) {
		ContentList = contentList;
	}

}
