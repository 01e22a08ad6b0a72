/*
 * Runs one chat screen. onCreate reads the conversation's ids and names from the intent, fills in
 * a missing name from the history row, loads the group members and marks the conversation read.
 * Two receivers stay registered until onDestroy: one closes the screen when the account is logged
 * in elsewhere, and the other lists this conversation's new messages at once and stops the
 * broadcast going further. Sending always follows the same order: the message is added to the
 * conversation, handed to the SDK, its history row is created if missing, and the row's digest and
 * time are updated before the list scrolls. The settings screen can return a new group name, which
 * replaces the title.
 */
package com.rallevik.schoolmaster.commun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.easemob.chatuidemo.domain.ChatHistoryEntity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.commun.db.MemberDBManager;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.newbeans.GroupMember;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.ToastUtil;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面: one conversation (chatType 1 single, 2 or 3 group), its messages, and sending text
 * and pictures. Every message sent updates the conversation's history row (last text, time).
 */
public class ChitChatActivity extends BaseActivity implements View.OnClickListener {

	/** The chat screen now open, null when none is. */
	public static ChitChatActivity activityInstance;

	/**
	 * Both request codes are matched in onActivityResult; a new request needs its own value.
	 */
	private static final int REQUEST_PICTURE = 1;
	private static final int REQUEST_SETTING = 2;
	/** PictureSelectActivity answers a shot from the camera with this result code. */
	private static final int RESULT_CAMERA = 18;

	private ListView listView;
	private EditText et_sendmessage;
	private MessageAdapter3 adapter;
	private EMConversation conversation;
	private ChatDBManager chatDb;

	/**
	 * Only toName changes after onCreate, when the settings return a group name; the other values
	 * stay as the intent gave them.
	 */
	private String toId, fromId, toName, toIcon, stuId, stuName;
	private int chatType;
	/**
	 * Decides whether each sent message is a group message and which settings screen opens.
	 */
	private boolean isGroup;
	/**
	 * Keyed by person id, so a duplicate id keeps the last member read; the insertion order
	 * follows the database query.
	 */
	private Map<String, GroupMember> memberMap = new LinkedHashMap<String, GroupMember>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Set before any receiver exists, so other code can see which chat is open as soon as the
		// screen is created.
		activityInstance = this;
		Intent intent = getIntent();
		toId = intent.getStringExtra("toId");
		fromId = intent.getStringExtra("fromId");
		if (TextUtils.isEmpty(fromId)) {
			// Screens that pass no sender id get the logged-in person, so the history row is
			// looked up under the current account.
			fromId = GlobalConstant.PERSON_ID;
		}
		toName = intent.getStringExtra("_toUserName");
		toIcon = intent.getStringExtra("_toUserIcon");
		stuId = intent.getStringExtra("stuId");
		stuName = intent.getStringExtra("stuName");
		chatType = intent.getIntExtra("chatType", 1);
		// chatType alone can make a chat a group: chatType 2 with no isGroup extra still gives
		// true.
		isGroup = intent.getBooleanExtra("isGroup", false) || chatType != 1;
		chatDb = new ChatDBManager(this);
		// The conversation list and the notifications pass no name: the history row holds it.
		ChatHistoryEntity row = chatDb.queryHistoryById(fromId, toId);
		if (TextUtils.isEmpty(toName) && row != null) {
			toName = row.ToName;
		}

		// A pupil's name, when one is passed, takes the title's place over the conversation name.
		setTitleText(true, TextUtils.isEmpty(stuName) ? toName : stuName);
		setTitleRigthIcon(true, R.drawable.to_group_details_normal);

