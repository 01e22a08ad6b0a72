/*
 * Shows the settings screen for a group chat: a grid of group members, a do-not-disturb switch,
 * clearing the chat history and searching it. onCreate reads the group and user IDs from the
 * Intent and restores the mute flag from the local chat database. It applies that flag to the chat
 * SDK's list of muted groups, binds the views, then loads the members on the application's
 * executor. The adapter and the load task share the activity's ItemList; the task replaces it and
 * refreshes the grid when it finishes. The mute switch writes every change both to the database
 * and to the SDK options, so the two stay in step.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.easemob.chatuidemo.domain.ChatHistoryEntity;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.GroupMember;
import com.rallevik.schoolmaster.newbeans.GroupMemberResponse;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.service.GroupMemberService;
import com.rallevik.schoolmaster.view.CustomProgressDialog;
import com.rallevik.schoolmaster.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupSettingActivity extends BaseActivity implements View.OnClickListener {
	private GroupInfoAdapter gridViewAdapter;
	private ExpandGridView userGridview;
	private RelativeLayout rl_switch_block_chatmsg;
	private RelativeLayout clear_all_history;
	private RelativeLayout search_history;
	private ImageView iv_switch_block_msg;
	private ImageView iv_switch_unblock_msg;

	// flag，表示是否进入页面就设置了免打扰；默认是没有
	private boolean isCheck;
	// 免打扰的群组ID
	private List<String> blockList;
	private EMChatOptions chatOptions;

	/**
	 * The conversation key is the pair (_fromUserID, _toUserID); _toUserID also serves as the
	 * group ID in the SDK's muted-groups list and when clearing the conversation.
	 */
	private String _toUserID;
	private String _fromUserID;
	private String _toUserName;
	private String _toUserIcon;
	private String _fromUserIcon;
	private String _fromUserName;
	private ChatDBManager chatDb;
	private ChatHistoryEntity entity;

	/**
	 * Passed to the confirmation dialog and checked in onActivityResult to recognise its answer.
	 */
	private static final int REQUEST_CODE_CLEAR_ALL_HISTORY = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail);

		blockList = new ArrayList<String>();
		chatDb = new ChatDBManager(this);
		chatOptions = EMChatManager.getInstance().getChatOptions();
		// Must be set before setViews, because the grid adapter's getView inflates its cells with
		// this inflater.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Intent intent = getIntent();
		if (intent != null) {
			_toUserName = intent.getStringExtra("_toUserName");
			_toUserIcon = intent.getStringExtra("_toUserIcon");
			_toUserID = intent.getStringExtra("_toUserID");
			_fromUserID = intent.getStringExtra("_fromUserID");

		}

		//获取登录用户的用户id和机构id
		if (!TextUtils.isEmpty(GlobleApplication.getInstance().getPersonId())) {
			personId = GlobleApplication.getInstance().getPersonId();
		}
		person = GlobleApplication.getInstance().person;
		if (person != null) {
			if (!TextUtils.isEmpty(person.getOrgId())) {
				orgId = person.getOrgId();
			}
		}

		// Returns null when there is no stored history for this pair; isCheck then keeps its
		// default of false.
		entity = chatDb.queryHistoryById(_fromUserID, _toUserID);

		// Only "1" and "0" change the flag; any other stored value leaves isCheck false.
		if (entity != null && !TextUtils.isEmpty(entity.isBlock)) {
			if ("1".equals(entity.isBlock)) {
				isCheck = true;
			} else if ("0".equals(entity.isBlock)) {
				isCheck = false;
			}

		}
		// blockList starts from the groups already muted in the chat options and holds the
		// current group ID only while do-not-disturb is on; onClick adds and removes that ID.
		List<String> disabledGroups = chatOptions.getGroupsOfNotificationDisabled();
		if (disabledGroups != null) {
			blockList.addAll(disabledGroups);
		}
		// Removing and then conditionally re-adding the ID makes the SDK list follow the stored
		// flag, not whatever the options held before.
		blockList.remove(_toUserID);
		if (isCheck) {
			blockList.add(_toUserID);
		}
		chatOptions.setGroupsOfNotificationDisabled(blockList);
		// initViews must run first, since setViews reads the views it looks up.
		initViews();
		setViews();

		// Members are only requested when the logged-in person has an org ID; otherwise the grid
		// stays empty.
		if (!TextUtils.isEmpty(orgId)) {
			new LoadGroupMemberTask().executeOnExecutor(GlobleApplication.getInstance().es);
		}

		// These become the sender name and icon passed on to the history search screen.
		if (entity != null) {
			_fromUserIcon = entity.FromIcon;
			_fromUserName = entity.FromName;
		}

	}

	/**
	 * 初始化View
	 */
	private void initViews() {

		userGridview = (ExpandGridView) findViewById(R.id.gridview);
		rl_switch_block_chatmsg = (RelativeLayout) findViewById(R.id.rl_switch_block_chatmsg);
		clear_all_history = (RelativeLayout) findViewById(R.id.clear_all_history);
		search_history = (RelativeLayout) findViewById(R.id.search_history);
		iv_switch_block_msg = (ImageView) findViewById(R.id.iv_switch_block_msg);
		iv_switch_unblock_msg = (ImageView) findViewById(R.id.iv_switch_unblock_msg);

	}

	/**
	 * 设置View属性
	 */
	private void setViews() {

		if (isCheck) {
			iv_switch_block_msg.setVisibility(View.VISIBLE);
			iv_switch_unblock_msg.setVisibility(View.GONE);
		} else {
			iv_switch_unblock_msg.setVisibility(View.VISIBLE);
			iv_switch_block_msg.setVisibility(View.GONE);
		}
		clear_all_history.setOnClickListener(this);
		rl_switch_block_chatmsg.setOnClickListener(this);
		search_history.setOnClickListener(this);

		gridViewAdapter = new GroupInfoAdapter();
		userGridview.setAdapter(gridViewAdapter);
		gridViewAdapter.notifyDataSetChanged();
		userGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the activity's ItemList, which the load task replaces, so position matches
				// what the adapter shows.
				if (ItemList != null && ItemList.size() > 0) {
					GroupMember groupMember = ItemList.get(position);
					if(groupMember!=null){
						Intent intent = new Intent(getApplicationContext(), GroupMemberInfoActivity.class);
						System.out.println("groupMember="+groupMember);
						intent.putExtra("groupMember", groupMember);
						startActivity(intent);
					}
					
				}
				
			}
		});


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed dialog (RESULT_OK) clears the history; cancelling leaves everything
		// untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CLEAR_ALL_HISTORY:

				// 清空会话
				new Thread(new Runnable() {
					public void run() {
						try {
							// 清空内存中相关会话
							EMChatManager.getInstance().clearConversation(_toUserID);
							// 清空sqlite中此会话
							chatDb.updateContentById(_fromUserID, _toUserID, "");

							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), "清空聊天记录成功！", Toast.LENGTH_SHORT).show();
								}
							});
						} catch (final Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), "清空聊天记录失败！" + e.getMessage(), Toast.LENGTH_SHORT).show();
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
		// Flips isCheck, updates the two switch images, then saves the new state so the next
		// onCreate restores it.
		if (v.getId() == R.id.rl_switch_block_chatmsg) {
			// 切换免打扰：开启后屏蔽此群的消息通知
			if (isCheck) {
				isCheck = false;
			} else {
				isCheck = true;
			}

			if (isCheck) {
				iv_switch_block_msg.setVisibility(View.VISIBLE);
				iv_switch_unblock_msg.setVisibility(View.GONE);
			} else {
				iv_switch_unblock_msg.setVisibility(View.VISIBLE);
				iv_switch_block_msg.setVisibility(View.GONE);
			}
			if (isCheck) {
				Toast.makeText(getApplicationContext(), "已打开免打扰！", Toast.LENGTH_SHORT).show();
				chatDb.updateIsblockById(_fromUserID, _toUserID, "1");
				// The contains check keeps the ID from being added twice when the switch is turned
				// on repeatedly.
				if (!blockList.contains(_toUserID)) {
					blockList.add(_toUserID);
				}
				chatOptions.setGroupsOfNotificationDisabled(blockList);
			} else {
				Toast.makeText(getApplicationContext(), "已关闭免打扰！", Toast.LENGTH_SHORT).show();
				chatDb.updateIsblockById(_fromUserID, _toUserID, "0");
				// Removes only this group's ID, so other muted groups stay in the list.
				blockList.remove(_toUserID);
				chatOptions.setGroupsOfNotificationDisabled(blockList);
			}
		} else if (v.getId() == R.id.clear_all_history) {
			// The confirmation is shown only when a group ID is known; onActivityResult then acts
			// on that ID.
			if (!TextUtils.isEmpty(_toUserID)) {
				String st9 = "确定清空此人的聊天记录吗？";
				Intent intent = new Intent(getApplicationContext(), AlertDialog.class);
				intent.putExtra("cancel", true);
				intent.putExtra("titleIsCancel", true);
				intent.putExtra("msg", st9);
				startActivityForResult(intent, REQUEST_CODE_CLEAR_ALL_HISTORY);
			}
		} else if (v.getId() == R.id.search_history) {
			Intent intent = new Intent(getApplicationContext(), ChatHistorySearchActivity.class);
			intent.putExtra("_toUserName", _toUserName);
			intent.putExtra("_toUserIcon", _toUserIcon);
			intent.putExtra("_toUserID", _toUserID);
			intent.putExtra("_fromUserID", _fromUserID);
			intent.putExtra("_fromUserName", _fromUserName);
			intent.putExtra("_fromUserIcon", _fromUserIcon);
			// Tells the search screen this is a group conversation.
			intent.putExtra("isGroup", true);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any loading dialog the member task left open when the activity goes away.
		dismissProgressDialog();
	}

	/**
	 * 适配器
	 * 
	 */
	public class GroupInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// ItemList starts as an empty list, so the count is 0 until members load.
			return ItemList.size();
		}

		@Override
		public Object getItem(int position) {

			return ItemList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a new cell only when no recycled view is given, and caches its child views
			// in the tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.community_post_image_content_item1, null);
				holder.img_source = (RoundImageView) convertView.findViewById(R.id.img_source);
				holder.userName = (TextView) convertView.findViewById(R.id.uName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.userName.setVisibility(View.VISIBLE);
			holder.userName.setText(ItemList.get(position).getName());
			// Each cell shows the member's name and loads the picture with the app-wide image
			// loader and display options.
			GlobleApplication.getInstance().imageLoader.displayImage(ItemList.get(position).getPicture(), holder.img_source, GlobleApplication.getInstance().options);
			return convertView;

		}

		private class ViewHolder {
			RoundImageView img_source;
			TextView userName;
		}
	}

	/**
	 * 获取群成员信息
	 * 
	 */
	private class LoadGroupMemberTask extends AsyncTask<Void, Void, GroupMemberResponse> {
		/**
		 * Shadows the activity's field of the same name; onPostExecute copies it into the outer
		 * field through ChatGroupSettingActivity.this.
		 */
		private ArrayList<GroupMember> ItemList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(getString(R.string.loading_data));
		}

		@Override
		protected GroupMemberResponse doInBackground(Void... params) {

			// Runs on the executor thread, asking for members with an empty first argument and the
			// org ID.
			GroupMemberResponse groupMemberResponse = GroupMemberService.getGroupMember("", orgId);
			return groupMemberResponse;
		}

		@Override
		protected void onPostExecute(GroupMemberResponse result) {
			super.onPostExecute(result);
			if (result != null) {
				// "0000" is the success code; any other code shows the server's rspInfo message.
				if ("0000".equals(result.getRspCode())) {
					ItemList = result.getItemList();
					Log.i("Log", ItemList + "设置页面的群组信息");
					// An empty or null member list leaves the previous list and grid unchanged.
					if (ItemList != null && ItemList.size() > 0) {
						ChatGroupSettingActivity.this.ItemList = ItemList;
						gridViewAdapter.notifyDataSetChanged();
					}
				} else {
					// Duration 0 is the value of Toast.LENGTH_SHORT.
					Toast.makeText(getApplicationContext(), result.getRspInfo(), 0).show();
				}
			}
			// Runs on every path, including a null result, so the dialog opened in onPreExecute is
			// always closed.
			dismissProgressDialog();
		}
	}

	@Override
	public void showToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Initialised to an empty list so the adapter's getCount works before any load finishes.
	 */
	private ArrayList<GroupMember> ItemList = new ArrayList<GroupMember>();
	private String personId = "";
	private String orgId = "";
	private LayoutInflater inflater;
	private Person person;
	private CustomProgressDialog progressDialog;

	private void showProgressDialog(String progressDialogText) {
		// A new dialog is only created when none is showing, so repeated calls never stack
		// dialogs.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(progressDialogText);
			progressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Cleared so the next showProgressDialog creates a fresh dialog.
			progressDialog = null;
		}
	}
}
