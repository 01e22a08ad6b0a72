/*
 * BaseEntity response carrying a list of Mail entries and a list of Path entries for mail files;
 * either list stays null until set.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

public class CDResponse extends BaseEntity {

	private ArrayList<Mail> MailList;
	private ArrayList<Path> MailFileList;

	public ArrayList<Mail> getMailList() {
		return MailList;
	}

	public void setMailList(ArrayList<Mail> mailList) {
		MailList = mailList;
	}

	public ArrayList<Path> getMailFileList() {
		return MailFileList;
	}

	public void setMailFileList(ArrayList<Path> mailFileList) {
		MailFileList = mailFileList;
	}
}
