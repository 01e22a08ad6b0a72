/*
 * Shows the chat-session list of the communication tab from a local history table and keeps that
 * table current from chat SDK broadcasts and listeners. onCreate opens the DAOs, registers
 * receivers for new, ack, command and offline messages and for a refresh-history action, and
 * attaches contact and connection listeners. It then loads local groups and conversations, syncs
 * group rows into the history table and binds the adapter. Incoming messages insert or update rows
 * and post notifications. updateHistory reloads the table into allHisList and the adapter, then
 * reconciles unread counts with the SDK and schedules the repeating group check. The handler,
 * allHisList, personId and groupId are shared across these paths, and onDestroy unregisters the
 * receivers and stops the group check.
 */
package com.rallevik.schoolmaster.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.ChatHistoryEntity;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.EaseCommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;
import com.easemob.util.HanziToPinyin;
import com.easemob.util.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.LoginActivity;
import com.rallevik.schoolmaster.MainActivity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.CommunicationAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.Operator;
import com.rallevik.schoolmaster.commun.ChitChatActivity;
import com.rallevik.schoolmaster.commun.ContactsListActivity;
import com.rallevik.schoolmaster.commun.db.MemberDBManager;
import com.rallevik.schoolmaster.commun.db.OperatorDBManager;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.newbeans.Operator2;
import com.rallevik.schoolmaster.newbeans.OperatorResponse2;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.newbeans.Stus;
import com.rallevik.schoolmaster.newbeans.UserDetailResponse;
import com.rallevik.schoolmaster.utils.DateFormateUtil;
import com.rallevik.schoolmaster.utils.DialogUtil;
import com.rallevik.schoolmaster.utils.SaveObjectUtil;
import com.rallevik.schoolmaster.utils.ScreenUtil;
import com.rallevik.schoolmaster.utils.StringUtils;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.view.CustomProgressDialog;
import com.rallevik.schoolmaster.view.Dialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交流模块
 */
public class CommunicationFragment extends NetWorkFragment {
	protected static final String TAG = "CommunicationAcitivity";
	/**
	 * Request code passed to sendConnection; onSuccess switches on the same code to tell a
	 * user-detail reply from an address-book reply.
	 */
	private final static int REQUEST_UPDATE_TONAME_AND_ICON = 20001;
	private final static int REQUEST_ADDRESS_LIST_AGAIN = 20002;

	/**
	 * Group found for groupId by checkGroupInfoTask or set by LoadGroupInfoFromServerTask; it is
	 * reset to null when groupId no longer matches its id.
	 */
	private EMGroup group; // 群信息对象

	/**
	 * 通知栏Id
	 */
	private static int notifiId = 12;

	/**
	 * Filter popup opened by clickRightLayout; a second click while it is showing closes it
	 * instead of opening another.
	 */
	private PopupWindow titlePopup;

	/**
	 * Written to the saved state and checked in onResume before the chat manager is told that the
	 * screen resumed.
	 */
	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false; // 帐号是否已被移除
	/**
	 * Set when the disconnect code for a login on another device arrives; onResume reads it.
	 */
	private boolean isConflictDialogShow;
	private boolean isAccountRemovedDialogShow;

	/**
	 * History table; every list reload, new-message upsert and unread update goes through it.
	 */
	private ChatDBManager _chatDb;

	private InviteMessgeDao inviteMessgeDao;
	private UserDao userDao;
	private CustomProgressDialog progressDialog;
	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * Address book restored from addressList.dat in onCreate and replaced when the KJ10011 reply
	 * arrives; clickRightLayout refetches it when it is null or holds an empty list.
	 */
	private OperatorResponse2 addressList;

	/**
	 * Hidden by checkData while there is no history, and shown again once rows exist.
	 */
	@ViewInject(R.id.pull_lv)
	private PullToRefreshListView communiListView; // 下拉刷新的列表

	/**
	 * Error bar shown by the connection listener on disconnect and hidden again on connect.
	 */
	@ViewInject(R.id.rl_error_item)
	private RelativeLayout errorItem; // 提示

	/**
	 * Holds either the server-unreachable tip or the no-network tip, chosen in onDisconnected.
	 */
	@ViewInject(R.id.tv_connect_errormsg)
	private TextView errorText;

	/**
	 * Coloured empty-state tip shown in place of the list.
	 */
	@ViewInject(R.id.pull_tv)
	private TextView pull_tv;

	/**
	 * 未读消息广播接收者
	 */
	private NewMessageBroadcastReceiver msgReceiver;

	/**
	 * Obtained in onCreate; sendNotification posts every notification through it.
	 */
	protected NotificationManager notificationManager;

	/**
	 * Created once in onCreate; until then updateHistory does nothing.
	 */
	private CommunicationAdapter adapter;

