/*
 * Plain in-process stand-in for the EaseMob IM SDK's chat manager (a hosted chat service, not
 * rebuilt): logs this device's user in, keeps its conversations and messages, and "sends" a
 * message by storing it in its conversation. No server is contacted.
 */
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Refuses an empty user name or password, as the service would. */
	public void login(String userName, String password, EMCallBack callBack) {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			callBack.onError(-1005, "invalid user or password");
			return;
		}
		currentUser = userName;
		callBack.onSuccess();
	}

	public void logout() {
		currentUser = null;
	}

	/** The logged-in user, null before login. */
	public String getCurrentUser() {
		return currentUser;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/** The conversation with a user or in a group, by its id; made empty on first use. */
	public synchronized EMConversation getConversation(String userName) {
		EMConversation conversation = conversations.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(userName);
			conversations.put(userName, conversation);
		}
		return conversation;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public synchronized boolean clearConversation(String userName) {
		EMConversation conversation = conversations.get(userName);
		if (conversation == null) {
			return false;
		}
		conversation.clear();
		return true;
	}

	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

	/** Kept, and told when the service reports the connection lost. */
	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/**
	 * Stand-in for the service reporting the connection lost (there is no server to lose):
	 * -1014 this account logged in on another device, -1023 the account removed, else down.
	 * Every connection listener is told.
	 */
	public void reportDisconnected(int error) {
		for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
			listener.onDisconnected(error);
		}
	}

	/**
	 * Stand-in for the service pushing a text message from another user to this device (no other
	 * device exists in-process): keeps it unread in its conversation (the sender's, or the group's)
	 * and sends the new-message broadcast, ordered, with extras from and msgid, once the app is
	 * inited. When no receiver takes it (aborts it), the notification is posted with the text and
	 * the click intent of the app's notify listeners, as the SDK does in the background.
	 */
	public EMMessage receiveTextMessage(String from, String to, EMMessage.ChatType chatType, String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT, from);
		message.setReceipt(to);
		message.setChatType(chatType);
		message.addBody(new TextMessageBody(text));
		getConversation(chatType == EMMessage.ChatType.GroupChat ? to : from).addMessage(message);
		Context context = EMChat.getInstance().broadcastContext();
		if (context != null) {
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.putExtra("from", from);
			intent.putExtra("msgid", message.getMsgId());
			context.sendOrderedBroadcast(intent, null);
		}
		return message;
	}

	/**
	 * A new start of the service for the app: nothing of an earlier start is kept on the device
	 * (conversations, group copies, connection listeners); there is no storage to load it from.
	 */
	synchronized void start(Context context) {
		connectionListeners.clear();
		conversations.clear();
		EMGroupManager.getInstance().clearLocalGroups();
		IntentFilter filter = new IntentFilter(getNewMessageBroadcastAction());
		filter.setPriority(-1);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				notifyInBackground(context, getMessage(intent.getStringExtra("msgid")));
			}
		}, filter);
	}

	/** The status-bar notification of a message no screen took. */
	private void notifyInBackground(Context context, EMMessage message) {
		OnMessageNotifyListener text = chatOptions.getNotifyText();
		OnNotificationClickListener click = chatOptions.getOnNotificationClickListener();
		if (message == null || text == null || click == null) {
			return;
		}
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(text.onSetSmallIcon(message))
				.setContentText(text.onNewMessageNotify(message))
				.setContentIntent(PendingIntent.getActivity(context, 0, click.onNotificationClick(message),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
	}

	/** Conversations live in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public void activityResumed() {
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public String getIncomingCallBroadcastAction() {
		return "easemob.incomingcall";
	}

	/** No calls are made in-process, so there is none to end. */
	public void endCall() {
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg";
	}

	public String getCmdMessageBroadcastAction() {
		return "easemob.cmdmsg";
	}

	public String getOfflineMessageBroadcastAction() {
		return "easemob.offlinemsg";
	}

	/**
	 * Keeps the message in its conversation (if not there yet) and reports success; the receiver's
	 * acknowledgement then comes as an ordered broadcast (extras msgid, from) once the app is
	 * inited. Fails when nobody is logged in or the message has no receiver.
	 */
	public void sendMessage(EMMessage message, EMCallBack callBack) {
		if (currentUser == null || !currentUser.equals(message.getFrom())) {
			callBack.onError(-1001, "not logged in");
			return;
		}
		if (TextUtils.isEmpty(message.getTo())) {
			callBack.onError(-1, "no receiver");
			return;
		}
		EMConversation conversation = getConversation(message.getTo());
		if (conversation.getMessage(message.getMsgId()) == null) {
			conversation.addMessage(message);
		}
		callBack.onSuccess();
		Context context = EMChat.getInstance().broadcastContext();
		if (context != null) {
			Intent ack = new Intent(getAckMessageBroadcastAction());
			ack.putExtra("msgid", message.getMsgId());
			ack.putExtra("from", message.getTo());
			context.sendOrderedBroadcast(ack, null);
		}
	}
}
