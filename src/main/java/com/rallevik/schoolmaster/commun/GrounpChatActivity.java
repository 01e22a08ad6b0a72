/*
 * Runs the settings screen for one group chat: it shows the group name and a grid of members,
 * toggles message blocking, clears or searches the history, renames the group, adds and removes
 * members, and dissolves or leaves the group. onCreate reads the group id and the user ids from
 * the launching intent, plus a cached address book from a file, then wires the listeners and calls
 * initData. initData fetches the group from the server on a worker thread and fills newMembers,
 * owner and GrouplistId, which later clicks and results read. Add, clear and rename flows go
 * through startActivityForResult, and onActivityResult finishes them. Back navigation returns the
 * displayed group name as this screen's result.
 */
package com.rallevik.schoolmaster.commun;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.MainActivity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.GroupQunInfoAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.Operator;
import com.rallevik.schoolmaster.commun.db.OperatorDBManager;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.newbeans.Operator2;
import com.rallevik.schoolmaster.newbeans.OperatorResponse2;
import com.rallevik.schoolmaster.utils.ActionItem;
import com.rallevik.schoolmaster.utils.SaveObjectUtil;
import com.rallevik.schoolmaster.utils.ScreenUtil;
import com.rallevik.schoolmaster.utils.TitlePopup;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.widget.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊设置页面
 */
