/*
 * Shows the settings for a one-to-one chat: the partner's avatar and name, a stored phone number
 * to call, a do-not-disturb switch, and entries to clear or search the history. onCreate reads the
 * sender and partner IDs from the launching intent and loads the matching local history row. It
 * then builds blockList, the users whose notifications the chat SDK mutes, from every stored row
 * flagged isBlock "1". The switch flips isOpen, and openOrClose writes the flag to the local
 * database and pushes the list to the SDK options. Clearing history goes through a confirmation
 * dialog activity and finishes on a worker thread in onActivityResult.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.easemob.chatuidemo.domain.ChatHistoryEntity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.widget.CircleImageView;
import com.rallevik.schoolmaster.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天设置界面
 */
public class ChatSettingActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.sb_message_free)
	private SwitchButton sb_message_free;
	@ViewInject(R.id.rl_chat_log_clear)
	private RelativeLayout rl_chat_log_clear; // 清空聊天记录
	@ViewInject(R.id.rl_search_chat_log)
	private RelativeLayout rl_search_chat_log; // 查找聊天记录
	@ViewInject(R.id.img_head)
	private CircleImageView img_head;
	@ViewInject(R.id.tv_class)
	private TextView tv_class;
	@ViewInject(R.id.tv_role)
	private TextView tv_role;
	@ViewInject(R.id.tv_mobile_number)
	private TextView tv_mobile_number;
	@ViewInject(R.id.iv_mobile_call)
	private ImageView iv_mobile_call;

	/**
	 * Shared SDK options; every change to blockList takes effect only once it is passed to
	 * setUsersOfNotificationDisabled.
	 */
	private EMChatOptions chatOptions;
	private ChatDBManager chatDb;
	/**
	 * Local history row for the (_fromUserID, _toUserID) pair, or null when no row exists.
	 */
	private ChatHistoryEntity entity;
	private String _toUserName;
	private String _toUserIcon;
	private String _toUserID;
	private String _fromUserID;
	private String _fromUserName;
	private String _fromUserIcon;
	private String _stuId;
	private String _stuName;
	private String _stuIcon;
	/**
	 * Request code for the confirmation dialog; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_CODE_CLEAR_ALL_HISTORY = 3;
	private String personId = "";
	/**
	 * Mirrors the switch: true means notifications from _toUserID are muted.
	 */
	private boolean isOpen;
	// 黑名单列表
	private List<String> blockList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_setting);
		setTitleText(true, UIUtils.getString(R.string.title_tv_setting));
		chatDb = new ChatDBManager(this);
		chatOptions = EMChatManager.getInstance().getChatOptions();

		Intent intent = getIntent();
		if (intent != null) {
			_toUserName = intent.getStringExtra("_toUserName");
			_toUserIcon = intent.getStringExtra("_toUserIcon");
			_fromUserID = intent.getStringExtra("_fromUserID");
			_toUserID = intent.getStringExtra("_toUserID");
			// 学生信息
			_stuId = intent.getStringExtra("getStuID");
			_stuName = intent.getStringExtra("stuName");
			_stuIcon = intent.getStringExtra("_stuIcon");
			System.out.println(_toUserName + "----" + _toUserIcon + "---"
					+ _fromUserID + "---" + _toUserID + "---" + _stuId + "---"
					+ _stuName + "---" + _stuIcon);
		}

		if (!TextUtils.isEmpty(GlobalConstant.PERSON_ID)) {
			personId = GlobalConstant.PERSON_ID;// 登录人ID
		}
		// A null result skips both the switch restore and the phone lookup below.
		entity = chatDb.queryHistoryById(_fromUserID, _toUserID);

		// "1" restores the switch as on and "0" as off; any other non-empty value leaves the
		// switch alone and isOpen at its default false. openOrClose also writes the same flag back
		// to the database, and for "1" it has already put _toUserID at index 0, so the contains
		// check finds it.
		if (entity != null && !TextUtils.isEmpty(entity.isBlock)) {
			if ("1".equals(entity.isBlock)) {
				isOpen = true;
				openOrClose(isOpen);
				if (!blockList.contains(_toUserID))
					blockList.add(0, _toUserID);
			} else if ("0".equals(entity.isBlock)) {
				// blockList is still empty here, so openOrClose skips its remove and only
				// re-enables sound and vibration.
				isOpen = false;
				openOrClose(isOpen);
			}
		}

		if (entity != null) {
			_fromUserIcon = entity.FromIcon;
			_fromUserName = entity.FromName;
			// 显示本地保存的手机号或电话
			if (!TextUtils.isEmpty(entity.phone)) {
				tv_mobile_number.setText(entity.phone);
			}
			// When both phone and tel are stored, tel overwrites phone and is the number shown.
			if (!TextUtils.isEmpty(entity.tel)) {
				tv_mobile_number.setText(entity.tel);
			}
		}
		// 查询黑名单用户列表
		List<ChatHistoryEntity> allHisList = chatDb.queryByFromUsrId(personId);
		if (allHisList != null && allHisList.size() > 0) {
			for (ChatHistoryEntity entity : allHisList) {
				if (entity != null && "1".equals(entity.isBlock)) {
					// Skips the current partner, whose entry came from the branch above. Example:
					// rows for A ("1") and B ("1") with current partner A give blockList [A, B].
					if (TextUtils.isEmpty(_toUserID)
							|| !_toUserID.equals(entity.ToId)) {
						blockList.add(entity.ToId);
					}
				}
			}
		}
		// Pushes the complete list, because openOrClose above pushed only the partner's entry.
		chatOptions.setUsersOfNotificationDisabled(blockList);
		// Runs after the intent extras are read, since it uses _stuName and _toUserIcon and wires
		// the click listeners.
		setViews();
	}

	/**
	 * 打开关闭 免打扰
	 * */
	private void openOrClose(boolean isOpen) {
		// Turning off removes index 0, the slot where the on branch inserts _toUserID.
		if (!isOpen) {
			sb_message_free.closeSwitch();

			chatDb.updateIsblockById(_fromUserID, _toUserID, "0");
			if (blockList != null && !blockList.isEmpty())
				blockList.remove(0);
			chatOptions.setUsersOfNotificationDisabled(blockList);
			EMChatOptions options = EMChatManager.getInstance()
					.getChatOptions();
			// Re-enables sound and vibration in the global options when muting is turned off.
			options.setNotifyBySoundAndVibrate(true);
		} else {
			sb_message_free.openSwitch();

			chatDb.updateIsblockById(_fromUserID, _toUserID, "1");

			// Inserting at the front lets a later switch-off remove the entry by index 0.
			blockList.add(0, _toUserID);
			chatOptions.setUsersOfNotificationDisabled(blockList);
		}
	}

	/**
	 * 给控件设置数据
	 * */
	private void setViews() {
		ImageLoader mImageLoader = ImageLoaderUtil.getImageLoader();
		DisplayImageOptions headOptions = ImageLoaderUtil
				.getUserImageOptions();
		tv_class.setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(_toUserIcon)) {
			mImageLoader.displayImage(_toUserIcon, img_head, headOptions);
		}
		// A passed student name replaces the partner's name, and the student icon is loaded into
		// the same view, over the partner icon requested above.
		if (!TextUtils.isEmpty(_stuName) && !_stuName.equals("")) {
			tv_role.setText(_stuName);
			mImageLoader.displayImage(_stuIcon, img_head, headOptions);

		} else {
			tv_role.setText(_toUserName);
		}
		rl_chat_log_clear.setOnClickListener(this);
		rl_search_chat_log.setOnClickListener(this);
		sb_message_free.setOnClickListener(this);
		iv_mobile_call.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the dialog triggers the clear; a cancelled dialog does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 清空聊天记录
			case REQUEST_CODE_CLEAR_ALL_HISTORY:
				// Clearing runs off the UI thread, and both toasts are posted back through
				// runOnUiThread.
				new Thread(new Runnable() {
					public void run() {
						try {
							// The SDK conversation is cleared first. If that call throws, the
							// stored content is left as it is and the failure toast shows the
							// exception message.
							EMChatManager.getInstance().clearConversation(
									_toUserID);
							// 清空本地库中的文字内容
							chatDb.updateContentById(_fromUserID, _toUserID, "");
							runOnUiThread(new Runnable() {
								public void run() {
									String st1 = "清空聊天记录成功！";
									Toast.makeText(getApplicationContext(), st1,
											Toast.LENGTH_SHORT).show();
								}
							});
						} catch (Exception e) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									String str2 = "清空聊天记录失败！";
									Toast.makeText(getApplicationContext(),
											str2 + e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							});
						}

					}
				}).start();

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拨打电话
		case R.id.iv_mobile_call:
			// ACTION_CALL dials the trimmed number directly without opening the dialer, which
			// Android allows only with the CALL_PHONE permission.
			startActivity(new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + tv_mobile_number.getText().toString().trim())));
			break;
		// 消息免打扰
		case R.id.sb_message_free:
			// Flips isOpen, then openOrClose applies the new state to the switch, the database and
			// the SDK.
			if (isOpen) {
				isOpen = false;
			} else {
				isOpen = true;
			}
			openOrClose(isOpen);
			break;
		// 清空聊天记录
		case R.id.rl_chat_log_clear:
			// The confirmation opens only when a partner ID is known; otherwise the tap does
			// nothing.
			if (!TextUtils.isEmpty(_toUserID)) {
				String st9 = "确定清空此人的聊天记录吗？";
				Intent intent1 = new Intent(getApplicationContext(),
						AlertDialog.class);
				intent1.putExtra("cancel", true);
				intent1.putExtra("titleIsCancel", true);
				intent1.putExtra("msg", st9);
				startActivityForResult(intent1,
						REQUEST_CODE_CLEAR_ALL_HISTORY);
			}
			break;
		// 查找聊天记录
		case R.id.rl_search_chat_log:
			// Passes both ends of the conversation, and isGroup false marks it as one-to-one.
			Intent searchIntent = new Intent(getApplicationContext(),
					ChatHistorySearchActivity.class);
			searchIntent.putExtra("_toUserName", _toUserName);
			searchIntent.putExtra("_toUserIcon", _toUserIcon);
			searchIntent.putExtra("_toUserID", _toUserID);
			searchIntent.putExtra("_fromUserID", _fromUserID);
			searchIntent.putExtra("_fromUserName", _fromUserName);
			searchIntent.putExtra("_fromUserIcon", _fromUserIcon);
			searchIntent.putExtra("isGroup", false);
			startActivity(searchIntent);

			break;
		default:
			break;
		}
	}

}
