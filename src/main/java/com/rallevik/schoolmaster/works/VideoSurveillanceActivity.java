/*
 * Hosts two tabs in fragment_view: the video list fragment, fed by request ZB00006, and the camera
 * management fragment. On create it loads the unfiltered list, asks ZB00008 for the 360 usid and
 * push key, stores the usid and starts the Qihoo360Camera SDK, and may jump straight to the camera
 * tab. isOpenTime is true while the video tab is checked; it decides which screen the title's
 * right button opens and whether list replies are shown. The first non-empty reply fixes the
 * drop-down of locations, headed by a "全部" entry, which the title's centre button opens to reload
 * a filtered list. replaceFragment hides the fragment recorded in preFragment and shows or adds
 * the next one.
 */
package com.rallevik.schoolmaster.works;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qihoo.jia.Qihoo360Camera;
import com.qihoo.jia.QihooCallback;
import com.qihoo.jia.entity.UserToken;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.VideoClassAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.Camera;
import com.rallevik.schoolmaster.bean.Data;
import com.rallevik.schoolmaster.bean.UsidAndSnTokenbean;
import com.rallevik.schoolmaster.bean.Video;
import com.rallevik.schoolmaster.bean.VideoListBean;
import com.rallevik.schoolmaster.fragment.CameraManageFragment;
import com.rallevik.schoolmaster.fragment.VideoSurveillanceFragment;
import com.rallevik.schoolmaster.mybase.BaseFragment;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.DialogUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.ArrayList;

/**
 * 视频监控界面
 */
