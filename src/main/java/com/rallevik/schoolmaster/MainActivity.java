package com.rallevik.schoolmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.ActionBean;
import com.rallevik.schoolmaster.bean.Activity;
import com.rallevik.schoolmaster.bean.MailBoxListBean;
import com.rallevik.schoolmaster.bean.Operator;
import com.rallevik.schoolmaster.commun.db.MemberDBManager;
import com.rallevik.schoolmaster.commun.db.OperatorDBManager;
import com.rallevik.schoolmaster.fragment.CommunicationFragment;
import com.rallevik.schoolmaster.fragment.MasterWorksFragment;
import com.rallevik.schoolmaster.fragment.ParkDynamicEntranceFragment;
import com.rallevik.schoolmaster.fragment.PersonCenterFragment;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.ChooseClassResponse;
import com.rallevik.schoolmaster.newbeans.Operator2;
import com.rallevik.schoolmaster.newbeans.OperatorResponse2;
import com.rallevik.schoolmaster.newbeans.Stus;
import com.rallevik.schoolmaster.setting.RewardPointsActivity;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.PreferencesUtils;
import com.rallevik.schoolmaster.utils.SaveObjectUtil;
import com.rallevik.schoolmaster.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends NetWorkActivity implements View.OnClickListener, MasterWorksFragment.UnReaderHiteUpdate {

	@ViewInject(R.id.rb_parkdynamic_tab)
	private RadioButton rb_parkdynamic_tab;
	@ViewInject(R.id.rb_communication_tab)
	private RadioButton rb_communication_tab;
	@ViewInject(R.id.rb_master_work_tab)
	private RadioButton rb_master_work_tab;
	@ViewInject(R.id.rb_person_center_tab)
	private RadioButton rb_person_center_tab;
	@ViewInject(R.id.iv_new_communication)
	private ImageView iv_new_communication;
	@ViewInject(R.id.iv_new_master_work)
	private ImageView iv_new_master_work;
    @ViewInject(R.id.fl_main_view)
    private FrameLayout fl_main_view;
    
    private static final int PARKDYNAMIC_TAB = 0;  // 园所动态
    private static final int COMMUNICATION_TAB = 1; // 沟通交流
    private static final int MASTER_WORK_TAB = 2;   // 大师工作
    private static final int PERSON_CENTER_TAB = 3; // 个人中心

	public static final String TAG_KINDERGARTEN_DYNAMIC = "TAG_KINDERGARTEN_DYNAMIC";
	public static final String TAG_MASTER_MAILBOX = "TAG_MASTER_MAILBOX";
	
	private static final int REQUEST_CLASSES = 4;
	private static final int REQUEST_ADDRESS_LIST = 5;
	public static final int REQUEST_ACTION_INFO = 6;
	
	private ParkDynamicEntranceFragment parkDynamicEntranceFragment;
	private CommunicationFragment communicationFragment;
	private MasterWorksFragment masterWorksFragment;
	private PersonCenterFragment personCenterFragment;
	private List<String> unReaderMessTag = new ArrayList<String>();

    public MailBoxListBean mailboxList;
	
	private Fragment preFragment;
	private long mExitTime;  // 退出
	private UpdateIMStateReceiver updateIMStateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_main);
		createBroadcastReceiver();
		getActionInfo();
		getAddressList();
		addFragments();
		rb_parkdynamic_tab.setOnClickListener(this);
		rb_communication_tab.setOnClickListener(this);
		rb_master_work_tab.setOnClickListener(this);
		rb_person_center_tab.setOnClickListener(this);
		// A true exitAndDeleteGroup extra opens the communication tab instead of the default one.
		boolean exitAndDeleteGroup = getIntent().getBooleanExtra("exitAndDeleteGroup", false);
		if(exitAndDeleteGroup){
			switchTab(COMMUNICATION_TAB);
		} else {
			switchTab(PARKDYNAMIC_TAB);
		}
	}

	/**
	 * All four fragments are added, or reused when restored, and hidden in one transaction, so
	 * tab switches only toggle visibility and each fragment keeps its state. This must run before
	 * the first switchTab, which shows one of them.
	 */
	private void addFragments() {
		FragmentManager manager = this.getSupportFragmentManager();
		parkDynamicEntranceFragment = (ParkDynamicEntranceFragment) manager.findFragmentByTag("tab_park_dynamic");
		communicationFragment = (CommunicationFragment) manager.findFragmentByTag("tab_communication");
		masterWorksFragment = (MasterWorksFragment) manager.findFragmentByTag("tab_master_work");
		personCenterFragment = (PersonCenterFragment) manager.findFragmentByTag("tab_person_center");
		FragmentTransaction transaction = manager.beginTransaction();
		if (parkDynamicEntranceFragment == null) {
			parkDynamicEntranceFragment = new ParkDynamicEntranceFragment();
			transaction.add(R.id.fl_main_view, parkDynamicEntranceFragment, "tab_park_dynamic");
		}
		if (communicationFragment == null) {
			communicationFragment = new CommunicationFragment();
			transaction.add(R.id.fl_main_view, communicationFragment, "tab_communication");
		}
		if (masterWorksFragment == null) {
			masterWorksFragment = new MasterWorksFragment();
			transaction.add(R.id.fl_main_view, masterWorksFragment, "tab_master_work");
		}
		if (personCenterFragment == null) {
			personCenterFragment = new PersonCenterFragment();
			transaction.add(R.id.fl_main_view, personCenterFragment, "tab_person_center");
		}
		masterWorksFragment.setHiteUpdate(this);

		transaction.hide(parkDynamicEntranceFragment);
		transaction.hide(communicationFragment);
		transaction.hide(masterWorksFragment);
		transaction.hide(personCenterFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_parkdynamic_tab:
			switchTab(PARKDYNAMIC_TAB);
			break;
		case R.id.rb_communication_tab:
			switchTab(COMMUNICATION_TAB);
			break;
		case R.id.rb_master_work_tab:
			switchTab(MASTER_WORK_TAB);
			break;
		case R.id.rb_person_center_tab:
			switchTab(PERSON_CENTER_TAB);
			break;
		default:
			break;
		}
	}

	private void switchTab(int tabPosition) {
		// Fragment parkDynamicEntranceFragment 园所动态
		// Fragment communicationFragment 沟通交流
		// Fragment masterWorksFragment 大师工作
		// Fragment personCenterFragment 个人中心
		rb_parkdynamic_tab.setChecked(false);
		rb_communication_tab.setChecked(false);
		rb_master_work_tab.setChecked(false);
		rb_person_center_tab.setChecked(false);
		
		Fragment to;
		switch (tabPosition) {
		case PARKDYNAMIC_TAB:
			to = parkDynamicEntranceFragment;
			rb_parkdynamic_tab.setChecked(true);
			switchContent(preFragment, to);
			break;
		case COMMUNICATION_TAB:
			to = communicationFragment;
			rb_communication_tab.setChecked(true);
			switchContent(preFragment, to);
			break;
		case MASTER_WORK_TAB:
			to = masterWorksFragment;
			rb_master_work_tab.setChecked(true);
			switchContent(preFragment, to);
			break;
		case PERSON_CENTER_TAB:
			to = personCenterFragment;
			rb_person_center_tab.setChecked(true);
			switchContent(preFragment, to);
			break;
		default:
			break;
		}
	}

	private void switchContent(Fragment from, Fragment to) {
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

			// 从Fragment过渡到第一个显示的Fragment
			if (from == null) {
				transaction.show(to);
			} else {
				transaction.hide(from).show(to);
			}

		transaction.commitAllowingStateLoss();
		// The next switch hides whatever this call showed.
		preFragment = to;
	}
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch = false;
		// Back key-downs without repeat never reach super, so only the second press ends the
		// activity. Holding the key sends repeats, which are passed on to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// mExitTime starts at 0, so the first back press always shows the toast. A second
			// press within 2000 ms finishes, e.g. pressed at 10000 then at 11500 gives 1500, which
			// is not over 2000.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();

			}
		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The receiver stays registered from onCreate until onDestroy unregisters it.
	 */
	private void createBroadcastReceiver() {
		if (updateIMStateReceiver == null) {
			updateIMStateReceiver = new UpdateIMStateReceiver();
		}
		IntentFilter filter_update = new IntentFilter();
		filter_update.addAction(UpdateIMStateReceiver.UPDATE_IM_STATE_ACTION);
		registerReceiver(updateIMStateReceiver, filter_update);
	}
	/**
	 * 获取班级列表
	 */
	private void getCalsses() {
		sendConnection("KJ10005", new String[] { "OrgId", "TeacherId" },
				new String[] { GlobalConstant.ORGID,"" }, REQUEST_CLASSES, false,
				ChooseClassResponse.class);
	}

	private void getAddressList() {
		sendConnection("KJ10011",
				new String[] { "OrgId", "ClassId", "Stype" },
				new String[] { GlobalConstant.ORGID, "", "0" }, REQUEST_ADDRESS_LIST,
				false, OperatorResponse2.class);
	}

	public void getActionInfo() {
		sendConnection("KJ10036",
				new String[] { "Type", "Reserve1",
						"Reserve2", "Reserve3" }, new String[] { "1","","","" },
				REQUEST_ACTION_INFO, false,
				ActionBean.class);
	}
	
	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_ADDRESS_LIST:
			if (result != null && result instanceof OperatorResponse2) {
				MemberDBManager memberDb = new MemberDBManager(mContext);
				OperatorDBManager _operatorDb = new OperatorDBManager(mContext);
				OperatorResponse2 addressList = (OperatorResponse2) result;
				// A null operator list skips the file save and both database writes.
				if (addressList.getOperatorList() != null) {
					SaveObjectUtil.saveObject(mContext, addressList,
							"addressList.dat");
					ArrayList<Operator2> operatorList = addressList.getOperatorList();
					memberDb.addList(operatorList);
					List<Operator> datas = new ArrayList<Operator>();
					// Null entries are skipped. Only the first student of each operator is copied.
					// With no students, the student fields are set to empty strings.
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
							}else{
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
		case REQUEST_ACTION_INFO:
			// A null result reaches setupAction and clears the stored bean.
			ActionBean actionBean = (ActionBean) result;
			setupAction(actionBean);
			break;
		default:
			break;
		}
	}

	/**
	 * The application keeps the latest bean, or null when there is none. The refresh broadcast is
	 * sent for every non-null bean, even when no dialog is shown.
	 */
	private void setupAction(ActionBean actionBean) {
		if(actionBean == null){// 没有最新活动信息
			GlobleApplication.getInstance().setActionBean(null);
			return;
		}else{ 
			GlobleApplication.getInstance().setActionBean(actionBean);// 有最新活动信息
		}
		
		List<Activity> activities = actionBean.getActivityList();
		// 判断今天第一次登陆软件的时候才弹出活动框
		boolean isActionShow = PreferencesUtils.getInstance().isActionShow();
		sendUpdataPraiseBroad();
		// The dialog needs at least one activity and isActionShow true. The date is saved only
		// when the dialog is actually shown.
		if (activities != null && activities.size() > 0 && isActionShow) {
			PreferencesUtils.getInstance().saveCurrentDate();
			showActionDialog(actionBean);
		}
	}

	// 通知刷新点赞信息
	private void sendUpdataPraiseBroad() {
		Intent intent = new Intent("com.rallevik.schoolmaster.app.action_personcenterfragment");
		sendBroadcast(intent);
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case REQUEST_ADDRESS_LIST:
			showToast(errMsg);
			break;
		case REQUEST_ACTION_INFO:
			// On failure the stored bean is cleared, the same as for a null success result.
			GlobleApplication.getInstance().setActionBean(null);
			break;
		default:
			break;
		}
	}

	private void showActionDialog(final ActionBean actionBean) {
		final CustomDialog customDialog = new CustomDialog(mContext);
		View inflate = LayoutInflater.from(mContext).inflate(
				R.layout.action_custom_dialog, null);
		// The dialog is two thirds of the screen height, e.g. screenH 1920 gives 1280.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(GlobalConstant.screenH * 2) / 3);
		customDialog.setContentView(inflate, layoutParams);
		ImageView actionOff = ((ImageView) customDialog.findViewById(R.id.iv_off));
		ImageView actionShow = (ImageView) customDialog.findViewById(R.id.iv_action_show);
		TextView actionDo = (TextView) customDialog.findViewById(R.id.tv_button);
		actionOff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		
		actionDo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RewardPointsActivity.class);
				intent.putExtra("LATEST_ACTIVITY_URL", actionBean.getActivityUrl());
				startActivity(intent);
				customDialog.dismiss();
			}
		});
		DisplayImageOptions actionDialogOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_imageloader_loading_picture);
		// Reserve1 is used as the image address and is loaded only when non-null.
		if(actionBean.getReserve1()!=null){
			ImageLoaderUtil.getImageLoader().displayImage(
					actionBean.getReserve1(), actionShow, actionDialogOptions);
		}
			
		customDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (updateIMStateReceiver != null)
			unregisterReceiver(updateIMStateReceiver);
	}
	
	/**
	 * 更新通信模块的提示图标
	 */
	public class UpdateIMStateReceiver extends BroadcastReceiver {
		public static final String UPDATE_IM_STATE_ACTION = "com.rallevik.schoolmaster.chat.action.im.state";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals(UPDATE_IM_STATE_ACTION)) {
				// A missing extra reads as false and hides the badge.
				boolean communication_red_point_isShow = intent.getBooleanExtra("communication_red_point_isShow", false);
				if(communication_red_point_isShow){
					iv_new_communication.setVisibility(View.VISIBLE);
				}else{
					iv_new_communication.setVisibility(View.GONE);
				}
			}
		}
	}

	public void addUnreadMsgTag(String tag){
		// The contains check keeps each tag at most once, so one remove clears it.
		if(unReaderMessTag!=null && !unReaderMessTag.contains(tag)){
			unReaderMessTag.add(tag);
		}
	}
	
	public void moveUnreadMsgTag(String tag){
		if(unReaderMessTag!=null && unReaderMessTag.contains(tag)){
			unReaderMessTag.remove(tag);
		}
	}
	
	@Override
	public void setShowMsgHite(int count, String tag) {
		if(count>0){
			addUnreadMsgTag(tag);
		}else{
			moveUnreadMsgTag(tag);
		}
		if (unReaderMessTag!=null && unReaderMessTag.size()>0) {
			iv_new_master_work.setVisibility(View.VISIBLE);
		} else {
			iv_new_master_work.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClearUnReaderMsg() {
		// This empties the tags only; the badge changes on the next setShowMsgHite call.
		unReaderMessTag.clear();
	}
}
