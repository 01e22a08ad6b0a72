/*
 * Adds a single Person to the shared base reply; it is null until set.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class UserDetailResponse extends BaseEntity {
	
	private Person Person;

	public Person getPerson() {
		return Person;
	}

	public void setPerson(Person person) {
		Person = person;
	}
	
}
