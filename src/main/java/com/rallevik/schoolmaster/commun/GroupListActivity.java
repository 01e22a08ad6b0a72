/*
 * Lets the user pick contacts that are not yet in a chat group and adds them to it. onCreate loads
 * every stored member, drops those whose ids arrived in the "groupList" extra, then tags each
 * remaining member with a pinyin initial and sorts the list for the alphabet side bar. Selections
 * made in the list adapter are mirrored into listMember, the horizontal strip of picked faces and
 * the newMember id array. The add button sends newMember to the group on a worker thread and posts
 * the outcome back to the main thread.
 */
package com.rallevik.schoolmaster.commun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.GroupListAdapter;
import com.rallevik.schoolmaster.adapter.LaunchGroupMemberAdapter;
import com.rallevik.schoolmaster.commun.db.MemberDBManager;
import com.rallevik.schoolmaster.interfaces.ContactCallBack;
import com.rallevik.schoolmaster.newbeans.GroupMember;
import com.rallevik.schoolmaster.utils.ScreenUtil;
import com.rallevik.schoolmaster.view.CustomProgressDialog;
import com.rallevik.schoolmaster.widget.HorizontalListView;
import com.rallevik.schoolmaster.works.views.CharacterParser;
import com.rallevik.schoolmaster.works.views.ContactsSortModel;
import com.rallevik.schoolmaster.works.views.PinyinComparator;
import com.rallevik.schoolmaster.works.views.SideBar;
import com.rallevik.schoolmaster.works.views.SideBar.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 添加群成员
 */