	int screenW = 0;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. Besides the delayed runnables (group check, refresh, conflict
	 * dialogs), it handles three message codes. Code 1 starts a job and opens the loading dialog.
	 * Codes 2 and 3 each finish a job; the last one to finish closes the dialog and either reloads
	 * history (2) or clears manager rows (3). For example, 1, 1, 2 keeps the dialog open, and a
	 * further 2 closes it and reloads.
	 */
	private Handler handler = new Handler() {
		// Number of jobs started with code 1 and not yet finished; the dialog closes only when
		// this returns to 0.
		private int count;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				count++;
				// Repeated code 1 messages reuse the dialog that is already showing instead of
				// stacking new ones.
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = CustomProgressDialog
							.createDialog(mContext);
					progressDialog.setMessage(getString(R.string.loading_data));
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
				break;
			case 2:
				count--;
				if (count == 0) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						// Cleared so that the next code 1 builds a fresh dialog.
						progressDialog = null;
					}
					updateHistory(true);
				}
				break;
			case 3:
				count--;
				if (count == 0) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// updateDataByCircleForClear reloads the history itself, so no separate
					// updateHistory call is needed here.
					updateDataByCircleForClear();
				}
				;
			default:
				break;
			}
		}
	};
	/**
	 * Rows of the history table for personId, minus mailbox rows. Each reload reassigns this list
	 * and rebinds it to the adapter, and the item click indexes into it.
	 */
	private List<ChatHistoryEntity> allHisList = new ArrayList<ChatHistoryEntity>(); // 所有会话记录
	/**
	 * Stays empty unless GlobalConstant.PERSON_ID is set in onCreate. With it empty, no history is
	 * loaded and group messages are dropped.
	 */
	private String personId = ""; // 用户id

	@Override
	protected int createViewByLayoutId() {
		return R.layout.communi_main;
	}

	/**
	 * Runs the setup in a fixed order. Receivers and listeners are registered first, then groups
	 * and conversations are loaded from the SDK. saveGroupListToHis runs before the first history
	 * query so that group rows already exist when queryByFromUsrId reads them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleLeftIcon(false, R.drawable.ic_back);
		setTitleText(true, UIUtils.getString(R.string.tv_communication));
		setTitleRigthIcon(true, R.drawable.ic_add_cicle_white);

		// All setup depends on the fragment being attached; otherwise nothing is registered, the
		// adapter stays null and updateHistory returns at once.
		if (isAdded()) {
			inviteMessgeDao = new InviteMessgeDao(mContext);
			userDao = new UserDao(mContext);
			_chatDb = new ChatDBManager(mContext);

			// Lets the contact popup open from cached data before any network reply arrives.
			addressList = (OperatorResponse2) SaveObjectUtil.getObject(mContext,
					"addressList.dat");

			// 注册一个接收消息的BroadcastReceiver
			msgReceiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(EMChatManager
					.getInstance().getNewMessageBroadcastAction());
			// Priority 3 puts these ordered broadcasts ahead of lower-priority receivers; the
			// new-message and ack receivers then call abortBroadcast so those receivers do not see
			// a message that was handled here.
			intentFilter.setPriority(3);
			mContext.registerReceiver(msgReceiver, intentFilter);

			// 注册一个ack回执消息的BroadcastReceiver
			IntentFilter ackMessageIntentFilter = new IntentFilter(
					EMChatManager.getInstance().getAckMessageBroadcastAction());
			ackMessageIntentFilter.setPriority(3);
			mContext.registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

			// 注册一个透传消息的BroadcastReceiver
			IntentFilter cmdMessageIntentFilter = new IntentFilter(
					EMChatManager.getInstance().getCmdMessageBroadcastAction());
			cmdMessageIntentFilter.setPriority(3);
			mContext.registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);

			// 注册一个离线消息的BroadcastReceiver
			IntentFilter offlineMessageIntentFilter = new IntentFilter(
					EMChatManager.getInstance().getOfflineMessageBroadcastAction());
			// Registered without a priority; this receiver only logs.
			mContext.registerReceiver(offlineMessageReceiver, offlineMessageIntentFilter);

			// setContactListener监听联系人的变化等
			EMContactManager.getInstance().setContactListener(new MyContactListener());
			// 注册一个监听连接状态的listener
			EMChatManager.getInstance().addConnectionListener(connectionListener);
			// 注册会话跟新广播
			mBroadcastReceiver = new RefreshHistoryListReceiver();
			IntentFilter intentFilter1 = new IntentFilter();
			intentFilter1.addAction(RefreshHistoryListReceiver.UPDATE_REFRESH_HISTORY_LIST_ACTION);
			// Other screens send this action with isRefresh true to ask for an unread and content
			// reconciliation.
			mContext.registerReceiver(mBroadcastReceiver, intentFilter1);

			if (!TextUtils.isEmpty(GlobalConstant.PERSON_ID)) {
				personId = GlobalConstant.PERSON_ID;
			}

			// notification instance
			notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

			// 扫描本地所有会话，申请会话并且更新会话信息
			try {
				// Both loads must finish before saveGroupListToHis and the unread reconciliation,
				// which read groups and conversations from the SDK. A failure is only logged, and
				// setup continues with whatever was loaded.
				EMGroupManager.getInstance().loadAllGroups(); // 从本地DB加载群
				EMChatManager.getInstance().loadAllConversations();// 扫描本地所有会话，申请会话并且更新会话信息
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("LoginActivity",
						getResources().getString(R.string.login_failure_failed));
			}
			// Drops history rows for groups the SDK no longer has, then adds a row for each
			// current group.
			saveGroupListToHis();

			// Signals the SDK only after the local groups and conversations have been loaded.
			EMChat.getInstance().setAppInited();

			if (!TextUtils.isEmpty(personId)) {
				// With an empty personId, allHisList stays the initial empty list and no detail
				// requests are sent.
				allHisList = _chatDb.queryByFromUsrId(personId);
				filterData();
				// Sends one user-detail request for each one-to-one chat row, so names and icons
				// are refreshed as the replies come in.
				updateToNameAndToIcon();
			}

			// The list is set up whatever the history holds; checkData shows the empty tip instead
			// while there is none.
			checkData(allHisList);
			screenW = ScreenUtil.getScreenWidth(mContext);

			// At this point the adapter shares the same list instance as allHisList; later reloads
			// replace it through bindData.
			adapter = new CommunicationAdapter(mContext, allHisList);
			communiListView.setAdapter(adapter);
			// Only pulling down from the top triggers a refresh.
			communiListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			communiListView.getLoadingLayoutProxy().setPullLabel("正在加载");
			communiListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// 刷新会话
							updateHistory(true);

							// The reload in updateHistory runs synchronously; the indicator is
							// closed 3000 ms later, whether or not anything changed.
							communiListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									// 更新界面
									communiListView.onRefreshComplete();
								}
							}, 3000);
						}
					});
			communiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position counts the pull-to-refresh header, so the first row is position
					// 1; position 0 is also mapped to index 0. For example, tapping the third row
					// gives position 3 and index 2.
					int index = 0;
					if (position > 0) {
						index = position - 1;
					}
					ChatHistoryEntity entity = allHisList.get(index);
					// Rows whose isCircle is "1" never open a chat. They check the IM login, the
					// conflict flag and the connection in that order, and show a dialog whose
					// confirm goes to the login screen. When all three checks pass, nothing
					// happens.
					if ("1".equals(entity.isCircle)) {
						if (!GlobleApplication.getInstance().iMLogin) {
							Dialog.showSelectDialog(
									mContext,
									getResources().getString(R.string.Logoff_notification),
									"聊天服务器登录失败需要重新登录！", new Dialog.DialogClickListener() {
										@Override
										public void confirm() {
											Intent intent = new Intent(mContext,LoginActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
											startActivity(intent);
										    mContext.finish();
										}

										@Override
										public void cancel() {

										}
							  }, "登录");
						} else if (GlobleApplication.getInstance().isConflict) {
							Dialog.showSelectDialog(
									mContext,
									getResources().getString(R.string.Logoff_notification),
									getResources().getString(R.string.connect_conflict), new Dialog.DialogClickListener() {
										@Override
										public void confirm() {
											Intent intent = new Intent(mContext,LoginActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
											startActivity(intent);
										    mContext.finish();
										}

										@Override
										public void cancel() {
												
										}
							  }, "登录");
						} else if (!GlobleApplication.getInstance().isConnect) {
							Dialog.showSelectDialog(
									mContext,
									getResources().getString(R.string.Logoff_notification),
									"连接不到聊天服务器，稍后再试或者重新登录！", new Dialog.DialogClickListener() {
										@Override
										public void confirm() {
											Intent intent = new Intent(mContext,LoginActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
											startActivity(intent);
										    mContext.finish();
										}

										@Override
										public void cancel() {

										}
							  }, "登录");
						}
					} else if ("3".equals(entity.isCircle)) { // 处理聊天
						Intent intent = new Intent(mContext,ChitChatActivity.class);
						intent.putExtra("toId", entity.ToId);
						intent.putExtra("fromId", entity.FromeId);
						intent.putExtra("isGroup", entity.IsGroup);
						// True only when the row's ToId equals the fragment's groupId field.
						intent.putExtra("isParentGroup", entity.ToId.equals(groupId) ? true : false);
						intent.putExtra("stuId", entity.stuId);
						intent.putExtra("stuName", entity.stuName);
						// ChitChatActivity receives chatType 3 for group rows and 1 for single
						// chats.
						if (entity.IsGroup) {
							intent.putExtra("chatType", 3);
						} else {
							intent.putExtra("chatType", 1);
						}
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * 判断列表数据
	 * 
	 * @param date
	 *            读取数据
	 * @return true: 数据为空
	 */
	private boolean checkData(List<ChatHistoryEntity> date) {
		// Reads the allHisList field rather than the parameter; both calls pass allHisList, so
		// they agree. It returns true only for a non-null empty list; a null list keeps the list
		// view visible and returns false.
		boolean isEmpty = false;
		if (null != allHisList && allHisList.isEmpty()) {
			communiListView.setVisibility(View.GONE);
			pull_tv.setVisibility(View.VISIBLE);

			String tipStr = UIUtils.getString(R.string.tv_no_conversion_tip);
			SpannableStringBuilder ssb = new SpannableStringBuilder(tipStr);
			// The text before the first newline gets one colour and the rest gets another. Three
			// characters starting at the opening curly quote get a third colour; for example, a
			// quote at index 10 colours indices 10 to 12. The resource must contain a newline and
			// that quote with two characters after it, because setSpan rejects a negative index
			// from indexOf.
			int nextLineIndex = tipStr.indexOf("\n");
			int addIndex = tipStr.indexOf("“");
			CharacterStyle span1 = new ForegroundColorSpan(
					UIUtils.getColor(R.color.person_center_tv_color));
			CharacterStyle span2 = new ForegroundColorSpan(
					UIUtils.getColor(R.color.no_conversion_tip_color));
			CharacterStyle span3 = new ForegroundColorSpan(
					UIUtils.getColor(R.color.title_top_bg));
			// span3 is set last and lies inside the range of span2, so those three characters are
			// recoloured.
			ssb.setSpan(span1, 0, nextLineIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(span2, nextLineIndex + 1, tipStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(span3, addIndex, addIndex + 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			pull_tv.setText(ssb);

			isEmpty = true;
		} else {
			communiListView.setVisibility(View.VISIBLE);
			pull_tv.setVisibility(View.GONE);
		}
		return isEmpty;
	}

	/**
	 * 过滤列表中的邮件
	 */
	private void filterData() {
		// Removes rows whose ChatId is item_mailbox from allHisList in place, so mail entries
		// never reach the adapter.
		for (int i = 0; i < allHisList.size(); i++) {
			// 邮件 ： item_mailbox
			if (allHisList.get(i).ChatId.equals("item_mailbox")) {
				allHisList.remove(i);
			}
		}
	}

	/**
	 * For each chat row, compares the SDK's last message time with the row's stored sessionTime.
	 * When the message is newer, the row's content and time are rewritten through
	 * updateConversation, and the SDK unread count is copied into the table unless the row is
	 * blocked. For example, a sessionTime of "1000" and a message at 1500 trigger an update, while
	 * a message at 900 does not.
	 */
	private void resetConversationForUnreadCountAndContent() {
		if (allHisList != null && allHisList.size() > 0) {
			for (ChatHistoryEntity entity : allHisList) {
				if ("3".equals(entity.isCircle)) { // 处理聊天
					EMConversation conv = EMChatManager.getInstance().getConversation(entity.ToId);
					// An admin conversation ends the whole scan with return, so rows after it are
					// not checked.
					if (conv.getUserName().equalsIgnoreCase("admin")) {
						return;
					}
					if (conv != null) {
						EMMessage msg = conv.getLastMessage();
						if (msg != null) {
							boolean update = false;
							int noReadCount = conv.getUnreadMsgCount();
							long msgtime = msg.getMsgTime();
							long sessionTime;
							try {
								sessionTime = Long.parseLong(entity.sessionTime);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								// A sessionTime that does not parse becomes Long.MAX_VALUE, so no
								// message counts as newer and the row is left alone.
								sessionTime = Long.MAX_VALUE;
							}
							if (msgtime > sessionTime) {
								update = true;
							}
							if (update) {
								updateConversation(msg);
								// Rows with isBlock "1" keep their stored count; the count is
								// written as a string, for example 3 becomes "3".
								if (noReadCount > 0 && !"1".equals(entity.isBlock)) {
									_chatDb.updateNoreadMessageByUserID(entity.FromeId, entity.ToId, noReadCount + "");
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 根据历史记录更新obname obicon数据
	 */
	private void updateToNameAndToIcon() {
		// Sends one request for each non-group chat row with a ToId; each reply then updates its
		// row separately in onSuccess.
		if (allHisList != null && allHisList.size() > 0) {
			for (ChatHistoryEntity entity : allHisList) {
				if (!TextUtils.isEmpty(entity.ToId) && !entity.IsGroup) {
					if ("3".equals(entity.isCircle)) { // 处理聊天
						updateToNameAndToIcon(entity.ToId);
					}
				}
			}
		}
	}

	/**
	 * 调用接口获取人员信息然后进行更新
	 * 
	 * @param toId
	 *            人员id
	 */
	private void updateToNameAndToIcon(final String toId) {
		// An empty toId sends nothing. Otherwise it asks for the person by PersonId with an empty
		// UserCode, and the reply arrives in onSuccess under REQUEST_UPDATE_TONAME_AND_ICON.
		if (!TextUtils.isEmpty(toId)) {
			sendConnection("KJ10001", new String[] { "UserCode", "PersonId" },
					new String[] { "", toId }, REQUEST_UPDATE_TONAME_AND_ICON,
					false, UserDetailResponse.class);
		}
	}

	/**
	 * 获取通讯录列表
	 */
	private void getAddressList() {
		// Asks for the whole organisation's address book with an empty ClassId and Stype "0";
		// onSuccess stores the reply under REQUEST_ADDRESS_LIST_AGAIN.
		sendConnection("KJ10011", new String[] { "OrgId", "ClassId", "Stype" },
				new String[] { GlobalConstant.ORGID, "", "0" },
				REQUEST_ADDRESS_LIST_AGAIN, false, OperatorResponse2.class);
	}

	/**
	 * Handles the two kinds of reply this fragment requests; any other code is ignored.
	 */
	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_UPDATE_TONAME_AND_ICON:// 更新toName toIcon
			UserDetailResponse response = (UserDetailResponse) result;
			Person personInfo = response.getPerson();
			if (response != null && personInfo != null) {
				// The name gets a role suffix from Stype: "1" adds 园长, "2" adds 老师, and any other
				// value leaves it plain, so name A with Stype "2" becomes A老师. Blank fields stay
				// empty and overwrite the stored values.
				String toName = "";
				String toIcon = "";
				String phone = "";

				// 先去 获取名字 后获取icon
				if (!TextUtils.isEmpty(personInfo.getName())) {
					toName = personInfo.getName();
					if ("1".equals(personInfo.getStype())) {
						toName += "园长";
					} else if ("2".equals(personInfo.getStype())) {
						toName += "老师";
					}
				}
				if (!TextUtils.isEmpty(personInfo.getPicture())) {
					toIcon = personInfo.getPicture();
				}
				if (!TextUtils.isEmpty(personInfo.getTel())) {
					phone = personInfo.getTel();
				}
				// The row is matched by the person id in the reply. The reload uses false, so it
				// starts no new reconciliation or group check and cannot loop back into more
				// requests.
				_chatDb.updateTonameAndIconById(personInfo.getPersonId(), toName, toIcon, "", phone);
				updateHistory(false);
			}
			break;
		case REQUEST_ADDRESS_LIST_AGAIN:// 成功获取通讯录列表
			// Only a non-null OperatorResponse2 is used. addressList is replaced even when its
			// operator list is null, and in that case nothing is cached or written.
			if (result != null && result instanceof OperatorResponse2) {
				addressList = (OperatorResponse2) result;
				MemberDBManager memberDb = new MemberDBManager(mContext);
				OperatorDBManager _operatorDb = new OperatorDBManager(mContext);
				if (addressList.getOperatorList() != null) {
					// 保存通讯录数据到本地
					SaveObjectUtil.saveObject(mContext, addressList,
							"addressList.dat");

					ArrayList<Operator2> operatorList = addressList
							.getOperatorList();
					// The raw list goes to the member table, then converted copies go to the
					// operator table.
					memberDb.addList(operatorList); // 写入通讯录
					// 重新填写 将对象 切换 Operator 便于写入数据库
					List<Operator> datas = new ArrayList<Operator>();
					// Null entries are skipped. Each Operator takes only the first student of its
					// list, and an operator with no students gets empty strings in all four
					// student fields.
					for (Operator2 item : operatorList) {
						if (item != null) {
							Operator operator = new Operator();
							operator.setId(item.getId());
							operator.setName(item.getName());
							operator.setPicture(item.getPicture());
							operator.setPhone(item.getPhone());
							operator.setTel(item.getTel());
							operator.setStype(item.getStype());
							if (item.getStusList() != null && !item.getStusList().isEmpty()) {
								Stus stus = item.getStusList().get(0);
								operator.setStuId(stus.getStuId());
								operator.setStuName(stus.getStuName());
								operator.setClassId(stus.getClassId());
								operator.setRelation(stus.getRelation());
							} else {
								operator.setStuId("");
								operator.setStuName("");
								operator.setClassId("");
								operator.setRelation("");
							}

							datas.add(operator);
						}
					}
					_operatorDb.addList(datas);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Failures are ignored: there is no retry and nothing on screen changes.
	 */
	@Override
	public void onFailure(String error, Object result, int where) {

	}

	/**
	 * Builds a User whose header is the index letter. The header is empty for item_new_friends and
	 * "#" when the name starts with a digit. Otherwise the first character is converted by
	 * HanziToPinyin and upper-cased, and anything outside a to z becomes "#". For example, 9lee
	 * gives "#". The username must be non-empty for charAt(0).
	 */
	User setUserHead(String username) {
		User user = new User();
		user.setUsername(username);
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		return user;
	}

	/**
	 * 保存提示新消息
	 * 
	 * @param msg
	 */
	private void saveInviteMsg(InviteMessage msg) {
		// 保存msg
		inviteMessgeDao.saveMessage(msg);
		// 未读数加1
		User user = GlobleApplication.getInstance().getContactList()
				.get("item_new_friends");
		// Raises the count only from 0 to 1, so it works as a flag rather than a tally. The
		// contact map must hold item_new_friends, because the user is dereferenced here.
		if (user.getUnreadMsgCount() == 0)
			user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
	}

	/**
	 * 保存并提示消息的邀请消息
	 * 
	 * @param msg
	 */
	private void notifyNewIviteMessage(InviteMessage msg) {
		// The invite is saved before the SDK notifier fires. The reload touches views, so it is
		// posted to the UI thread.
		saveInviteMsg(msg);
		EMNotifier.getInstance(mContext).notifyOnNewMsg();
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateHistory(true);
			}
		});
	}

	/**
	 * 获取未读消息数
	 * 
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		// Total unread messages across the SDK conversations, not the counts stored in the history
		// table.
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The two flags are stored under the keys isConflict and account_removed.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed",
				isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	/**
	 * MyContactListener 联系人监听
	 * 
	 */
	private class MyContactListener implements EMContactListener {
		/**
		 * Each name gets an index header. Only names missing from the in-memory contact map are
		 * saved to the DB, but the map receives every name after the loop.
		 */
		@Override
		public void onContactAdded(List<String> usernameList) {
			Map<String, User> localUsers = GlobleApplication.getInstance()
					.getContactList();
			Map<String, User> toAddUsers = new HashMap<String, User>();
			for (String username : usernameList) {
				User user = setUserHead(username);
				// 添加好友时可能会回调added方法两次
				if (!localUsers.containsKey(username)) {
					userDao.saveContact(user);
				}
				toAddUsers.put(username, user);
			}
			localUsers.putAll(toAddUsers);
			// 刷新ui
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateHistory(true);
				}
			});

		}

		/**
		 * Removes each name from the contact map, the user table and the invite table. On the UI
		 * thread it closes an open chat with any removed user, shows a toast and reloads.
		 */
		@Override
		public void onContactDeleted(final List<String> usernameList) {
			// 被删除
			Map<String, User> localUsers = GlobleApplication.getInstance()
					.getContactList();
			for (String username : usernameList) {
				localUsers.remove(username);
				userDao.deleteContact(username);
				inviteMessgeDao.deleteMessage(username);
			}
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 如果正在与此用户的聊天页面
					if (ChitChatActivity.activityInstance != null
							&& usernameList
									.contains(ChitChatActivity.activityInstance
											.getToChatUsername())) {
						ToastUtil
								.show(mContext,
										ChitChatActivity.activityInstance
												.getToChatUsername()
												+ UIUtils
														.getString(R.string.have_you_removed));
						ChitChatActivity.activityInstance.finish();
					}
					updateHistory(true);

				}
			});

		}

		@Override
		public void onContactInvited(String username, String reason) {
			// Deletes older invites from this user that have no group id, so only one pending
			// friend invite per user remains after the new one is saved.
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();

			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getGroupId() == null
						&& inviteMessage.getFrom().equals(username)) {
					inviteMessgeDao.deleteMessage(username);
				}
			}
			// 自己封装的javabean
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			msg.setReason(reason);
			Log.d(TAG, username + "请求加你为好友,reason: " + reason);
			// 设置相应status
			msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
			notifyNewIviteMessage(msg);

		}

		@Override
		public void onContactAgreed(String username) {
			// An agreement is recorded only when no invite message from that user exists at all.
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getFrom().equals(username)) {
					return;
				}
			}
			// 自己封装的javabean
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			Log.d(TAG, username + "同意了你的好友请求");
			msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
			notifyNewIviteMessage(msg);

		}

		@Override
		public void onContactRefused(String username) {
			// Only logged, with the username used as the log tag.
			Log.d(username, username + "拒绝了你的好友请求");
		}

	}

	/**
	 * The same instance is added in onCreate and removed in onDestroy; removal needs this exact
	 * object.
	 */
	private MyConnectionListener connectionListener = new MyConnectionListener();

	/**
	 * 连接监听listener
	 * 
	 */
	private class MyConnectionListener implements EMConnectionListener {

		/**
		 * Hides the error bar and sets isConnect on the UI thread; the item click reads isConnect.
		 */
		@Override
		public void onConnected() {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					errorItem.setVisibility(View.GONE);
					GlobleApplication.getInstance().isConnect = true;

				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			// The strings are read on the calling thread before posting to the UI thread.
			final String lessThanChatServerTip = getResources().getString(
					R.string.Less_than_chat_server_connection);
			final String currentNetworkTip = getResources().getString(
					R.string.the_current_network);
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Three outcomes: the account-removed code is ignored, the other-device code
					// is handled as a conflict, and every other code is treated as a lost
					// connection.
					if (error == -1023) {
						// 帐号已经被移除时不做处理
					} else if (error == -1014) {
						// 帐号在其他设备登陆
						isConflictDialogShow = true;
						// Logs out and sets the conflict flag that the item click checks. If a
						// chat screen is open, a destroy broadcast is sent and the dialog is shown
						// 2000 ms later, but only if the fragment is resumed by then.
						GlobleApplication.getInstance().logout(null);
						GlobleApplication.getInstance().isConflict = true;
						if (GlobleApplication.getInstance().isChatting) {
							Intent intent = new Intent("com.rallevik.schoolmaster.chat.action.groupdestroy");
							intent.putExtra("destroy", true);
							mContext.sendBroadcast(intent);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// isResume is set in onResume and cleared in onStop, so a
									// delayed dialog is skipped while the fragment is stopped.
									if (isResume) {
										Dialog.showSelectDialog(
												mContext,
												getResources().getString(R.string.Logoff_notification),
												getResources().getString(R.string.connect_conflict),
												new Dialog.DialogClickListener() {
													@Override
													public void confirm() {
														mContext.finish();
														Intent intent = new Intent(mContext,LoginActivity.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
														startActivity(intent);
													}

													@Override
													public void cancel() {
														
													}
										  }, "登录");
									}
								}
							}, 2000);
						}

					} else {
						// Marks the connection as lost and shows the bar. When a network exists,
						// the text says the server is unreachable and hxLogin is called; otherwise
						// it shows the no-network tip.
						GlobleApplication.getInstance().isConnect = false;
						errorItem.setVisibility(View.VISIBLE);
						if (NetUtils.hasNetwork(mContext)) {// 链接到上网环境
							errorText.setText(lessThanChatServerTip);
							hxLogin();
						} else {
							errorText.setText(currentNetworkTip);
						}
						if (GlobleApplication.getInstance().isChatting) {
							Intent intent = new Intent("com.rallevik.schoolmaster.chat.action.groupdestroy");
							intent.putExtra("destroy", true);
							mContext.sendBroadcast(intent);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (isResume) {
										Dialog.showSelectDialog(
												mContext,
												getResources().getString(R.string.Logoff_notification),
												"连接不到聊天服务器，稍后再试或者重新登录！",
												new Dialog.DialogClickListener() {
													@Override
													public void confirm() {
														mContext.finish();
														Intent intent = new Intent(mContext,LoginActivity.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
														startActivity(intent);
													}

													@Override
													public void cancel() {
														
													}
										  }, "登录");
									}
								}
							}, 2000);
						}
					}
				}

			});
		}
	}

	// 定时检查群信息，本地没有或不一致时从服务器获取
	private Runnable checkGroupInfoTask = new Runnable() {

		@Override
		public void run() {
			// Runs every 10000 ms once posted. With groupId set and no group, it looks locally and
			// falls back to a server fetch on the app executor. If the group belongs to another
			// id, it drops the group and refetches. With an empty groupId it only reschedules.
			if (!TextUtils.isEmpty(groupId) && group == null) {
				// To Update group name
				group = EMGroupManager.getInstance().getGroup(groupId);
				if (group == null) {
					new LoadGroupInfoFromServerTask().executeOnExecutor(GlobleApplication.getInstance().es, groupId);
				}
			} else if (!TextUtils.isEmpty(groupId)
					&& group != null
					&& !groupId.equals(group.getGroupId())) {
				group = null;
				new LoadGroupInfoFromServerTask().executeOnExecutor(GlobleApplication.getInstance().es, groupId);
			}
			// The task reposts itself, so it repeats until onDestroy removes it; updateHistory
			// removes it before reposting, so only one copy is pending.
			handler.postDelayed(this, 10000);
		}
	};
	
	/**
	 * 新消息广播接收者
	 * 
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * These are fields, reset to empty for each message, so a message without the attributes
		 * keeps them empty.
		 */
		private String stuid = "";
		private String stuName = "";

		/**
		 * Handles one new message. Text messages that are BelongType broadcasts are dropped. Admin
		 * messages only raise notifications. Any other message upserts its history row, stops the
		 * broadcast, updates the content, marks it unread, notifies unless the row is blocked, and
		 * reloads the list.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 主页面收到消息后，主要为了提示未读，实际消息内容需要到chat页面查看
			String from = intent.getStringExtra("from");
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			// The message is looked up by id in the SDK; an unknown id is ignored.
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if (message != null) {
				stuid = "";
				stuName = "";
				// If stuId is missing, the exception leaves both values empty; if only stuName is
				// missing, stuid is kept and stuName stays empty.
				try {
					stuid = message.getStringAttribute("stuId");
					stuName = message.getStringAttribute("stuName");
					Log.i("xmlmsg", "String11111 stuid:" + stuid);
					Log.i("xmlmsg", "String11111 stuName:" + stuName);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				if (message.getType() == EMMessage.Type.TXT) {
					String ticker = EaseCommonUtils.getMessageDigest(message, mContext);
					String expressionText = getResources().getString(R.string.expression);
					// Bracketed codes of two or three characters, such as [ab], become the
					// expression label; here the digest is only used to spot the BelongType key.
					ticker = ticker.replaceAll("\\[.{2,3}\\]", expressionText);
					if (ticker.contains("\"BelongType\":")) {
						return;
					}
				}
				// Notifies when the counter is 0, then counts up and wraps at 7, so the 1st, 8th
				// and 15th admin messages notify. Admin messages neither touch the history table
				// nor stop the broadcast.
				if (from.equalsIgnoreCase("admin")) {
					if (adminNotificationCount == 0) {
						notifyNewAdminMessage(message);
					}
					adminNotificationCount++;
					if (adminNotificationCount == 7) {
						adminNotificationCount = 0;
					}
				} else {
					// A one-to-one row is keyed by (recipient, sender). A group row is keyed by
					// (personId, group id), so group messages are dropped while personId is empty.
					String fromId = message.getTo();
					String toId = message.getFrom();
					if (message.getChatType() == EMMessage.ChatType.GroupChat) {
						if (TextUtils.isEmpty(personId)) {
							return;
						}
						fromId = personId;
						toId = message.getTo();
					}
					// 如果正在与此用户的聊天页面 应该用toId作为判断条件
					if (ChitChatActivity.activityInstance != null) {
						if (message.getChatType() == EMMessage.ChatType.GroupChat) {
							if (message.getTo().equals(ChitChatActivity.activityInstance.getToChatUsername())) {
								return;
							}
						} else {
							if (from.equals(ChitChatActivity.activityInstance.getToChatUsername())) {
								return;
							}
						}
					}

					ChatHistoryEntity entity;
					// With a stuId, the lookup also matches the student, so one contact can have a
					// separate row for each student.
					if (stuid.isEmpty()) {
						entity = _chatDb.queryHistoryById(fromId, toId);
					} else {
						entity = _chatDb.queryHistoryById(fromId, toId, stuid);
					}
					// A missing row is created with the current time, isCircle "3" and no unread.
					// A detail request then fills its name and icon, and for group rows that
					// request uses the group id.
					if (entity == null) {
						Date createDate = StringUtils.parseDateString(DateFormateUtil.dateFormatCurrentTime("yyyy-MM-dd HH:mm:ss"));
						if (message.getChatType() == EMMessage.ChatType.GroupChat) {
							_chatDb.add(toId, fromId, toId, "", "", "", "", true, createDate, "", "0", "0", "0", "3", System.currentTimeMillis() + "", "0", false, "", "", stuid, stuName);
						} else {
							_chatDb.add(toId, fromId, toId, "", "", "", "", false, createDate, "", "0", "0", "0", "3", System.currentTimeMillis() + "", "0", false, "", "", stuid, stuName);
						}

						updateToNameAndToIcon(toId);
					}
					// 刷新会话列表

					abortBroadcast();
					// The broadcast is already stopped here. Content and session time are written
					// before the unread mark so the row is complete at reload.
					updateConversation(message);
					// A new row (entity null) counts as unblocked; only rows with isBlock "1" skip
					// the unread mark and the notification.
					if (entity == null || TextUtils.isEmpty(entity.isBlock) || !"1".equals(entity.isBlock)) {
						_chatDb.updateNoreadMessageByUserID(fromId, toId, "1");
						notifyNewMessage(message);
					}
					updateHistory(true);
				}
			}
		}
	}

	/**
	 * 通知状态标志变量
	 */
	private int adminNotificationCount = 0;

	/**
	 * Read by the delayed conflict dialogs to decide whether to show.
	 */
	private boolean isResume = false;
	/**
	 * Compared with a row's ToId in the item click and used as the target of the group check.
	 */
	private String groupId = "";

	/**
	 * INNER CLASS 用来处理群组更新
	 * 
	 */
	private class LoadGroupInfoFromServerTask extends AsyncTask<String, Void, EMGroup> {

		/**
		 * Shadows the fragment's groupId and keeps the id this task ran for, so onPostExecute
		 * deletes that exact local group.
		 */
		private String groupId;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected EMGroup doInBackground(String... params) {
			EMGroup group = null;
			groupId = params[0];
			// 从服务器获取群详情
			try {
				group = EMGroupManager.getInstance().getGroupFromServer(groupId);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			return group;
		}

		@Override
		protected void onPostExecute(EMGroup result) {
			super.onPostExecute(result);
			// The local copy is replaced by deleting it first and then storing the server result.
			if (result != null) {
				group = result;
				EMGroupManager.getInstance().deleteLocalGroup(groupId);
				EMGroupManager.getInstance().createOrUpdateLocalGroup(result);
			}
		}
	}

	/**
	 * 刷新重连的会话历史
	 */
	public class RefreshHistoryListReceiver extends BroadcastReceiver {
		public static final String UPDATE_REFRESH_HISTORY_LIST_ACTION = "com.rallevik.schoolmaster.chat.action.refreshhistorylist";
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Only isRefresh true acts. The reconciliation runs 1000 ms later on the handler.
			if (intent != null
					&& intent.getAction().equals(UPDATE_REFRESH_HISTORY_LIST_ACTION)) {
				boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
				if (isRefresh) {
					// 延迟1秒更新 防止极速更新
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							resetConversationForUnreadCountAndContent();
						}
					}, 1000);
				}
			}
		}
	}

	/**
	 * 通过遍历删除群解散数据
	 */
	private void updateDataByCircleForClear() {
		// Deletes chat rows from queryAllHisForCircle whose isManager is "1", then reloads. An
		// empty personId skips both the deletion and the reload.
		if (!TextUtils.isEmpty(personId)) {
			List<ChatHistoryEntity> hisList = _chatDb.queryAllHisForCircle(personId);
			if (hisList != null && hisList.size() > 0) {
				for (ChatHistoryEntity entity : hisList) {
					String toId = entity.ToId;
					if ("3".equals(entity.isCircle)){ // 处理聊天
						if ("1".equals(entity.isManager)) { // admini则删除
							_chatDb.deleteMessageByUserID(personId, toId);
						}
					}
				}
			}
			updateHistory(true);
		}
	}

	/**
	 * 透传消息BroadcastReceiver
	 */
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stopped first so that no lower receiver gets the command; the only visible effect is
			// a toast naming the action.
			abortBroadcast();

			EMLog.d(TAG, "收到透传消息");
			EMMessage message = intent.getParcelableExtra("message");

			// The body is cast to CmdMessageBody, so this receiver expects command messages only.
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			String action = cmdMsgBody.action;// 获取自定义action

			EMLog.d(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));

			String passthroughTip = getResources().getString(
					R.string.receive_the_passthrough);
			Toast.makeText(mContext, passthroughTip + action, Toast.LENGTH_SHORT)
					.show();

		}

	};

	/**
	 * 离线消息BroadcastReceiver
	 * sdk 登录后，服务器会推送离线消息到本client，此消息通过广播发出，上层可以按需处理
	 */
	private BroadcastReceiver offlineMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only logs the sender ids; either array may be absent, and each is checked for null
			// separately.
			String[] members = intent.getStringArrayExtra("fromuser");
			String[] groupMembers = intent.getStringArrayExtra("fromgroup");
			if (members != null) {
				for (String from : members) {
					System.out.println("收到user离线消息：" + from);
				}
			}
			if (groupMembers != null) {
				for (String groupFrom : groupMembers) {
					System.out.println("收到group离线消息：" + groupFrom);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			mContext.unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
		try {
			mContext.unregisterReceiver(ackMessageReceiver);
		} catch (Exception e) {
		}
		try {
			mContext.unregisterReceiver(cmdMessageReceiver);
		} catch (Exception e) {
		}
		try {
			mContext.unregisterReceiver(offlineMessageReceiver);
		} catch (Exception e) {
		}
		try {
			mContext.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		handler.removeCallbacks(checkGroupInfoTask);
	}

	/**
	 * 在历史表中查询出有群得数据并查找group表依次比对没有的就在历史表中去掉，
	 * 再把所有群写入历史表
	 */
	private void saveGroupListToHis() {
		// Deletes group rows whose ToId is not among the SDK groups, then adds a row for every
		// current group. For example, history groups A and B with SDK groups B and C delete A and
		// add B and C. A null query result skips both steps.
		List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();
		List<ChatHistoryEntity> listh = _chatDb.queryHistoryByIdForGroup(personId);
		if (listh != null) {
			for (int z = 0; z < listh.size(); z++) {
				if (listh.get(z).IsGroup) {
					boolean isdel = true;
					for (EMGroup em : grouplist) {
						if (em.getGroupId().equals(listh.get(z).ToId)) {
							isdel = false;
						}
					}
					if (isdel) {
						_chatDb.deleteMessageByUserID(personId, listh.get(z).ToId);
					}
				}
			}
			if (!(grouplist.size() == 0)) {
				for (int i = 0; i < grouplist.size(); i++) {
					Date createDate = StringUtils.parseDateString(DateFormateUtil.dateFormatCurrentTime("yyyy-MM-dd HH:mm:ss"));
					_chatDb.add(grouplist.get(i).getGroupId(), personId, grouplist.get(i).getGroupId(), "", grouplist.get(i).getGroupName() + "", "", "", true, createDate, "", "0", "0", "0", "3", System.currentTimeMillis() + "", "0", false, "", "");
				}
			}
		}
	}

	/**
	 * 刷新历史记录
	 * @param isRefresh
	 */
	private void updateHistory(boolean isRefresh) {
		// This does nothing until onCreate has made the adapter. With an empty personId only the
		// isRefresh work runs.
		if (adapter != null) {
			if (!TextUtils.isEmpty(personId)) {
				// Reloads and filters, then empties the adapter's old list before rebinding. An
				// empty result returns early, so the isRefresh work does not run either.
				allHisList = _chatDb.queryByFromUsrId(personId);
				filterData();
				// 清除旧的数据源
				if (!adapter.list.isEmpty()) {
					adapter.list.clear();
				}
				// 判断并显示列表
				boolean isEmpty = checkData(allHisList);
				if (isEmpty) {
					return;
				}
				// After rebinding, the adapter is told to redraw and the red-dot state is sent.
				adapter.bindData(allHisList, false);
				adapter.notifyDataSetChanged();
				// 发送联系人里会话红点
				sendIMState();
			}
			if (isRefresh) {
				resetConversationForUnreadCountAndContent(); // 刷新聊天数据
				// Removing before posting keeps a single pending group check, which first runs 300
				// ms later.
				handler.removeCallbacks(checkGroupInfoTask);
				handler.postDelayed(checkGroupInfoTask, 300);
			}
		}
	}

	/**
	 * 发送聊天界面状态
	 */
	private void sendIMState() {
		// Sends true as soon as any row has noread above 0; a count that does not parse becomes
		// 100 and so counts as unread. Otherwise it sends false, and an empty list sends nothing.
		// For example, rows "0" and "2" send true.
		if (allHisList != null && allHisList.size() > 0) {
			int noread = -1;
			for (ChatHistoryEntity entity : allHisList) {
				try {
					noread = Integer.parseInt(entity.noread);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					noread = 100;
				}
				if (noread > 0) {
					Intent broadcastIntent =  new Intent();
					broadcastIntent.setAction(MainActivity.UpdateIMStateReceiver.UPDATE_IM_STATE_ACTION);
					broadcastIntent.putExtra("communication_red_point_isShow", true);
					mContext.sendBroadcast(broadcastIntent);
					break;
				}
			}
			// After the break, noread is the positive value found, so false is not sent as well.
			if (noread <= 0) {
				Intent broadcastIntent =  new Intent();
				broadcastIntent.setAction(MainActivity.UpdateIMStateReceiver.UPDATE_IM_STATE_ACTION);
				broadcastIntent.putExtra("communication_red_point_isShow", false);
				mContext.sendBroadcast(broadcastIntent);
			}
		}
	}

	/**
	 * Sets isResume, tells the SDK the screen resumed unless both flags are true, and reloads with
	 * the full refresh.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isResume = true;

		if (mContext.getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow
				|| mContext.getIntent().getBooleanExtra("account_removed", false)) {

		}

		if (mContext.getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow
				|| mContext.getIntent().getBooleanExtra("account_removed", false)) {

		}

		if (!isConflict || !isCurrentAccountRemoved) {
			EMChatManager.getInstance().activityResumed();
		}
		updateHistory(true);
	}

	@Override
	public void onStop() {
		// Clearing isResume stops the delayed conflict dialogs from appearing while the fragment
		// is stopped.
		super.onStop();
		isResume = false;
	}

	/**
	 * 消息通知的管理
	 * @param message
	 */
	protected void notifyNewMessage(EMMessage message) {
		// Uses the same row key as the receiver. It posts only while the app is in the foreground,
		// and tapping opens the chat screen, or the login screen when personId is empty.
		String fromId;
		String toId;
		boolean isGroup = false;
		fromId = message.getTo();
		toId = message.getFrom();
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			isGroup = true;
			if (TextUtils.isEmpty(personId)) {
				return;
			}
			fromId = personId;
			toId = message.getTo();
		}
		if (EasyUtils.isAppRunningForeground(mContext)) {
			Notification.Builder builder = notificationBuilder();
			String ticker = EaseCommonUtils.getMessageDigest(message, mContext);
			String expressionText = getResources().getString(R.string.expression);
			if (message.getType() == EMMessage.Type.TXT) {
				ticker = ticker.replaceAll("\\[.{2,3}\\]",
						expressionText);
			}
			builder.setTicker(ticker);
			builder.setContentText(ticker);
			Intent intent;
			if (!TextUtils.isEmpty(personId)) {
				intent = new Intent(mContext, ChitChatActivity.class);
				intent.putExtra("toId", toId);
				intent.putExtra("fromId", fromId);
				intent.putExtra("isGroup", isGroup);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else { // 清除用户信息情况下  跳转到登陆
				intent = new Intent(mContext, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			sendNotification(builder, intent);
		}
	}

	/**
	 * Sound, a blue light with 300 ms on and 0 ms off, and 500 ms of vibration after no delay. The
	 * notification cancels itself on tap, and priority 2 is the maximum Notification priority.
	 */
	private Notification.Builder notificationBuilder() {
		Notification.Builder builder = new Notification.Builder(mContext);
		builder.setSmallIcon(R.drawable.app_icon);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setLights(Color.BLUE, 300, 0);
		builder.setVibrate(new long[]{0, 500});
		builder.setAutoCancel(true);
		builder.setContentTitle("互动宝宝");
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
		builder.setLargeIcon(bm);
		builder.setWhen(System.currentTimeMillis());
		builder.setPriority(2);
		return builder;
	}

	private void sendNotification(Notification.Builder builder, Intent intent) {
		// notifiId serves both as the request code and as the notification id, so each new
		// notification replaces the previous one and FLAG_UPDATE_CURRENT replaces the extras of
		// the pending intent.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, notifiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);
		Notification notification = builder.build();
		notificationManager.notify(notifiId, notification);
	}

	protected void notifyNewAdminMessage(EMMessage message) {
		// Posts only while the app is in the foreground; its content intent is built from an empty
		// Intent.
		if (EasyUtils.isAppRunningForeground(mContext)) {
			Notification.Builder builder = notificationBuilder();
			String ticker = EaseCommonUtils.getMessageDigest(message, mContext);
			String expressionText = getResources().getString(R.string.expression);
			if (message.getType() == EMMessage.Type.TXT) {
				ticker = ticker.replaceAll("\\[.{2,3}\\]",
						expressionText);
			}
			// The value is cut out between the BelongType key and the PersonId key that follows
			// it, and 14 is the length of "BelongType":" including both quotes. For example, in
			// {"BelongType":"4","PersonId":"x"} the start index is 1, so the value begins at 15,
			// and the end index is 16, which gives "4". Without both keys in that order, the value
			// is empty.
			int belongTypeIndexStart = ticker.indexOf("\"BelongType\":\"");
			int belongTypeIndexEnd = ticker.indexOf("\",\"PersonId\":\"");
			String belongType = "";
			if (belongTypeIndexStart >= 0 && belongTypeIndexEnd >= belongTypeIndexStart + 14) {
				belongType = ticker.substring(belongTypeIndexStart + 14, belongTypeIndexEnd);
			}
			// "4" gives the 大事记 text; any other value, including empty, gives the general text.
			if (belongType.equalsIgnoreCase("4")) {
				builder.setTicker("园长发布了大事记");
				builder.setContentText("园长发布了大事记");
			} else {
				builder.setTicker("园长发布了其它类型的信息");
				builder.setContentText("园长发布了其它类型的信息");
			}
			Intent intent = new Intent();
			sendNotification(builder, intent);
		}
	}

	/**
	 * 更新对话列表
	 * @param message
	 */
	private void updateConversation(EMMessage message) {
		// Uses the same keys as the receiver and skips BelongType broadcasts. The session time is
		// the current time rather than the message time, so the reconciliation that compares the
		// two does not rewrite the same message again.
		String fromId = message.getTo();
		String toId = message.getFrom();
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			if (TextUtils.isEmpty(personId)) {
				return;
			}
			fromId = personId;
			toId = message.getTo();
		}
		String ticker = EaseCommonUtils.getMessageDigest(message, mContext);
		String expressionText = getResources().getString(R.string.expression);
		if (message.getType() == EMMessage.Type.TXT) {
			ticker = ticker.replaceAll("\\[.{2,3}\\]",
					expressionText);
		}
		// 如果是园长广播
		if (ticker.contains("\"BelongType\":")) {
			return;
		}
		_chatDb.updateContentById(fromId, toId, ticker);
		_chatDb.updateSessionTimeById(fromId, toId, System.currentTimeMillis() + "");
	}

	@Override
	protected void clickRightLayout(View v) {
		// Refetches when the cache is null or holds an empty list. The popup still opens from the
		// cached data, so a new fetch only helps the next choice.
		if (addressList == null || (addressList != null && addressList.getOperatorList() != null && addressList.getOperatorList().isEmpty())) {
			getAddressList();
		}
		if (titlePopup != null && titlePopup.isShowing()) {
			// 隐藏弹出框
			dismissPopupWindow();
		} else {
			// 显示弹出框
			titlePopup = DialogUtil.showPopDialog(mContext, R.layout.pw_communication_people_list_filter);
			// The three rows map to types 0, 2 and 4 for all, teachers and parents.
			ListView lv_class = (ListView) titlePopup.getContentView().findViewById(R.id.lv_class);
			ArrayList<String> arrayList = new ArrayList<String>();
			arrayList.add("全部");
			arrayList.add("全园教师");
			arrayList.add("学生家长");
			lv_class.setAdapter(new ArrayAdapter<String>(mContext,R.layout.item_popup_window_communication_category_item, arrayList));
			titlePopup.showAsDropDown(v, 0, 0);
			lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					case 0:
						// 全部
						getAddressList("0");
						break;
					case 1:
						// 全园教师
						getAddressList("2");
						break;
					case 2:
						// 学生家长
						getAddressList("4");
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * 点击右侧添加进入通讯录
	 * 
	 * @param type
	 *            0表示全部 2表示老师 4表示家长
	 */
	private void getAddressList(String type) {
		// The popup is closed first; with no cached operators nothing opens.
		dismissPopupWindow();
		if (addressList == null || addressList.getOperatorList() == null || addressList.getOperatorList().isEmpty()) {
			return;
		}
		ArrayList<Operator2> allOperatorList = new ArrayList<Operator2>();
		ArrayList<Operator2> teacherOperatorList = new ArrayList<Operator2>();
		ArrayList<Operator2> parentOperatorList = new ArrayList<Operator2>();
		// The all list is filled only for type 0, while the teacher (Stype "2") and parent (Stype
		// "4") lists are built on every call.
		for (Operator2 operator : addressList.getOperatorList()) {
			if ("0".equals(type)) {
				allOperatorList.add(operator);
			}
			if ("2".equals(operator.getStype())) {
				teacherOperatorList.add(operator);
			} else if ("4".equals(operator.getStype())) {
				parentOperatorList.add(operator);
			}
		}
		if ("0".equals(type)) {
			goToContactsListActivity(type,allOperatorList);
		} else if ("2".equals(type)) {
			goToContactsListActivity(type,teacherOperatorList);
		} else if ("4".equals(type)) {
			goToContactsListActivity(type,parentOperatorList);
		}
	}

	/**
	 * 跳转到联系人列表
	 * @param type
	 * @param operatorList
	 */
	private void goToContactsListActivity(String type, ArrayList<Operator2> operatorList) {
		// The ArrayList travels as a Serializable extra, so its elements must serialize. Types 0,
		// 2 and 4 map to quanbu, teacher and parents, and any other type starts nothing.
		Intent intent = new Intent(mContext, ContactsListActivity.class);
		intent.putExtra("operatorList", operatorList);
		intent.putExtra("stype","communication");   // 添加跳转值 调用 ContactsListActivity
		if ("0".equals(type)) {
			intent.putExtra("type", "quanbu");
			startActivity(intent);
		} if ("2".equals(type)) {
			intent.putExtra("type", "teacher");
			startActivity(intent);
		} if ("4".equals(type)) {
			intent.putExtra("type", "parents");
			startActivity(intent);
		}
	}

	private void dismissPopupWindow() {
		// Does nothing when no popup is showing.
		if (titlePopup != null && titlePopup.isShowing()) {
			titlePopup.dismiss();
		}
	}

	/**
	 * ack回执消息BroadcastReceiver
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the broadcast, then marks the message as acked, except when the open chat
			// screen shows this one-to-one sender, in which case isAcked is left unchanged.
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			if (conversation != null) {
				// 把message设为已回执
				EMMessage msg = conversation.getMessage(msgid);

				if (msg != null) {

					if (ChitChatActivity.activityInstance == null) {
						msg.isAcked = true;
					} else {
						if (msg.getChatType() == EMMessage.ChatType.Chat
								&& from.equals(ChitChatActivity.activityInstance
										.getToChatUsername())) {
							return;
						}
						msg.isAcked = true;
					}
				}
			}
		}

	};
}
