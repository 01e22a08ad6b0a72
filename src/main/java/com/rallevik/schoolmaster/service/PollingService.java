/*
 * Polls the mailbox in the background for a new letter. On each start it launches a thread that
 * asks the backend, through BaseService.sendConnection, for the first page of mail with a page
 * size of one. When the newest mail's create date or reply id differs from the mailbox row stored
 * in the chat database for the current person, it updates that row, sets the application's mailbox
 * flag and posts a notification that opens MasterMailboxActivity. onCreate must set up the
 * database manager, the application reference and the notification manager before onStart's thread
 * can use them.
 */
package com.rallevik.schoolmaster.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;

import com.easemob.chatuidemo.db.ChatDBManager;
import com.easemob.chatuidemo.domain.ChatHistoryEntity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.Mail;
import com.rallevik.schoolmaster.bean.MailBoxListBean;
import com.rallevik.schoolmaster.commun.MasterMailboxActivity;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.DateFormateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮询服务，查询是否有新信件
 *
 */
public class PollingService extends BaseService {
	public static final String ACTION = "com.ryantang.service.PollingService";
	/**
	 * This request code is handed to sendConnection and matched again in onSuccess to pick out the
	 * mailbox reply.
	 */
	public final int REQUEST_MAILBOX_ALL_SERVICE = 50001;
	private NotificationManager mManager;   
	private Notification mNotification; 
	private GlobleApplication application;
	private ChatDBManager _chatDb;

	public PollingService() {
		super();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		_chatDb = new ChatDBManager(getApplicationContext());
		application = (GlobleApplication)getApplication();
		initNotifiManager();
	}

	/**
	 * Prepares a template notification whose icon, ticker text and default sound are later copied
	 * into the builder in showNotification.
	 */
	private void initNotifiManager() {
		mManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);  
	    int icon = R.drawable.app_icon;  
	    CharSequence tickerText = "温馨提示：亲，互动宝宝有新信件了。";
	    mNotification = new Notification();  
	    mNotification.icon = icon;  
	    mNotification.tickerText = tickerText;  
	    //使用Notification的默认声音
	    mNotification.defaults |= Notification.DEFAULT_SOUND;
	    //点击后自动消除
	    mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}
	
	class PollingThread extends Thread {
		@Override
		public void run() {
			getMailListData();
		}
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The network request runs on its own thread, and each start creates a new thread.
		new PollingThread().start();
	}
	
	/**
	 * 显示通知栏提示
	 * 
	 */
	private void showNotification() {  
	    // The builder reads the icon, ticker and defaults from the current mNotification and then
	    // overwrites that field with the built result. Later calls therefore take these values
	    // from the previously built notification.
	    mNotification.when = System.currentTimeMillis();   
	    //点击通知时转移内容  
	    Intent i  = new Intent(this, MasterMailboxActivity.class);  
	    // FLAG_IMMUTABLE is set on the PendingIntent because its Intent is never changed after
	    // creation.
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);  
	    mNotification = new Notification.Builder(this).setSmallIcon(mNotification.icon).setTicker(mNotification.tickerText).setWhen(mNotification.when).setDefaults(mNotification.defaults).setAutoCancel(true)
	    		.setContentTitle(getResources().getString(R.string.app_name)).setContentText("温馨提示：亲，互动宝宝有新信件了。").setContentIntent(contentIntent).build();  
	    // 把Notification传递给NotificationManager  
	    mManager.notify(0, mNotification);  
	}  

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 得到邮箱列表数据
	 */
	private void getMailListData() {
		// Requests page one with a page size of one and role "1", filtered only by the cached
		// OrgId. At most one mail, the first in the returned list, is examined in onSuccess.
		sendConnection("KJ10012", new String[] {"OrgId","FId","ReplyState","ClassId","PersonId","PersonRole","PageSize","CurrentPage"}, new String[] {new PersonInfoCache(getApplicationContext()).OrgId,"","","","","1","1","1"},
				REQUEST_MAILBOX_ALL_SERVICE, true, MailBoxListBean.class);
	}
	
	@Override
	public void onSuccess(Object obj, int which) {
		switch (which) {
		case REQUEST_MAILBOX_ALL_SERVICE:
			MailBoxListBean mailListBean = (MailBoxListBean) obj;
			if (mailListBean != null) {
				ArrayList<Mail> mailList = mailListBean.getMailList();
				if (mailList != null && mailList.size() > 0) {
					String sessionTime = mailList.get(0).getCreateDate();
					String replyId = mailList.get(0).getReplyId();
					// If the current person has no stored mailbox row, nothing is updated and no
					// notification is shown.
					List<ChatHistoryEntity> historyEntity = _chatDb.queryByFromUsrIdNoMenu(GlobalConstant.PERSON_ID);
					if (historyEntity != null && !historyEntity.isEmpty()) {
						// The stored sessionTime is a millisecond string, so it is formatted back
						// to a date string before being compared with CreateDate. A change in
						// either the date or the reply id counts as new mail.
						if (!sessionTime.equals(DateFormateUtil.dateFormatFromMs(Long.parseLong(historyEntity.get(0).sessionTime)))||!replyId.equals(historyEntity.get(0).replyId)) {
							_chatDb.updateContentById(GlobalConstant.PERSON_ID, "item_mailbox", mailList.get(0).getContent());
							_chatDb.updateReplyIdById("item_mailbox",replyId);
							// The session time is stored in milliseconds again, which keeps the
							// next poll's comparison on the same format.
							_chatDb.updateSessionTimeById(GlobalConstant.PERSON_ID, "item_mailbox", String.valueOf(DateFormateUtil.dateFormatFromStringToLong(sessionTime)));
							application.setMailbox(true);
							// Notification id 0 is reused, so a newer notice replaces an earlier
							// one instead of stacking.
							showNotification();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String error, Object failureParame, int which) {
		
	}

}
