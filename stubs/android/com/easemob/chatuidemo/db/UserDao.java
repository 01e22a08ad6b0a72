/*
 * Stand-in for the EaseMob demo kit's contact table (not rebuilt): contacts kept in memory for
 * this process.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserDao {

	private static final Map<String, User> contacts = new LinkedHashMap<String, User>();

	public UserDao(Context context) {
	}

	public void saveContact(User user) {
		synchronized (contacts) {
			contacts.put(user.getUsername(), user);
		}
	}

	public void deleteContact(String username) {
		synchronized (contacts) {
			contacts.remove(username);
		}
	}

	public Map<String, User> getContactList() {
		synchronized (contacts) {
			return new LinkedHashMap<String, User>(contacts);
		}
	}
}