		for (GroupMember member : new MemberDBManager(this).queryAllGroupMember()) {
			memberMap.put(member.getPersonId(), member);
		}
		listView = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_picture).setOnClickListener(this);

		// Created after all the extras are read, because the conversation is fetched by toId.
		conversation = EMChatManager.getInstance().getConversation(toId);
		// Opening the conversation reads it.
		conversation.resetUnreadMsgCount();
		// Clears the stored unread count for this pair, so the conversation list shows no badge
		// for it.
		chatDb.updateNoreadMessageByUserID(fromId, toId, "0");

		registerReceiver(destroyReceiver, new IntentFilter("com.rallevik.schoolmaster.chat.action.groupdestroy"));
		// Below the conversation list's receiver (3), which leaves this chat's messages to it.
		IntentFilter newMessage = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// The broadcast is ordered, so this receiver runs after any registered with a higher
		// priority and before those with a lower one.
		newMessage.setPriority(2);
		registerReceiver(newMessageReceiver, newMessage);

		// The adapter keeps the name and icon given here; a later rename changes the title but not
		// these.
		adapter = new MessageAdapter3(this, toId, chatType, ImageLoaderUtil.getImageLoader(),
				ImageLoaderUtil.getUserImageOptions(), "", "", toName, toIcon, memberMap);
		listView.setAdapter(adapter);
		// The list scrolls to the newest message as soon as it opens.
		refreshToBottom();
	}

	public String getToChatUsername() {
		return toId;
	}

	/** The account was logged in elsewhere: the chat closes. */
	private final BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a true destroy extra closes the screen; the same action with false or no extra
			// is ignored.
			if (intent.getBooleanExtra("destroy", false)) {
				finish();
			}
		}
	};

	/** A message of this conversation arrives while it is open: it is listed at once and stays read. */
	private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			// A message from any other conversation passes on untouched. The id comparison assumes
			// the message carries a user name.
			if (message != null && toId.equals(message.getUserName())) {
				// Aborting stops lower-priority receivers, so a message read here does not also
				// raise a notification.
				abortBroadcast();
				conversation.resetUnreadMsgCount();
				refreshToBottom();
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause and set again in onResume, so the flag is true only while this screen
		// is in front.
		GlobleApplication.getInstance().isChatting = false;
	}

	@Override
	protected void onDestroy() {
		// Must mirror the registration in onCreate; unregistering a receiver twice, or one never
		// registered, throws.
		unregisterReceiver(destroyReceiver);
		unregisterReceiver(newMessageReceiver);
		// Only clears the static when it still points at this screen, so a second chat opened
		// since keeps its reference.
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	private void refreshToBottom() {
		adapter.refresh();
		// Guarded because an empty list would ask for position -1.
		if (adapter.getCount() > 0) {
			listView.setSelection(adapter.getCount() - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String text = et_sendmessage.getText().toString();
			// An empty or blank message is not sent.
			if (!TextUtils.isEmpty(text.trim())) {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.addBody(new TextMessageBody(text));
				send(message, text);
				// Cleared only after a message is sent, so blank input stays in the box.
				et_sendmessage.setText("");
			}
			break;
		case R.id.btn_picture:
			Intent picture = new Intent(this, PictureSelectActivity.class);
			// The picker is told to allow at most 9 pictures per pick.
			picture.putExtra("maxNum", 9);
			startActivityForResult(picture, REQUEST_PICTURE);
			break;
		}
	}

	private void sendPicture(String path) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(new ImageMessageBody(new File(path)));
		// The history row shows a fixed placeholder for pictures instead of a file name.
		send(message, "[图片]");
	}

	/** Sends the message to this conversation and writes its digest into the history row. */
	private void send(EMMessage message, String digest) {
		// The receipt is this conversation's id, whether the chat is single or a group.
		message.setReceipt(toId);
		if (isGroup) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		if (!TextUtils.isEmpty(stuId)) {
			// Sent as attributes only when present, so single chats about a pupil carry the
			// pupil's id and name.
			message.setAttribute("stuId", stuId);
		}
		if (!TextUtils.isEmpty(stuName)) {
			message.setAttribute("stuName", stuName);
		}
		// Added before sending, so the message appears in the list straight away, whether or not
		// the send later fails.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, final String error) {
				// SDK callbacks can arrive off the main thread, so the toast and the login retry
				// are posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(mContext, "发送失败");
						// A failed send triggers a fresh chat login; the failed message itself is
						// not re-sent.
						hxLogin();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// A first message to someone with no history row creates the row, with the current sender,
		// receiver, name and icon, before the row is updated below.
		if (chatDb.queryHistoryById(fromId, toId) == null) {
			chatDb.add(toId, fromId, toId, "", toName, "", toIcon, isGroup, new Date(), "", "0", "0", "0", "3",
					String.valueOf(message.getMsgTime()), "0", false, "", "", stuId, stuName);
		}
		// The digest and time are written without waiting for the send result, so the list shows
		// the last attempt even if it failed.
		chatDb.updateContentById(fromId, toId, digest);
		// The message's own time is stored as a string of its milliseconds, the same value as in
		// the inserted row.
		chatDb.updateSessionTimeById(fromId, toId, String.valueOf(message.getMsgTime()));
		refreshToBottom();
	}

	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		Intent intent = new Intent();
		// A group opens the group settings, and a single chat opens the chat settings with the
		// pupil's details. Both get the ids, name and icon set below.
		if (isGroup) {
			// The group settings screen answers a rename with groupName.
			intent.setClass(this, GrounpChatActivity.class);
		} else {
			intent.setClass(this, ChatSettingActivity.class);
			intent.putExtra("getStuID", stuId);
			intent.putExtra("stuName", stuName);
			intent.putExtra("_stuIcon", toIcon);
		}
		intent.putExtra("_toUserID", toId);
		intent.putExtra("_toUserName", toName);
		intent.putExtra("_toUserIcon", toIcon);
		intent.putExtra("_fromUserID", fromId);
		// Started for a result so that a returned group name can rename this chat.
		startActivityForResult(intent, REQUEST_SETTING);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before the refresh, so a message that arrives in between finds the screen marked as
		// chatting.
		GlobleApplication.getInstance().isChatting = true;
		// A cleared history shows at once when coming back from the settings.
		refreshToBottom();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns no data and sends nothing.
		if (requestCode == REQUEST_PICTURE && data != null) {
			if (resultCode == RESULT_OK) {
				List<String> paths = data.getStringArrayListExtra("list");
				if (paths != null) {
					// Each picked path becomes its own message, sent in the order the picker
					// returned them.
					for (String path : paths) {
						sendPicture(path);
					}
				}
			} else if (resultCode == RESULT_CAMERA && data.getStringExtra("path") != null) {
				sendPicture(data.getStringExtra("path"));
			}
		} else if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK && data != null
				&& data.getStringExtra("groupName") != null) {
			// Only the title and the value used by later history inserts and settings calls
			// change; the adapter keeps the old name.
			toName = data.getStringExtra("groupName");
			setTitleText(true, toName);
		}
	}
}
