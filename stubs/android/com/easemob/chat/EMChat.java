/*
 * Stand-in for the EaseMob IM SDK's entry point (a chat service, not rebuilt): keeps the app's
 * context, through which the chat manager sends its broadcasts.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private Context appContext;
	private boolean appInited;

	public static EMChat getInstance() {
		return instance;
	}

	/** Starts the service for the app: nothing this device kept from an earlier start is kept. */
	public void init(Context context) {
		appContext = context.getApplicationContext();
		EMChatManager.getInstance().start(appContext);
	}

	/** The app is ready for the broadcasts. */
	public void setAppInited() {
		appInited = true;
	}

	/** Where broadcasts go; null until the app has called init and setAppInited. */
	Context broadcastContext() {
		return appInited ? appContext : null;
	}
}
