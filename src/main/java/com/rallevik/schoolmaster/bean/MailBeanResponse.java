/*
 * Pairs a MailId with a PersonType, both Strings, and toString prints them under the label
 * MailBean.
 */
package com.rallevik.schoolmaster.bean;

import java.io.Serializable;

/**
 * Implements Serializable directly and does not extend BaseEntity.
 */
public class MailBeanResponse implements Serializable{
   private String MailId;
   private String PersonType;
public String getMailId() {
	return MailId;
}
public void setMailId(String mailId) {
	MailId = mailId;
}
public String getPersonType() {
	return PersonType;
}
public void setPersonType(String personType) {
	PersonType = personType;
}
@Override
public String toString() {
	return "MailBean [MailId=" + MailId + ", PersonType=" + PersonType + "]";
}


}
