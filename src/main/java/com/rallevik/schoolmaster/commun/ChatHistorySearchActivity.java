/*
 * Shows the stored conversation with one peer or group in a list and filters it by a search term.
 * onCreate reads the peer and sender identity from the intent, loads cached group members into
 * memberMap and builds MessageAdapter3 around them. It then starts background refreshes: a group
 * member download when isGroup and ORGID are set, a profile request for the sender, and one for
 * the peer in one-to-one chats. Each completion writes to the local databases, updates the
 * adapter's fields and calls refresh so the list redraws. The search icon passes the trimmed text
 * to the adapter, or "" when the field is empty or blank.
 */
package com.rallevik.schoolmaster.commun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chatuidemo.db.ChatDBManager;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.commun.db.MemberDBManager;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.GroupMember;
import com.rallevik.schoolmaster.newbeans.GroupMemberResponse;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.newbeans.UserDetailResponse;
import com.rallevik.schoolmaster.service.GroupMemberService;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 聊天记录查找功能实现
 */
public class ChatHistorySearchActivity extends NetWorkActivity {

	private ListView listView;
	private ImageView searchIv, cleanIv;
	private EditText searchEt;

	/**
	 * Last submitted search term; it is "" when the field was empty or held only whitespace.
	 */
	private String searchEtContent = "";
	private MessageAdapter3 adapter;
	private String _toUserID, _toUserName, _toUserIcon, _fromUserID,
			_fromUserName, _fromUserIcon;
	private InputMethodManager manager;
	public String playMsgId;
	private ChatDBManager chatDb;
	private boolean isGroup;
	private MemberDBManager memberDb;
	/** How many more times a failed member load is tried again while the screen is open. */
	private int memberLoadRetries = 3;

