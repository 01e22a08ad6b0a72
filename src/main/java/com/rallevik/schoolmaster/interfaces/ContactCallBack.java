/*
 * Callback that hands back a chosen contact or group member together with an isChange flag.
 */
package com.rallevik.schoolmaster.interfaces;

import com.rallevik.schoolmaster.newbeans.GroupMember;
import com.rallevik.schoolmaster.works.views.ContactsSortModel;

public interface ContactCallBack {
	public void getContact(ContactsSortModel contact, boolean isChange);
	
	public void getMemberGroup(GroupMember group, boolean isChange);
}
