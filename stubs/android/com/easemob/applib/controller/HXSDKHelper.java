/*
 * Stand-in for the EaseMob demo kit's SDK helper (not rebuilt): onInit ties the app to the
 * in-process chat service (context, model, notification options, connection listener); a
 * subclass supplies the hooks.
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;

public abstract class HXSDKHelper {

	protected Context appContext;
	protected HXSDKModel hxModel;

	public synchronized boolean onInit(Context context) {
		appContext = context.getApplicationContext();
		hxModel = createModel();
		EMChat.getInstance().init(appContext);
		initHXOptions();
		initListener();
		return true;
	}

	protected abstract HXSDKModel createModel();

	public HXSDKModel getModel() {
		return hxModel;
	}

	/** The logged-in user, null before login. */
	public String getHXId() {
		return EMChatManager.getInstance().getCurrentUser();
	}

	protected void initHXOptions() {
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotifyText(getMessageNotifyListener());
		options.setOnNotificationClickListener(getNotificationClickListener());
	}

	protected OnMessageNotifyListener getMessageNotifyListener() {
		return null;
	}

	protected OnNotificationClickListener getNotificationClickListener() {
		return null;
	}

	/** Reports a login elsewhere (-1014) or a removed account (-1023) to the hooks below. */
	protected void initListener() {
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
			@Override
			public void onConnected() {
			}

			@Override
			public void onDisconnected(int error) {
				if (error == -1014) {
					onConnectionConflict();
				} else if (error == -1023) {
					onCurrentAccountRemoved();
				}
			}
		});
	}

	protected void onConnectionConflict() {
	}

	protected void onCurrentAccountRemoved() {
	}

	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