public class GrounpChatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Request code for ContactsListActivity; on RESULT_OK, onActivityResult reloads the member
	 * list from the server.
	 */
	private static final int REQUEST_CODE_ADD_PERSION = 6;
	private GroupQunInfoAdapter adapter;
	@ViewInject(R.id.rl_chat_log_clear)
	private RelativeLayout rl_chat_log_clear;
	@ViewInject(R.id.rl_search_chat_log)
	private RelativeLayout rl_search_chat_log;
	@ViewInject(R.id.tv_group_name)
	private TextView tv_group_name;
	@ViewInject(R.id.gv_group)
	private ExpandGridView gv_group;
	@ViewInject(R.id.sb_message_free)
	private SwitchButton sb_message_free;
	@ViewInject(R.id.rl_group_name)
	private RelativeLayout rl_group_name;
	@ViewInject(R.id.btn_dissolution_group)
	private Button btn_dissolution_group;

	/**
	 * Name from the launching intent, passed only to the history search; the title shown and
	 * returned comes from tv_group_name instead.
	 */
	private String groupName;
	/**
	 * One map per member other than the owner, with keys name, icon, stype and id. initData
	 * assigns it on a worker thread, the add result replaces its contents, and a delete removes
	 * one entry. The grid adapter is built over this same list.
	 */
	private List<Map<String, Object>> newMembers;
	private ChatDBManager chatDb;
	private OperatorDBManager _opDbManager;
	/**
	 * Owner id from the server copy of the group; initData compares it with personId to pick the
	 * dissolve or leave label.
	 */
	private String owner;
	/**
	 * Every member id, including the owner; its size is sent to the contact picker as "groupSize".
	 */
	private List<String> GrouplistId;
	private EMChatOptions chatOptions;
	/**
	 * Set once an add-member result arrives; from then on, onStart prunes allOperatorList against
	 * the current members.
	 */
	private boolean addPersonClicked = false;
	/**
	 * Mirrors the switch position; each tap flips it and applies the new state through
	 * openOrClose.
	 */
	private boolean isOpen = false;
	private static final int REQUEST_CODE_UPDATE_NAME = 5;// 修改群名请求码
	private List<String> blockList = new ArrayList<String>(); // 消息免打扰 List
	/**
	 * Cached address book; every reader treats null or an empty operator list as having no
	 * contacts.
	 */
	private OperatorResponse2 addressList;
	private static final int REQUEST_CODE_CLEAR_ALL_HISTORY = 3;
	/**
	 * Working copy of the address book. Members and the owner are removed from it so that its size
	 * tells whether anyone is left to add.
	 */
	private ArrayList<Operator2> allOperatorList = new ArrayList<>();
	private TitlePopup titlePopup;

	private String _toUserIcon;
	private String _fromUserName;
	private String _fromUserIcon;

	private String _fromUserID;
	/**
	 * Screen width in pixels, used only to size the title popup.
	 */
	int screenW = 0;
	/**
	 * Starts as empty text, so when no person id is set it matches no real owner id and the button
	 * offers to leave the group.
	 */
	private String personId = "";

	private String groupId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grounp_chat);
		setTitleText(true, UIUtils.getString(R.string.title_tv_setting));
		chatDb = new ChatDBManager(this);
		_opDbManager = new OperatorDBManager(getApplicationContext());
		chatOptions = EMChatManager.getInstance().getChatOptions();
		

		 // The cast assumes the file holds an OperatorResponse2.
		 addressList = (OperatorResponse2) SaveObjectUtil.getObject(mContext, "addressList.dat");
		
		
		// The group id arrives under the "_toUserID" key; every SDK and database call on this
		// screen is keyed by it.
		groupId = this.getIntent().getStringExtra("_toUserID");
		groupName = this.getIntent().getStringExtra("_toUserName");
		_toUserIcon = this.getIntent().getStringExtra("_toUserIcon");
		_fromUserID = this.getIntent().getStringExtra("_fromUserID");

		screenW = ScreenUtil.getScreenWidth(this);
		
		if (!TextUtils.isEmpty(GlobalConstant.PERSON_ID)) {
			personId = GlobalConstant.PERSON_ID;
		}

		// A group that is not yet in the local cache counts as unblocked, so openOrClose(false)
		// runs and sends an unblock.
		EMGroup localGroup = EMGroupManager.getInstance().getGroup(groupId);
		isOpen = localGroup != null && localGroup.isMsgBlocked();
		openOrClose(isOpen);

		// getAddressListofAll runs on the main thread before onCreate returns. The runnable that
		// initData posts back can only run afterwards, so it sees allOperatorList already filled.
		initLisener();
		initData();
		
		// 得到所有通讯录人员信息
		getAddressListofAll("0");

	}
	

	/**
	 * 得到所有通讯信息
	 * @param personAllType  类型
	 */
	private void getAddressListofAll(String personAllType) {

		// Returns early when there is no cached address book, leaving allOperatorList empty;
		// onStart and initData read it without a null check.
		if (addressList == null || addressList.getOperatorList().isEmpty()) {
			return;
		}
		// A new list is made so that later removals from allOperatorList leave the cached
		// response's list untouched.
		allOperatorList =	new ArrayList<>();
		for (Operator2 operator : addressList.getOperatorList()) {
			allOperatorList.add(operator);
		
		}
		
	}

	
	@Override
	protected void clickLeftLayout(View v) {
		super.clickLeftLayout(v);
		
		// The result carries the name as now displayed, so a rename made here reaches the caller.
		Intent returnIt = new Intent(this, ChitChatActivity.class);
		// 获取群名
		String trim = tv_group_name.getText().toString().trim();
		returnIt.putExtra("groupName", trim);
		setResult(RESULT_OK, returnIt);
		finish();
	}
	
	@Override
	protected void clickRightLayout(View v) {
		super.clickRightLayout(v);
		// The popup is a third of the screen wide plus two 10dp steps; for example, a 1080px
		// screen with dp10 = 30 gives 360 + 60 = 420px.
		int dp10 = ScreenUtil.dip2px(this, 10);
		titlePopup = new TitlePopup(this, screenW / 3 + dp10 *2, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A new popup is built on every tap, so initPopWindow adds its three items only once to
		// each instance.
		initPopWindow();
		titlePopup.show(v);
 
		// 给item设置监听
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int position) {

				// Positions follow the item order in initPopWindow: all contacts, teachers ("2")
				// and parents ("4").
				switch (position) {
				case 0:
					getAddressList("0");
					break;
				case 1:
					getAddressList("2");	
					break;

				case 2:
					getAddressList("4");	
					break;

				default:
					break;
				}
			}
		});
		
	
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The j-- after a removal re-checks the element that shifted into slot j. For example,
		// with [A,B,C] and member B, B is removed at j=1, j drops to 0, and the loop moves on to C
		// at index 1.
		if (addPersonClicked) {
			for (int i = 0; i < newMembers.size(); i++) {
		    	for(int j = 0; j< allOperatorList.size();j++ ){
		    		if (allOperatorList.get(j).getId().equals(newMembers.get(i).get("id")) || allOperatorList.get(j).getId().equals(owner)) {
		    			allOperatorList.remove(j);
		    			j--;
		    		}
		    	}
		    }
		    
		    // The add icon is hidden once every address-book entry is already a member or the
		    // owner.
		    if (allOperatorList.size() == 0) {
		    	setTitleRigthIcon(false, R.drawable.ic_add_cicle_white);
		    }else{
		    	setTitleRigthIcon(true, R.drawable.ic_add_cicle_white);
		    }
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause re-fetches the group and rebuilds the adapter, with the loading dialog shown
		// again.
		initData(); 
	}
	/**
	 * 打开或关闭消息免打扰
	 * @param isOpen
	 */
	private void openOrClose(boolean isOpen) {
		// Both branches write the flag on a background thread, "1" for blocked and "0" for
		// unblocked. onCreate calls this with the group's stored block state, so opening the
		// screen keeps that state and sets the switch to match.
		if (isOpen) {
			sb_message_free.openSwitch();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						EMGroupManager.getInstance().blockGroupMessage(
								groupId);
						// The database flag is written only after the SDK call succeeds, since an
						// exception skips the rest of the try.
						chatDb.updateIsblockById(_fromUserID, groupId, "1");
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}).start();
			
		}else{
			sb_message_free.closeSwitch();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						EMGroupManager.getInstance().unblockGroupMessage(
								groupId);
						chatDb.updateIsblockById(_fromUserID, groupId, "0");
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}).start();
			
		}
	}

	private void initData() {
		showProgressDialog("正在加载...");
		new Thread(new Runnable() {

			public void run() {
				try {
					// 从服务器获取详情
					EMGroup returnGroup = EMGroupManager.getInstance()
							.getGroupFromServer(groupId);
					EMGroup NowGroupId = EMGroupManager.getInstance()
							.createOrUpdateLocalGroup(returnGroup);
					// 更新本地数据
			
					newMembers = new ArrayList<Map<String, Object>>();
					Map<String, Object> map = null;
					final String name = NowGroupId.getGroupName();
					owner = NowGroupId.getOwner();
					
					GrouplistId = NowGroupId.getMembers();
					// The owner is skipped, and so is any id with no local operator record, so
					// newMembers can be shorter than GrouplistId minus one. A non-empty student
					// name is shown in place of the operator name.
					for (int i = 0; i < GrouplistId.size(); i++) {
						
						Operator chatHistoryEntities = _opDbManager.queryOperatorById(GrouplistId.get(i));
						
						if (!(owner.equals(GrouplistId.get(i))) && chatHistoryEntities != null) {
							map = new HashMap<String, Object>();
							if (chatHistoryEntities.getStuName() != null && !chatHistoryEntities.getStuName().equals("")) {
								map.put("name", chatHistoryEntities.getStuName());
							}else{
								map.put("name", chatHistoryEntities.getName());
							}
							map.put("icon", chatHistoryEntities.getPicture());
							map.put("stype", chatHistoryEntities.getStype());
							map.put("id", chatHistoryEntities.getId());
							newMembers.add(map);
					    }
					}

					
					
					
					runOnUiThread(new Runnable() {

						public void run() {
					    	
					        // onClick chooses its dialog by comparing this label text, so the
					        // label decides which exit path runs.
					        if (!personId.equals(owner)) {
					        	btn_dissolution_group.setText("退出群组");
					        }else{
					        	btn_dissolution_group.setText("解散群组");
					        }
					        
							tv_group_name.setText(name);
							// A new adapter is built over the shared newMembers list on every
							// load.
							adapter = new GroupQunInfoAdapter(getApplicationContext(), newMembers);
							gv_group.setAdapter(adapter);
							adapter.notifyDataSetChanged();
			    		    // The add icon shows while the contact count differs from the member
			    		    // count and the group has fewer than 300 members. For example, 50
			    		    // contacts and 12 members show it, while 300 members hide it.
			    		    if (allOperatorList.size() != newMembers.size() && newMembers.size() < 300) {
			    		    	setTitleRigthIcon(true, R.drawable.ic_add_cicle_white);
			    		    	
			    		    }else{
			    		    	setTitleRigthIcon(false, R.drawable.ic_add_cicle_white);

			    		    }
							dismissProgressDialog();

						}
					});

				} catch (EaseMobException e) {
					dismissProgressDialog();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "获取群成员失败", 0).show();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void initLisener() {
		rl_chat_log_clear.setOnClickListener(this);
		rl_search_chat_log.setOnClickListener(this);
		tv_group_name.setOnClickListener(this);
		gv_group.setOnItemClickListener(this);
		sb_message_free.setOnClickListener(this);
		rl_group_name.setOnClickListener(this);
		btn_dissolution_group.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.sb_message_free:
				// Each tap flips the state and sends a block or unblock request at once, with no
				// confirmation step.
				if (isOpen) {
					isOpen = false;
				}else{
					isOpen = true;
				}
				openOrClose(isOpen);
				break;

			case R.id.rl_chat_log_clear:// 清空聊天记录
				// Nothing is cleared here: the confirmation activity's RESULT_OK under
				// REQUEST_CODE_CLEAR_ALL_HISTORY triggers the clearing in onActivityResult.
				if (!TextUtils.isEmpty(groupId)) {
					String st9 = "确定清空此人的聊天记录吗？";
						Intent dialogIntent = new Intent(getApplicationContext(),AlertDialog.class);
						dialogIntent.putExtra("cancel", true);
						dialogIntent.putExtra("titleIsCancel", true);
						dialogIntent.putExtra("msg", st9);
						startActivityForResult(dialogIntent,
								REQUEST_CODE_CLEAR_ALL_HISTORY);	
				}
				break;
			case R.id.rl_search_chat_log:// 查找聊天记录
				Intent intent1 = new Intent(getApplicationContext(), ChatHistorySearchActivity.class);
				intent1.putExtra("_toUserName", groupName);
				intent1.putExtra("_toUserIcon", _toUserIcon);
				intent1.putExtra("_toUserID", groupId);
				intent1.putExtra("_fromUserID", _fromUserID);
				intent1.putExtra("_fromUserName", _fromUserName);
				intent1.putExtra("_fromUserIcon", _fromUserIcon);
				// The search screen gets the group id as the peer id, with isGroup marking it as a
				// group.
				intent1.putExtra("isGroup", true);
				startActivity(intent1);
				break;
			case R.id.rl_group_name:
				Intent intent2 = new Intent(mContext, ChangeGroupNameActivity.class);
				intent2.putExtra("grounp_Id", groupId);
				// The rename screen starts from the name as displayed and sends the new one back
				// under "name".
				intent2.putExtra("grounp_name", tv_group_name.getText().toString().trim());
				startActivityForResult(intent2, REQUEST_CODE_UPDATE_NAME);
				break;
			
			case R.id.btn_dissolution_group:

				// Owners get the dissolve flow and other members get the leave flow. A null
				// negative listener just closes the dialog.
				if (btn_dissolution_group.getText().equals("解散群组")) {
		            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		            builder.setMessage("确定要解散本群组吗？")
		                            .setCancelable(true)
		                            .setPositiveButton("确定",
		                                            new DialogInterface.OnClickListener() {
		                                                    @Override
		                                                    public void onClick(DialogInterface dialog, int which) {
		                                                        ExitGroup();
		                                                    }
		                                            }).setNegativeButton("取消", null);
		            android.app.AlertDialog alert = builder.create();
		            alert.show();
				}else{
		            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		            builder.setMessage("确定要退出本群组吗？")
		                            .setCancelable(true)
		                            .setPositiveButton("确定",
		                                            new DialogInterface.OnClickListener() {
		                                                    @Override
		                                                    public void onClick(DialogInterface dialog, int which) {
		                                                        ExitFromGroup();
		                                                    }
		                                            }).setNegativeButton("取消", null);
		            android.app.AlertDialog alert = builder.create();
		            alert.show();
				}
				
		
				
				break;
		default:
			break;
		}
	}
	
	/* 初始化PopupWindow */
	private void initPopWindow() {
		// The order of these items fixes the position codes that clickRightLayout switches on.
		titlePopup.addAction(new ActionItem(this, "全部"));
		titlePopup.addAction(new ActionItem(this, "全园教师"));
		titlePopup.addAction(new ActionItem(this, "学生家长"));
	}
	
	
	/**
	 * 得到通讯录人员信息
	 */
	private void getAddressList(String stype)
	{
		if(addressList == null || addressList.getOperatorList().isEmpty())
		{
			return;
		}

		// Entries whose stype is neither "2" nor "4" appear only in the all-contacts list.
		ArrayList<Operator2> teacherOperatorList = new ArrayList<>();
		ArrayList<Operator2> parentOperatorList = new ArrayList<>();
		
		for(Operator2 operator : addressList.getOperatorList())
		{
			if("2".equals(operator.getStype()))
			{
				teacherOperatorList.add(operator);
			}else if("4".equals(operator.getStype())){
				parentOperatorList.add(operator);
			}
		}
		
		
		
		// "0" uses allOperatorList, which may already have been pruned, instead of the raw cache.
		// Only "0", "2" and "4" open the picker; any other value does nothing.
		if ("0".equals(stype)) {
				
				goToContactsListActivity(stype, allOperatorList);
				
			}
			
			
		
		
			if ("2".equals(stype)) {
				goToContactsListActivity(stype, teacherOperatorList);
			}
			
			
			if ("4".equals(stype)) {
				goToContactsListActivity(stype, parentOperatorList);
			}

	}
	
	/**
	 * The passed list is pruned in place, and for "0" that list is the allOperatorList field
	 * itself. The owner needs its own check because newMembers leaves the owner out. Expects
	 * initData to have assigned newMembers and GrouplistId.
	 */
	private void goToContactsListActivity(String stype, ArrayList<Operator2> addressList) {
		for (int i = 0; i < newMembers.size(); i++) {
	    	for(int j = 0; j< addressList.size();j++ ){
	    		if (addressList.get(j).getId().equals(newMembers.get(i).get("id")) || addressList.get(j).getId().equals(owner)) {
	    			addressList.remove(j);
	    			j--;
	    		}
	    	}
	    }
	    
		Intent intent = new Intent(mContext, ContactsListActivity.class);
		// The size includes the owner, unlike newMembers.
		intent.putExtra("groupSize", GrouplistId.size());
		intent.putExtra("groupId", groupId);
		intent.putExtra("stype", "stype");
		intent.putExtra("operatorList", addressList);
		intent.putExtra("stype", "stype");
		// Each code gets its own type label, but all three share one request code, so the result
		// is handled the same way.
		if ("0".equals(stype)) {
			
			intent.putExtra("type", "quanbu");
			startActivityForResult(intent, REQUEST_CODE_ADD_PERSION);
			
		}
	
		if ("2".equals(stype)) {
			intent.putExtra("type", "teacher");
			startActivityForResult(intent, REQUEST_CODE_ADD_PERSION);
		}
		
		if ("4".equals(stype)) {
			intent.putExtra("type", "parents");
			startActivityForResult(intent, REQUEST_CODE_ADD_PERSION);
		}
		


	}
	
	
	
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so dismissing a confirmation dialog does
		// nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

				case REQUEST_CODE_ADD_PERSION:// 添加成员
					addPersonClicked = true;
				    new Thread(new Runnable() {
	
				public void run() {
					try {
						// 从服务器获取详情
						EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
						EMGroup NowGroupId = EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
						// 更新本地数据
						GrouplistId = NowGroupId.getMembers();
						// This local owner shadows the field, so the owner field keeps its earlier
						// value here.
						String owner = NowGroupId.getOwner();
						final List<Map<String, Object>> ItemList = new ArrayList<Map<String, Object>>();
						Map<String, Object> map = null;
						for (int i = 0; i < GrouplistId.size(); i++) {
							Operator chatHistoryEntities = _opDbManager.queryOperatorById(GrouplistId.get(i));
							
							if (!GrouplistId.get(i).equals(owner) && chatHistoryEntities != null) {
								map = new HashMap<String, Object>();
								if (chatHistoryEntities.getStuName() != null && !chatHistoryEntities.getStuName().equals("")) {
									map.put("name", chatHistoryEntities.getStuName());
								}else{
									map.put("name", chatHistoryEntities.getName());
								}
								map.put("stype", chatHistoryEntities.getStype());
								map.put("icon", chatHistoryEntities.getPicture());
								map.put("id", chatHistoryEntities.getId());
								ItemList.add(map);

							}
						}
						runOnUiThread(new Runnable() {
							public void run() {
								// Clearing and refilling keeps the same list object that the
								// adapter and the other methods hold, and this is done on the UI
								// thread.
								if (newMembers.size() != 0) {
									newMembers.clear();
								}
								newMembers.addAll(ItemList);
								adapter.bindData(newMembers);
							}
						});
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}).start();
					
					break;
					
					
				case REQUEST_CODE_CLEAR_ALL_HISTORY:// 清空聊天记录
					new Thread(new Runnable() {
						public void run() {
							try {
								//清空本地记录
								EMChatManager.getInstance().clearConversation(groupId);
								chatDb.updateContentById(_fromUserID, groupId, "");
								
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										String st1 = "清空聊天记录成功！";
										Toast.makeText(getApplicationContext(), st1, Toast.LENGTH_SHORT).show();
									}
								});
							} catch (Exception e) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										String st2 = "清空聊天记录失败！" ;
										Toast.makeText(getApplicationContext(), st2+e.getMessage(), Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}).start();

					break;
					
				case REQUEST_CODE_UPDATE_NAME:
					// Only the label changes here; back navigation then returns this text as the
					// group name.
					String newGroupName = data.getStringExtra("name");
					tv_group_name.setText(newGroupName);
					break;

			default:
				break;
			}

		}
	}
	

	/**
	 * 解散群组
	 */
	private void ExitGroup() {
		showProgressDialog("正在解散...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The local group is refreshed first, and its id is used for the dissolve
					// call.
					EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
					EMGroup NowGroupId = EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
					EMGroupManager.getInstance().exitAndDeleteGroup(NowGroupId.getGroupId());
					
					// Local messages are deleted only after the server call succeeds; on failure
					// the user sees a toast and nothing is deleted.
					chatDb.deleteMessageByUserID(_fromUserID ,groupId);
					
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					intent.putExtra("exitAndDeleteGroup", true);
					startActivity(intent);
					dismissProgressDialog();
					finish();
				} catch (EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressDialog();
							String st6 = "解散群组失败！";
							Toast.makeText(getApplicationContext(), st6,
									0).show();
						}
					});
					System.out.println("解散群组失败：" + e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	
	/**
	 * 退出群组
	 */
	private void ExitFromGroup() {
		showProgressDialog("正在退出...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
					EMGroup NowGroupId = EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
					// The same path as ExitGroup, but it leaves the group without deleting it. The
					// progress dialog is closed before navigating away.
					EMGroupManager.getInstance().exitFromGroup(NowGroupId.getGroupId());
					
					chatDb.deleteMessageByUserID(_fromUserID ,groupId);
					dismissProgressDialog();
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					intent.putExtra("exitAndDeleteGroup", true);
					startActivity(intent);
					finish();
				} catch (EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressDialog();
							String st6 = "退出群组失败！";
							Toast.makeText(getApplicationContext(), st6,Toast.LENGTH_SHORT).show();
						}
					});
					System.out.println("退出群组失败：" + e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage("确定删除群成员吗？").setCancelable(true).setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

		        new Thread(new Runnable() {
		            public void run() {
		                try {
		                    // The member id is read from newMembers at the tapped position when
		                    // the thread runs. Local circle messages for that id are deleted only
		                    // after the server removal succeeds.
		                    EMGroupManager.getInstance().removeUserFromGroup(groupId, (String) newMembers.get(position).get("id"));
		                    chatDb.deleteMessageByUserIDForCircle((String) newMembers.get(position).get("id"));
		                    runOnUiThread(new Runnable() {
		                        public void run() {
		                        	
		                        	// The add icon is shown without the size checks that initData
		                        	// applies.
		                        	newMembers.remove(position);
		                        	setTitleRigthIcon(true, R.drawable.ic_add_cicle_white);
		            			    adapter.notifyDataSetChanged();
		            				Toast.makeText(getApplicationContext(), "删除群成员成功！！", 0).show();
		                        }
		                    });
		                } catch (EaseMobException e) {
		                    runOnUiThread(new Runnable() {
		                        public void run() {
		                            Toast.makeText(getApplicationContext(), "删除失败", 0).show();
		                        }
		                    });
		                    e.printStackTrace();
		                }
		            }
		        }).start();
			
			}
		}).setNegativeButton("取消", null);
		android.app.AlertDialog alert = builder.create();
		alert.show();

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any loading dialog still showing when the activity is destroyed.
		dismissProgressDialog();
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // A back key press returns the displayed name, as clickLeftLayout does.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			// 点击返回键
			case KeyEvent.KEYCODE_BACK:
				Intent returnIt = new Intent(mContext, ChitChatActivity.class);
				// 获取群名
				String trim = tv_group_name.getText().toString().trim();
				returnIt.putExtra("groupName", trim);
				setResult(RESULT_OK, returnIt);
				finish();
				break;
				
			default:
				break;
			}
		}
        // Returning true without calling super consumes every key event, so none of them reach the
        // views or the default handling.
        return true;
    }
	
}