public class VideoSurveillanceActivity extends NetWorkActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * The last fragment passed to replaceFragment; it is hidden on the next switch.
	 */
	private Fragment preFragment;
	/**
	 * A new window is made each time the drop-down opens; the reference lets a second click, a tab
	 * change or onDestroy close it.
	 */
	private PopupWindow popupWindow;

	@ViewInject(R.id.fragment_view)
	private FrameLayout fragment_view;
	@ViewInject(R.id.rg_tab)
	private RadioGroup rg_tab;
	//下拉图标
	@ViewInject(R.id.title_iv_to_right_of_title)
	private ImageView title_iv_to_right_of_title;
	@ViewInject(R.id.center_layout)
	private LinearLayout center_layout;
	
	// 请求视频监控数据
	public final int REQUEST_VIDEO_SERVEILLANCE_LIST = 1;
	// 请求360Usid
	public final int REQUEST_360_USID = 2;
	//视频监控页面实例
	VideoSurveillanceFragment vsFragment;
	//摄像头管理实例
	CameraManageFragment cMFragment;
	//视频列表数据
	private ArrayList<Video> videoList;
	//是否第一次请求视图列表
	private boolean firstLoad = true;
	//是否显示开放时段界面
	private boolean isOpenTime = true;
	//是否有区域数据
	private boolean hasArea = false;
	//添加区域请求
	public final static int REQUEST_ADD_AREA_INTENT = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_surveillance);
		setTitleText(true, UIUtils.getString(R.string.video_surveillance));
		setTitleRigthIcon(true, R.drawable.ic_video_setting);
		// The listener is set before the check below, so the jump to the camera tab runs
		// onCheckedChanged like a user tap.
		rg_tab.setOnCheckedChangeListener(this);
		Intent intent = getIntent();
		//加载视频监控数据
		loadVideoList("","0");
		//获取360数据
		get360Data();
		// When forwarded, the camera tab is checked after the list request was sent, so isOpenTime
		// is false and onSuccess drops that reply.
		if (intent != null) {
			boolean timeControlForward = intent.getBooleanExtra("timeControlForward", false);
			if(timeControlForward){
				//开放时段控制跳转设置界面
				rg_tab.check(R.id.rb_camera_manage);
			}
		}

	}

	@Override
	protected void clickCenterLayout(View view) {
		super.clickCenterLayout(view);
		// hasArea becomes true only with the first non-empty list, so before that the centre click
		// does nothing.
		if(hasArea){
			if (popupWindow != null && popupWindow.isShowing()) {
				dismissPopupWindow();
			} else {
				// Opening turns the arrow from 0 to 180 degrees; the dismiss listener below turns
				// it from 90 back to 0.
				popupWindow = DialogUtil.showPopDialog(mContext, R.layout.pw_video_list_filter);
				//下拉图标动画
				ObjectAnimator.ofFloat(title_iv_to_right_of_title, "rotation", 0, 180).setDuration(500).start();
				ListView lv_class = (ListView) popupWindow.getContentView().findViewById(R.id.lv_class);
				// The adapter gets videoList with "全部" at index 0, so the tapped position indexes
				// videoList directly; "全部" reloads with LocationId "" and type "0", the same as
				// onCreate.
				lv_class.setAdapter(new VideoClassAdapter(mContext, videoList));
				popupWindow.showAsDropDown(view, 0, 0);
				lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dismissPopupWindow();
						if (videoList != null && videoList.get(position) != null) {
							loadVideoList(videoList.get(position).getLocationId(), videoList.get(position).getLocationType());
						}
					}
				});
				//PopupWindow关闭监听
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						ObjectAnimator.ofFloat(title_iv_to_right_of_title, "rotation", 90, 0).setDuration(500).start();
					}
				});

			}
		}
	}
	
	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		// On the video tab the right button opens open-time control; on the camera tab it opens
		// area naming for a result.
		if (isOpenTime) {
			//开放时段控制设置
			startActivity(new Intent(mContext, VideoOpenTimeControlActivity.class));
		} else {
			//摄像头设置界面
			startActivityForResult(new Intent(mContext, ModifyAreaNameActivity.class), REQUEST_ADD_AREA_INTENT);
		}
	}
	
	/**
	 * 加载视频监控
	 */
	private void loadVideoList(String LocationId, String  locationType) {
		// The reply comes back to onSuccess or onFailure under REQUEST_VIDEO_SERVEILLANCE_LIST.
		sendConnection("ZB00006", new String[] { "OrgId", "LocationId", "locationType", "PersonType" },
				new String[] { GlobalConstant.ORGID, LocationId, locationType, "1" }, REQUEST_VIDEO_SERVEILLANCE_LIST, true,
				VideoListBean.class);
	}

	@Override
	public void onSuccess(Object result, int where) {

		switch (where) {
		//请求视频列表监控
		case REQUEST_VIDEO_SERVEILLANCE_LIST:
			// While the camera tab is checked the reply leaves it shown; checking the video tab
			// loads the list again.
			if (!isOpenTime) {
				break;
			}
			if (result == null || !(result instanceof VideoListBean)) {
				//显示空页面
				showEmptyPage();
				break;
			}
			
			VideoListBean response = (VideoListBean) result;
			ArrayList<Video> videoListBean = response.getVideoList();
			if (videoListBean == null || videoListBean.isEmpty()) {
				//显示空页面
				showEmptyPage();
				break;
			}
			// videoList is a copy of videoListBean, so the "全部" entry at index 0 stays out of
			// the fragment's list. Later loads, filtered ones included, leave
			// videoList as it is, so the drop-down keeps the first set of locations.
			if (firstLoad) {
				videoList = new ArrayList<Video>(videoListBean);
				//在列表中添加一条全部数据
				Video video = new Video();
				video.setLocationId("");
				video.setLocationName("全部");
				video.setLocationType("0");
				videoList.add(0,video);
				// From here on the drop-down can open, and later empty replies no longer clear
				// hasArea.
				hasArea = true;
				firstLoad = false;
			}
			// The arrow shows only for a non-empty list; showEmptyPage hides it.
			setTitleIcon(true, R.drawable.ic_down_white);
			// The first non-empty reply creates the fragment; later ones, or any after an empty
			// page has set vsFragment, go through dataRefresh.
			if (vsFragment == null) {
				//视频监控页面
				vsFragment = new VideoSurveillanceFragment(videoListBean);
				replaceFragment(vsFragment);
			} else {
				//数据刷新
				dataRefresh(videoListBean);
			}
			
			break;
		//请求360 权限
		case REQUEST_360_USID:
			if (result == null || !(result instanceof UsidAndSnTokenbean)) {
				break;
			}
			UsidAndSnTokenbean response360 = (UsidAndSnTokenbean) result;
			// The usid is kept in PersonInfoCache before the SDK is started with it and the push
			// key.
			PersonInfoCache personInfoCache = new PersonInfoCache(mContext);
			personInfoCache.Usid = response360.getUsid();
			personInfoCache.save();
			//360摄像头初始化
			init360Camera(response360.getUsid(), response360.getPushKey());
			break;
		default:
			break;
		}

	}
	
	/**
	 * Replaces the list with a fresh fragment holding no data, so adding areas and cameras can
	 * start from there.
	 */
	private void showEmptyPage(){
		//显示空列表,进行添加区域,摄像头
		vsFragment = new VideoSurveillanceFragment(null);
		setTitleIcon(false, R.drawable.ic_down_white);
		if(firstLoad){
			//空的时候"全部" 区域 不显示
			hasArea = false;
			
		}
		replaceFragment(vsFragment);
	}

	@Override
	public void onFailure(String errMsg,Object result, int where) {
		switch (where) {
		case REQUEST_VIDEO_SERVEILLANCE_LIST:
			// A failed list load shows the empty page only while the video tab is checked.
			if (isOpenTime) {
				showEmptyPage();
			}
			break;
		case REQUEST_360_USID:
			LogUtils.i("VideoSurveillanceActivity_onFailure_REQUEST_360_USID : " + errMsg);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 请求360 usid和pushkey
	 */
	private void get360Data() {
		sendConnection("ZB00008", new String[] { "PersonId", "ActionType"}, new String[] {
				GlobalConstant.PERSON_ID, "1"}, REQUEST_360_USID, false, UsidAndSnTokenbean.class);
	}
	
	/**
	 * 接入360摄像头
	 */
	private void init360Camera(String usid,String pushkey) {

		UserToken userToken = new UserToken();
		userToken.setAppId(GlobalConstant.APP_ID_FOR_360);
		userToken.setAppSdkKey(GlobalConstant.APP_SDK_KEY_FOR_360);
		userToken.setUid(GlobalConstant.PERSON_ID);
		userToken.setUsid(usid);
		userToken.setPushKey(pushkey);
		// The callback sets APP_SDK_FOR_360_INIT only for error code 0, and onDestroy calls
		// destroy() only when it is set.
		Qihoo360Camera.init(this.getApplication(), userToken, new QihooCallback() {

			@Override
			public void onErrorMsg(int errorCode, String errorMsg, Object... args) {
				LogUtils.i("Qihoo360Camera ---errorCode:" + errorCode + "  errorMsg:" + errorMsg);
				if (errorCode == 0) {
					GlobalConstant.APP_SDK_FOR_360_INIT = true;
				} else {
					GlobalConstant.APP_SDK_FOR_360_INIT = false;
				}
			}
		});

		// 清除SDK的部分功能标志位
		Qihoo360Camera.functionFlag &= ~2;
		// With both lines, a functionFlag of 7 becomes 4.
		Qihoo360Camera.functionFlag &= ~1;
	}

	/**
	 * Fragment布局切换
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Checking the video tab always reloads the unfiltered list, not the last location chosen
		// in the drop-down.
		if (checkedId == R.id.rb_video_list) {
			//请求视频列表数据
			loadVideoList("","0");
			isOpenTime = true;
			setTitleRigthIcon(true, R.drawable.ic_video_setting);
			if(hasArea){
				//如果有区域 ,下拉列表图片显示
				setTitleIcon(true, R.drawable.ic_down_white);
			}
		} else if (checkedId == R.id.rb_camera_manage) {
			// The drop-down only serves the video tab, so it is closed on leaving it.
			dismissPopupWindow();
			setTitleRigthIcon(true, R.drawable.ic_edit_pencil);
			//摄像头管理列表中 下拉图片不显示
			setTitleIcon(false, R.drawable.ic_down_white);
			isOpenTime = false;
			// The camera fragment is created once and reused on every later switch.
			if (cMFragment == null) {
				//摄像头管理列表界面
				cMFragment = new CameraManageFragment();
			}

			replaceFragment(cMFragment);
		}
	}

	/**
	 * 切换界面切换
	 * 
	 * @param fragment
	 *            要显示界面
	 */
	public void replaceFragment(BaseFragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A fragment not yet added is added, hiding the previous one if there is one; an added
		// fragment is only shown, with the previous one hidden.
		if (!fragment.isAdded()) {// 先判断是否被add过
			if (preFragment == null) {
				transaction.add(R.id.fragment_view, fragment);
			} else if (preFragment == fragment) {
				transaction.hide(preFragment).show(fragment);
			} else {
				transaction.hide(preFragment).add(R.id.fragment_view, fragment);
			}
		} else {
			if (preFragment == null) {
				transaction.show(fragment);
			} else {
				transaction.hide(preFragment).show(fragment);
			}
		}
		transaction.commit();
		// Recorded after the commit, so the next call knows which fragment to hide.
		preFragment = fragment;
	}
	
	/**
	 * 视频列表数据刷新
	 * @param videoListBean 视频列表数据
	 */
	private void dataRefresh(ArrayList<Video> videoListBean){
		// The new data goes to the existing fragment, which is then brought back to the front.
		if(vsFragment != null){
			vsFragment.onRefresh(videoListBean);
			replaceFragment(vsFragment);	
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {

			// A named new area becomes a Data of type "2" with one placeholder camera named
			// "添加摄像头"; it is passed on only if the camera fragment already exists.
			if (requestCode == REQUEST_ADD_AREA_INTENT) {
				//添加区域
				String pubAreaName = data.getStringExtra("PubAreaName");
				String AreaId = data.getStringExtra("AreaId");
				if (!TextUtils.isEmpty(pubAreaName)) {
					//有区域名
					Data newArea = new Data();
					newArea.setDataType("2");
					newArea.setName(pubAreaName);
					newArea.setId(AreaId);
					ArrayList<Camera> cameraList = new ArrayList<Camera>();
					Camera camera = new Camera();
					camera.setCameraName("添加摄像头");
					cameraList.add(camera);
					newArea.setCameraList(cameraList);
					//刷新添加区域
					if(cMFragment != null){
						cMFragment.onRefresh(newArea);
					}
				} 
			}
		}
	}

	/** 关闭下拉PopupWindow */
	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the drop-down and, if the SDK started, shuts it down along with the screen.
		dismissPopupWindow();
		if(GlobalConstant.APP_SDK_FOR_360_INIT)
		Qihoo360Camera.destroy();
	}

}