public class GroupListActivity extends BaseActivity implements OnClickListener,
		OnTouchingLetterChangedListener {

	/**
	 * Person ids of the picked members, in the order they were picked; rebuilt from listMember
	 * after every pick or unpick and sent as-is when the add button is tapped.
	 */
	private String[] newMember;
	private ListView add_persion_listview;
	private GroupListAdapter adapter;
	private TextView add_persion_click;
	/**
	 * All candidate members; after initData it holds the same list object, tagged and sorted, and
	 * the search filters against it.
	 */
	private List<GroupMember> groupMember ;
	private TextView dialog;
	private RelativeLayout search_layout;
	private SideBar sidebar;
	private EditText edtSeach;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private MemberDBManager memberDB;
	private ArrayList<String> groupListId;
	private String groupId;//当前群组
	private ImageView imgSearch;
	
	private CustomProgressDialog progressDialog;
	
	private HorizontalListView horizontalListView;// 选中的群成员列表（ListView）
	private LinearLayout  launch_grounp_listview_layout; //选中的群成员列表布局
	private List<GroupMember> listMember = new ArrayList<GroupMember>();//点击选中的群成员
	private LaunchGroupMemberAdapter launchGrounpAdapter;// 选中的群成员列表适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		memberDB = new MemberDBManager(getApplicationContext());
		groupListId = getIntent().getStringArrayListExtra("groupList");//当前群组已有成员的id
		groupId = getIntent().getStringExtra("groupId");//当前群组id
		characterParser = CharacterParser.getInstance();//汉字转化为汉语拼音
		pinyinComparator = new PinyinComparator();//根据拼音来排列ListView里面的数据
		groupMember = memberDB.queryAllGroupMember();//查询所有群成员
		// 去掉已在群组中的成员
		for (int i = 0; i < groupMember.size(); i++) {
			for (int j = 0; j < groupListId.size(); j++) {
				if (groupMember.get(i).getPersonId().equals(
						groupListId.get(j))) {
					groupMember.remove(i);
					i--;
					break;
				}
			}
		}
		// Views must be bound before listeners, adapters and the face strip use them, and the
		// filtering above must finish first so the adapter never shows existing members.
		initView();//绑定控件id
		initLisener();
		initData();
		initFaceListView();
	}

	/**
	 * 添加点击事件
	 */
	private void initLisener() {
		add_persion_click.setOnClickListener(this);
		sidebar.setOnTouchingLetterChangedListener(this);//点击首字母筛选查询

	}

	/**
	 * 初始化成员列表及适配器
	 */
	private void initData() {
		// The adapter gets groupMember before tagging and sorting; filledData and the sort work on
		// that same list in place, and bindData below hands over the final order.
		adapter = new GroupListAdapter(groupMember, getApplicationContext(),new ContactCallBack() {
					
			/**
			 * 增加或删除一个人
			 */
			@Override
			public void getMemberGroup(GroupMember member, boolean isAdd) {
				if(isAdd){ // 添加
				      // A pick appends to the end, so the strip and newMember keep selection
				      // order.
				      listMember.add(member);
				      newMember =  new String[listMember.size()];
				      for (int i = 0; i < listMember.size(); i++) {
				    	  newMember[i] = listMember.get(i).getPersonId();
							}
				}else{ // 删除	
					for (int i = 0; i < listMember.size(); i++) {
						GroupMember contactBean = listMember.get(i);
						// A deselected member is matched by person id. Only the first
						// entry with that id is removed.
						if(member.getPersonId().equals(contactBean.getPersonId())){
							listMember.remove(i);
							break;
						}
					}
					// The array is rebuilt at the new size, so an unpicked id never lingers at the
					// end.
					newMember = new String[listMember.size()];
					for (int i = 0; i < listMember.size(); i++) {
						newMember[i] = listMember.get(i).getPersonId();
					}
				}
				// 这里在刷新把选中的人添加到最下面列表
				launchGrounpAdapter.bindData(listMember);
				launchGrounpAdapter.notifyDataSetChanged();
				
				// Scrolls to the last face so the newest pick stays in view.
				scrollToPosition(listMember.size());
			}
			@Override
			public void getContact(ContactsSortModel contact, boolean isAdd) {
				
			}
			
		});

		groupMember = filledData(groupMember);

		// 根据a-z进行排序源数据
		Collections.sort(groupMember, pinyinComparator);

		sidebar.setTextView(dialog);

		add_persion_listview.setAdapter(adapter);//显示

		adapter.bindData(groupMember);

	}
	/**
	 * 初始化选中的群成员列表
	 */
	private void initFaceListView(){
		// The face strip and the callback share listMember, so the adapter is built over that same
		// list and later bindData calls pass it again.
		if(listMember==null){
			listMember = new ArrayList<GroupMember>();
		}
		if(launchGrounpAdapter==null)
		    launchGrounpAdapter =new LaunchGroupMemberAdapter(listMember,this);
		horizontalListView.setAdapter(launchGrounpAdapter);
	}
	/**
	 * 滚动到指定位置距离
	 * @param position
	 */
	private void scrollToPosition(final int position){
		// The scroll runs on the main thread 20 ms after the current callback returns, and the
		// strip width is read at that moment.
		new Handler().postDelayed(new Runnable() {	
			@Override
			public void run() {
				int width = horizontalListView.getWidth();
				// Moves the strip so the last of position faces, each 64 dp wide, ends at the
				// right edge; e.g. 5 faces at 128 px each on a 480 px strip give 640 - 480 = 160
				// px, and with fewer faces than fit the result is negative.
				int scrollLength = position * ScreenUtil.dip2px(GroupListActivity.this, 64.0f) - width;
				horizontalListView.scrollTo(scrollLength);
			}
		}, 20);
	}

	/**
	 * 绑定控件
	 */
	private void initView() {
		add_persion_click = (TextView) findViewById(R.id.tong_click);
		add_persion_listview = (ListView) findViewById(R.id.group_listview_Add);
		sidebar = (SideBar) findViewById(R.id.new_list_sidebar);
		dialog = (TextView) findViewById(R.id.dialog_newList);

		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		edtSeach = (EditText) findViewById(R.id.edit_search);

		imgSearch = (ImageView) findViewById(R.id.img_search);
		imgSearch.setOnClickListener(this);
		launch_grounp_listview_layout = (LinearLayout) findViewById(R.id.launch_grounp_listview_layout);//选中的群成员列表布局
		horizontalListView = (HorizontalListView) findViewById(R.id.launch_group_face_hlv);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tong_click:
			
			// The dialog stays up until one of the two main-thread callbacks below dismisses it.
			showProgressDialog("正在添加");
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						
						// The group is fetched from the server and stored locally before members
						// are added; any EaseMobException from these three calls skips straight to
						// the failure branch.
						EMGroup returnGroup = EMGroupManager.getInstance()
								.getGroupFromServer(groupId);
						// 更新本地数据
						EMGroupManager.getInstance().createOrUpdateLocalGroup(
								returnGroup);
						EMGroupManager.getInstance().addUsersToGroup(groupId,
								newMember);

						// Toasts, the dialog and finish must run on the main thread, so the
						// results are posted there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),"添加群成员成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(GroupListActivity.this,GrounpChatActivity.class);
								// The caller gets RESULT_OK only on success; a failure leaves this
								// screen open so the user can try again.
								setResult(Activity.RESULT_OK, intent);
								dismissProgressDialog();
								finish();
							}
						});
					} catch (final EaseMobException e) {
						

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),"添加群成员失败", Toast.LENGTH_SHORT).show();
								dismissProgressDialog();
							}
						});
						System.out.println("添加群成员失败的原因是：" + e.toString());
						e.printStackTrace();
					}
				}
			}).start();

			
			break;

		case R.id.img_search:
			String searchKey = edtSeach.getText().toString().trim();
			seachContactsBykey(searchKey);//模糊查找
			break;

		default:
			break;
		}
	}

	/**
	 * 按姓名关键字筛选成员
	 * @param key
	 */
	private void seachContactsBykey(String key) {
		// Matching is a plain substring test on the name over the sorted list, so results keep
		// pinyin order; an empty key matches every name and brings the full list back.
		List<GroupMember> groupMember2 = new ArrayList<GroupMember>();
		for (GroupMember member : groupMember) { //与用户搜索到的关键字相对应的信息提取出来
			if(member.getName().contains(key)){
				groupMember2.add(member);
			}
		}
		adapter.bindData(groupMember2);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置
		int position = adapter.getPositionForSection(s.charAt(0));
		// -1 means no member starts with that letter, and the list position is left unchanged.
		if (position != -1) {
			add_persion_listview.setSelection(position);
		}
	}

	/**
	 * 字符转化
	 * 
	 * @param contactsSortModelList
	 */
	private List<GroupMember> filledData(List<GroupMember> contactsSortModelList) {

		for (int i = 0; i < contactsSortModelList.size(); i++) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(contactsSortModelList
					.get(i).getName());

			// Only the first pinyin character decides the section; e.g. a name whose pinyin starts
			// with "z" becomes "Z", while one starting with a digit fails the [A-Z] test and gets
			// "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				contactsSortModelList.get(i).setSortLetters(
						sortString.toUpperCase());
			} else {
				contactsSortModelList.get(i).setSortLetters("#");
			}
		}
		return contactsSortModelList;

	}

	// 添加进度条
	private void showProgressDialog(String alert) {
		// A new dialog is only built when none is showing, so repeated taps do not stack dialogs.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(alert);
			progressDialog.show();
		}
	}
	// 关闭进度条
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// The reference is cleared so the next showProgressDialog builds a fresh dialog.
			progressDialog = null;
		}
	}
}
