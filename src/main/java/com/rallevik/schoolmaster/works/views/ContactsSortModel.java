/*
 * A plain holder with no logic. PinyinComparator orders rows by sortLetters and reads null as "#",
 * so rows without a letter sort after every lettered one.
 */
package com.rallevik.schoolmaster.works.views;

import com.rallevik.schoolmaster.newbeans.Operator2;

/**
 * One row of the contacts list: the address-book entry, the name it is listed under and that
 * name's first letter (or "#").
 */
public class ContactsSortModel {

	private Operator2 operator;
	private String name;
	/**
	 * These are compared with String.compareTo, so case matters: a lowercase letter sorts after
	 * every uppercase one.
	 */
	private String sortLetters;

	public Operator2 getOperator() {
		return operator;
	}

	public void setOperator(Operator2 operator) {
		this.operator = operator;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
