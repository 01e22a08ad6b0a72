/*
 * Describes one attachment, read from an "Attach" element, as a name and a path. The field names
 * must match the element names because XStream maps by field.
 */
package com.rallevik.schoolmaster.newbeans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("Attach")
public class Attach implements Serializable{

	//公告附件名
	private String AttachName;
	
	//公告附件地址
	private String AttachPath;

	public String getAttachName() {
		return AttachName;
	}

	public void setAttachName(String attachName) {
		AttachName = attachName;
	}

	public String getAttachPath() {
		return AttachPath;
	}

	public void setAttachPath(String attachPath) {
		AttachPath = attachPath;
	}
	
	
}
