/*
 * Customizes the HXSDKHelper base for this app: it builds notification text and click targets for
 * incoming chat messages, keeps a local chat-history database in step with them, and handles
 * connection conflict, account removal, incoming-call registration and logout. Most work happens
 * in the notify listener. When a person id is known, it adds a history row for an unseen private
 * sender, stores the latest text and time, marks the conversation unread unless it is blocked, and
 * broadcasts a refresh to the history list. personId is state shared by the notify listener,
 * updateConversation and the click listener. Group messages are keyed as (personId, group id)
 * instead of (to, from).
 */
package com.rallevik.schoolmaster.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chatuidemo.DemoHXSDKModel;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.easemob.chatuidemo.domain.ChatHistoryEntity;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.receiver.CallReceiver;
import com.easemob.chatuidemo.utils.EaseCommonUtils;
import com.rallevik.schoolmaster.LoginActivity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.commun.ChitChatActivity;
import com.rallevik.schoolmaster.fragment.CommunicationFragment;
import com.rallevik.schoolmaster.utils.StringUtils;
import com.rallevik.schoolmaster.works.NoticeMainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class DemoHXSDKHelper1 extends HXSDKHelper {

	// contact list in cache
	private Map<String, User> contactList;

	/**
	 * Created on the first initListener call and reused after that.
	 */
	private CallReceiver callReceiver;

	/**
	 * Only the one-argument constructor sets context and _chatDb, and the notify and click
	 * listeners depend on both.
	 */
	private Context context;
	private ChatDBManager _chatDb;

	/**
	 * Kept as an empty string rather than null; the listeners treat empty as "no person logged
	 * in".
	 */
	private String personId = "";
	
	public DemoHXSDKHelper1() {
	}
	
	public DemoHXSDKHelper1(Context context){
		this.context  = context; 
		_chatDb = new ChatDBManager(context);
		// Copies the global id if one is set already; otherwise personId stays empty until the
		// notify listener fills it.
		if(!TextUtils.isEmpty(GlobalConstant.PERSON_ID)){
			personId = GlobalConstant.PERSON_ID;
		}
	}
	
	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}


	@Override
	protected void initHXOptions() {
		super.initHXOptions();
	}

	@Override
	protected OnMessageNotifyListener getMessageNotifyListener() {
		// app在后台，有新消息来时，状态栏的消息提示换成自己写的
		return new OnMessageNotifyListener() {
			
			@Override
			public String onNewMessageNotify(EMMessage message) {
				Log.e("OnMessageNotifyListener", "onNewMessageNotify()");
				
				// The global id may be set after construction, so an empty personId is filled in
				// lazily on each notification.
				if(TextUtils.isEmpty(personId)) {
					if(!TextUtils.isEmpty(GlobalConstant.PERSON_ID)){
						personId = GlobalConstant.PERSON_ID;
					} 
				}
				
				// All history bookkeeping runs only when a global person id exists; otherwise
				// control falls through to the plain ticker at the end.
				if(!TextUtils.isEmpty(GlobalConstant.PERSON_ID)){

					message.getUserName();
					
					String curMsg = EaseCommonUtils.getMessageDigest(message, appContext);
					// A digest holding a "BelongType" key is treated as a broadcast notice and
					// returns early, with no history bookkeeping. For example,
					// ..."BelongType":"4","PersonId":"... gives "4" and the major-events text.
					if(curMsg.contains("\"BelongType\":")) {
						String belongTypeStr = "\"BelongType\":\"";
						int belongTypeIndexStart = curMsg.indexOf(belongTypeStr);
						int belongTypeIndexEnd = curMsg.indexOf("\",\"PersonId\":\"");
						// The bounds check guards substring: if either marker is missing or the
						// end comes before the start, the type is "" and the "other type" text is
						// used.
						String belongTypeString = (belongTypeIndexStart >= 0 && belongTypeIndexEnd >= belongTypeIndexStart + belongTypeStr.length())
								? curMsg.substring(belongTypeIndexStart+belongTypeStr.length(), belongTypeIndexEnd) : "";
						if(belongTypeString.equalsIgnoreCase("4")){
							curMsg = "园长发布了大事记";
						} else {
							curMsg = "园长发布了其它类型的信息";
						}
						return "新短消息: " + curMsg;
					}
					
					String recevierId = message.getTo();

					String senderId = message.getFrom();
					ChatType chatType = message.getChatType();
					// For group chats the row is keyed by the local person and the group id
					// (message.getTo()), not by the individual sender.
					if(chatType == ChatType.GroupChat) {
						if(TextUtils.isEmpty(personId)) personId = "";
						recevierId = personId;
						senderId = message.getTo();
					}
					// The lookup happens before any insert, and its result also decides the
					// blocked check below.
					ChatHistoryEntity queryHistoryById = _chatDb.queryHistoryById(recevierId, senderId);
					
					if(!TextUtils.isEmpty(personId)) {
						// Only private chats get a new history row here; group rows are never
						// created by this listener.
						if(queryHistoryById == null && message.getChatType() != ChatType.GroupChat) {
							// getDate produces a "yyyy-MM-dd HH:mm:ss" string, which is parsed
							// back into a Date for the row.
							Date parseDate = StringUtils.parseDateString(getDate());
							_chatDb.add(senderId, recevierId, senderId,
									"", "", "", "",
									false, parseDate, "",
									"0", "0", "0", "3",
									System.currentTimeMillis()+"", "0", false,
									"", "");
						}
						
						// The stored latest text and time are updated even for blocked
						// conversations; blocking only skips the unread mark.
						updateConversation(message);
						// An isBlock value of "1" marks the conversation as blocked.
						if(queryHistoryById != null && !TextUtils.isEmpty(queryHistoryById.isBlock) && "1".equals(queryHistoryById.isBlock)) {
							// 加入黑名单了居然还收到消息
							Log.e("OnMessageNotifyListener", "onNewMessageNotify()444");
						} else {
							_chatDb.updateNoreadMessageByUserID(recevierId, senderId, "1");
						}
					
						// Tells the history list to reload so the new unread state and text show
						// up.
						Intent intent = new Intent(CommunicationFragment.RefreshHistoryListReceiver.UPDATE_REFRESH_HISTORY_LIST_ACTION);
						intent.putExtra("isRefresh", true);
						context.sendBroadcast(intent);
					}

				}
				
				
				String ticker = EaseCommonUtils.getMessageDigest(message, appContext);
				
				if(message.getType() == EMMessage.Type.TXT){
					
					// Replaces bracketed 2- or 3-character tokens with a placeholder, so "hi [ab]"
					// becomes "hi [表情]".
					ticker=ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				}
				
				return "新短消息: " + ticker;
			}
			
			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum,
					int messageNum) {
				String latestText = EaseCommonUtils.getMessageDigest(message, appContext);

				if(message.getType() == EMMessage.Type.TXT){
					latestText=latestText.replaceAll("\\[.{2,3}\\]", "[表情]");
				
				}
				
				// Only messages from "admin" are parsed for BelongType. Because there is no
				// contains check here, a digest without the key yields "" and the "other type"
				// text.
				if(message.getUserName().equalsIgnoreCase("admin")) {
					
					String belongTypeStr = "\"BelongType\":\"";
					int belongTypeIndexStart = latestText.indexOf(belongTypeStr);
					int belongTypeIndexEnd = latestText.indexOf("\",\"PersonId\":\"");
					String belongTypeString = (belongTypeIndexStart >= 0 && belongTypeIndexEnd >= belongTypeIndexStart + belongTypeStr.length())
							? latestText.substring(belongTypeIndexStart+belongTypeStr.length(), belongTypeIndexEnd) : "";

					if(belongTypeString.equalsIgnoreCase("4")){
						latestText = "园长发布了大事记";
					} else {
						latestText = "园长发布了其它类型的信息";
					}
					
				}
				
				return latestText;
			}
			
			@Override
			public String onSetNotificationTitle(EMMessage message) {
				//修改标题
				//这里使用默认
				return null;
			}
			
			@Override
			public int onSetSmallIcon(EMMessage message) {
				// Every notification uses the app icon, whatever the message.
				return R.drawable.app_icon;
			}
		};
	}
	
	/**
	 * Writes the latest digest and the current time into the history row. For a group message with
	 * no personId it returns without writing. Notice digests carrying "BelongType" are not stored.
	 */
	private void updateConversation(EMMessage emMessage) {

		String recevierId = emMessage.getTo();

		String senderId = emMessage.getFrom();
		ChatType chatType = emMessage.getChatType();
		if(chatType == ChatType.GroupChat) {
			if(TextUtils.isEmpty(personId)) return;
			recevierId = personId;
			senderId = emMessage.getTo();
		}
		String latestText = EaseCommonUtils.getMessageDigest(emMessage, context);
		// The placeholder comes from the string resource, unlike the literal used in the notify
		// listener.
		String st = context.getResources().getString(R.string.expression);

		if(emMessage.getType() == EMMessage.Type.TXT){
			latestText=latestText.replaceAll("\\[.{2,3}\\]", st);
		}
		
		if(!latestText.contains("\"BelongType\":")) {
			
			_chatDb.updateContentById(recevierId, senderId, latestText);
			_chatDb.updateSessionTimeById(recevierId, senderId, System.currentTimeMillis()+"");
			
		} 
		

	}

	/**
	 * Creates a new formatter on each call; the pattern uses SimpleDateFormat syntax.
	 */
	public static String dateFormatFromCalender(Calendar calendar, String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		String dateTime = dateFormat.format(calendar.getTime());
		return dateTime;
	}

	public static String getDate() {
		//默认使用GMT+8时间
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		return dateFormatFromCalender(calendar, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * With no global person id, the click opens LoginActivity. Messages from "admin" open
	 * NoticeMainActivity. Other messages open ChitChatActivity only when personId is set;
	 * otherwise a blank Intent is returned.
	 */
	@Override
	protected OnNotificationClickListener getNotificationClickListener() {
		return new OnNotificationClickListener() {
			
			@Override
			public Intent onNotificationClick(EMMessage message) {
				Intent intent = new Intent();
				if(!TextUtils.isEmpty(GlobalConstant.PERSON_ID)){
					if(message.getUserName().equalsIgnoreCase("admin")) {
						intent = new Intent(context, NoticeMainActivity.class);
					} else {
						if(!TextUtils.isEmpty(personId)) {
							intent = new Intent(context, ChitChatActivity.class);

							String recevierId = message.getTo();

							String senderId = message.getFrom();
							ChatType chatType = message.getChatType();
							if(chatType == ChatType.GroupChat) {
								if(TextUtils.isEmpty(personId)) return new Intent();
								
								recevierId = personId;
								senderId = message.getTo();
							}
							
							// toId is the other party (sender, or group id for groups), and fromId
							// is the local side.
							intent.putExtra("toId", senderId);
							intent.putExtra("fromId", recevierId);
							// chatType 1 with isGroup false marks a private chat; any other chat
							// type sends 2 with isGroup true.
							if(chatType == ChatType.Chat) {
								intent.putExtra("chatType", 1);
								intent.putExtra("isGroup", false);
							} else {
								intent.putExtra("chatType", 2);
								intent.putExtra("isGroup", true);
							}
						}
					}
				} else {
					intent = new Intent(context, LoginActivity.class);
				}
				return intent;
			}
		};
	}
	
	@Override
	protected void onConnectionConflict(){
		Intent intent = new Intent(appContext, MainActivity.class);
    	// NEW_TASK is required because the activity is started from the application context, not
    	// from an activity.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.putExtra("conflict", true);
    	appContext.startActivity(intent);
	}

	@Override
	protected void onCurrentAccountRemoved() {
		Intent intent = new Intent(appContext, MainActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.putExtra("account_removed", true);
    	appContext.startActivity(intent);
	}

	/**
	 * 注册来电广播接收器
	 */
	@Override
	protected void initListener(){
		super.initListener();
		// The filter uses the incoming-call action reported by the chat manager, so CallReceiver
		// gets only those broadcasts.
		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());
		if (callReceiver == null) {
			callReceiver = new CallReceiver();
		}
		
		appContext.registerReceiver(callReceiver, callFilter);
	}
	
	@Override
	protected HXSDKModel createModel() {
		return new DemoHXSDKModel(appContext);
	}
	
	@Override
	public DemoHXSDKModel getModel(){
		// The cast holds as long as hxModel was built by createModel, which returns a
		// DemoHXSDKModel.
		return (DemoHXSDKModel)hxModel;
	}
	/**
	 * 获取内存中好友user list
	 */
	public Map<String, User> getContactList() {
		// Loads from the model only when logged in (getHXId non-null) and nothing is cached yet;
		// otherwise it returns the cache, which may be null.
		if (getHXId() != null && contactList == null) {
			contactList = getModel().getContactList();
		}
		
		return contactList;
	}

	/**
	 * 设置好友user list到内存中
	 */
	public void setContactList(Map<String, User> contactList) {
		// Passing null clears the cache, so the next getContactList reloads it from the model.
		this.contactList = contactList;
	}

	/**
	 * 退出登录,清空数据
	 */
	@Override
	public void logout(final EMCallBack callback) {
		// Any ongoing call is ended before logging out.
		endCall();
		super.logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				// On success the contact cache is cleared and the model DB closed before the
				// caller is told.
				setContactList(null);
				getModel().closeDB();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}

	/**
	 * Exceptions are printed and swallowed so that logout continues even if ending the call fails.
	 */
	void endCall() {
		// 结束正在进行的通话
		try {
			EMChatManager.getInstance().endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