	/**
	 * Request codes passed to sendConnection and routed back to onSuccess to tell the two
	 * "KJ10001" lookups apart.
	 */
	public final int REQUEST_INFO_DETAIL_FROM_USER = 1;
	public final int REQUEST_INFO_DETAIL_TO_USER = 2;
	private List<GroupMember> groupMember = new ArrayList<GroupMember>();
	/**
	 * Keyed by person id. This same instance is handed to the adapter and refilled in place by
	 * getMemberDataFromDB.
	 */
	private Map<String, GroupMember> memberMap = new LinkedHashMap<String, GroupMember>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_search_layout);
		setTitleText(true, UIUtils.getString(R.string.tv_chat_log_find));
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		chatDb = new ChatDBManager(this);
		memberDb = new MemberDBManager(this);
		// Runs before the adapter is built, so cached members are in memberMap from the first
		// draw.
		getMemberDataFromDB();
		Intent intent = getIntent();
		if (intent != null) {
			_toUserID = intent.getStringExtra("_toUserID");
			_toUserName = intent.getStringExtra("_toUserName");
			_toUserIcon = intent.getStringExtra("_toUserIcon");
			_fromUserID = intent.getStringExtra("_fromUserID");
			_fromUserName = intent.getStringExtra("_fromUserName");
			_fromUserIcon = intent.getStringExtra("_fromUserIcon");
			isGroup = intent.getBooleanExtra("isGroup", false);

		}
		listView = (ListView) findViewById(R.id.list);
		searchEt = (EditText) findViewById(R.id.et_search);
		cleanIv = (ImageView) findViewById(R.id.iv_clean_search);
		searchIv = (ImageView) findViewById(R.id.img_search);
		cleanIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEt.setText("");
				cleanIv.setVisibility(View.GONE);
			}
		});

		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s))
					cleanIv.setVisibility(View.VISIBLE);
				else
					cleanIv.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		searchIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(searchEt.getText().toString())
						|| TextUtils.isEmpty(searchEt.getText().toString()
								.trim()))
					searchEtContent = "";
				else
					searchEtContent = searchEt.getText().toString().trim();
				// Filtering happens only when the icon is tapped; typing only toggles the clean
				// button.
				adapter.refreshForSearch(searchEtContent);
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				// Returning false leaves the touch to the list, so scrolling still works after the
				// keyboard is hidden.
				return false;
			}
		});
		// The names and icons come from the intent and may be null here; onSuccess replaces them
		// once the profile requests return.
		adapter = new MessageAdapter3(this, _toUserID, 1,
				ImageLoaderUtil.getImageLoader(),
				ImageLoaderUtil.getUserImageOptions(), _fromUserName,
				_fromUserIcon, _toUserName, _toUserIcon, memberMap);
		listView.setAdapter(adapter);
		adapter.refresh();
		goToListViewBottom();

		if (!TextUtils.isEmpty(GlobalConstant.ORGID) && isGroup)
			new LoadGroupMemberTask().executeOnExecutor(GlobleApplication
					.getInstance().es);

		if (!TextUtils.isEmpty(_fromUserID)) {
			getFromPersonInfo(_fromUserID);
		}
		if (!TextUtils.isEmpty(_toUserID) && !isGroup) {
			getToPersonInfo(_toUserID);
		}
	}

	private void getMemberDataFromDB() {
		groupMember = memberDb.queryAllGroupMember();
		// A null or empty query leaves memberMap unchanged. Otherwise the map is cleared and
		// rebuilt, and if an id appears twice the later member wins.
		if (groupMember != null && groupMember.size() > 0) {
			memberMap.clear();
			for (GroupMember member : groupMember) {
				memberMap.put(member.getPersonId(), member);
			}
		}
	}

	private void getFromPersonInfo(String personId) {
		// UserCode is sent empty, so the lookup depends on PersonId alone.
		sendConnection("KJ10001", new String[] { "UserCode", "PersonId" },
				new String[] { "", personId }, REQUEST_INFO_DETAIL_FROM_USER,
				false, UserDetailResponse.class);
	}

	private void getToPersonInfo(String personId) {
		sendConnection("KJ10001", new String[] { "UserCode", "PersonId" },
				new String[] { "", personId }, REQUEST_INFO_DETAIL_TO_USER,
				false, UserDetailResponse.class);
	}

	private void goToListViewBottom() {
		// Jumps to the last row after 300 ms; if the adapter is still empty by then, nothing
		// happens.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (adapter != null && adapter.getCount() > 0) {
					listView.setSelection(adapter.getCount() - 1);
				}
			}
		}, 300);
	}

	@Override
	public void showToast(String toastStr) {
		Toast toast = Toast.makeText(getApplicationContext(), toastStr,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// 隐藏键盘
	private void hideKeyboard() {
		// Acts only when the soft input mode is not state-hidden and some view has focus, since
		// hideSoftInputFromWindow needs that view's window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 加载群成员列表网络访问
	 * 
	 */
	private class LoadGroupMemberTask extends
			AsyncTask<Void, Void, GroupMemberResponse> {
		/** 请求返回结果 */
		private ArrayList<GroupMember> ItemList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GroupMemberResponse doInBackground(Void... params) {
			GroupMemberResponse groupMemberResponse = GroupMemberService
					.getGroupMember("", GlobalConstant.ORGID);
			return groupMemberResponse;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(GroupMemberResponse result) {
			super.onPostExecute(result);
			// A null response or any code other than "0000" starts a new task at once, up to
			// memberLoadRetries times and not once the screen is finishing.
			if (result != null) {
				// Success means rspCode "0000". A successful reply with an empty list changes
				// nothing and is not retried.
				if ("0000".equals(result.getRspCode())) {
					ItemList = result.getItemList();
					if (ItemList != null && ItemList.size() > 0) {
						for (GroupMember member : ItemList) {
							// Members are added to the database one at a time, then the map is
							// rebuilt from the whole table, so it also keeps rows cached earlier.
							memberDb.add(member);
						}
						getMemberDataFromDB();
						adapter.setMemberMap(memberMap);
						if (adapter != null)
							adapter.refresh();
					}
				} else if (memberLoadRetries-- > 0 && !isFinishing()) {
					new LoadGroupMemberTask()
							.executeOnExecutor(GlobleApplication.getInstance().es);
				}
			} else if (memberLoadRetries-- > 0 && !isFinishing()) {
				new LoadGroupMemberTask()
						.executeOnExecutor(GlobleApplication.getInstance().es);
			}
		}
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_INFO_DETAIL_FROM_USER:
			UserDetailResponse userDetail = (UserDetailResponse) result;
			if (userDetail != null && userDetail.getPerson() != null) {
				Person p = userDetail.getPerson();
				String name = "", picture = "";
				// Name and picture replace the held values only when non-empty. The database
				// update still receives "" for any that are missing.
				if (!TextUtils.isEmpty(p.getName())) {
					name = p.getName();
					_fromUserName = name;
				}
				if (!TextUtils.isEmpty(p.getPicture())) {
					picture = p.getPicture();
					_fromUserIcon = picture;
				}
				chatDb.updateFromnameAndIconById(_fromUserID, name, picture);
				if (adapter != null) {
					adapter.set_fromUserIcon(_fromUserIcon);
					adapter.set_fromUserName(_fromUserName);
					adapter.refresh();
				}
			}
			break;

		case REQUEST_INFO_DETAIL_TO_USER:
			UserDetailResponse toUserInfo = (UserDetailResponse) result;
			if (toUserInfo != null && toUserInfo.getPerson() != null) {
				Person p = toUserInfo.getPerson();
				String name = "", picture = "", tel = "";
				if (!TextUtils.isEmpty(p.getName())) {
					name = p.getName();
					_toUserName = name;
				}
				if (!TextUtils.isEmpty(p.getPicture())) {
					picture = p.getPicture();
					_toUserIcon = picture;
				}
				// The phone number goes only to the database, not to the adapter.
				if (!TextUtils.isEmpty(p.getTel())) {
					tel = p.getTel();
				}
				chatDb.updateTonameAndIconById(_toUserID, name, picture, "",
						tel);
				if (adapter != null) {
					adapter.set_toUserIcon(_toUserIcon);
					adapter.set_toUserName(_toUserName);
					adapter.refresh();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Failures of either profile request are ignored, and the list keeps the names and icons from
	 * the intent.
	 */
	@Override
	public void onFailure(String errMsg, Object result, int where) {
	}
}
