/*
 * Plain stand-in for the EaseMob IM SDK's chat manager (a chat service, not rebuilt). Login
 * reports success; no server is contacted.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String userName, String password, EMCallBack callBack) {
		callBack.onSuccess();
	}
}
