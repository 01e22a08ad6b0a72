/*
 * Response object that adds one Person to the fields of BaseEntity and can be serialized.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.io.Serializable;

/**
 * 获取家长信息返回的对象
 */
public class GetPersonResponse extends BaseEntity implements Serializable {
	
	private Person Person;

	public Person getPerson() {
		return Person;
	}

	public void setPerson(Person person) {
		this.Person = person;
	}

	
	
}
