/*
 * Stand-in for the EaseMob demo kit's model (not rebuilt): the contacts of UserDao.
 */
package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.applib.model.HXSDKModel;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

public class DemoHXSDKModel extends HXSDKModel {

	private final UserDao userDao;

	public DemoHXSDKModel(Context context) {
		userDao = new UserDao(context);
	}

	public Map<String, User> getContactList() {
		return userDao.getContactList();
	}

	/** The contacts are in memory: nothing to close. */
	public void closeDB() {
	}
}
