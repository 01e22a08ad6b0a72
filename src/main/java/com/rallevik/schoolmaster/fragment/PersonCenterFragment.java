/*
 * Drives a personal-centre settings screen: when the fragment is shown again it requests points
 * and sugar counts through the inherited sendConnection, and onSuccess routes each reply by its
 * request code into text views. The sugar reply also stores the totals that goToSweetHouse later
 * passes on. A broadcast receiver registered in onCreate and unregistered in onDestroy refreshes
 * the latest-activity red dot and title from the application-wide ActionBean. Clicks either launch
 * settings activities or open the cache-clearing or logout popup. Both popups share popupWindow,
 * which dismissPopupWindow closes and clears.
 */
package com.rallevik.schoolmaster.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.rallevik.schoolmaster.LoginActivity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.ActionBean;
import com.rallevik.schoolmaster.bean.Activity;
import com.rallevik.schoolmaster.bean.GetJiFenBean;
import com.rallevik.schoolmaster.bean.PowderedSugarBean;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.setting.NotificationActivity;
import com.rallevik.schoolmaster.setting.PersonalInfoActivity;
import com.rallevik.schoolmaster.setting.RewardPointsActivity;
import com.rallevik.schoolmaster.setting.SafeSettingActivity;
import com.rallevik.schoolmaster.setting.SweetHouseActivity;
import com.rallevik.schoolmaster.setting.VersionUpdateActivity;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.DataCleanManager;
import com.rallevik.schoolmaster.utils.DialogUtil;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.SaveObjectUtil;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.view.CustomDialog;
import com.rallevik.schoolmaster.widget.CircleImageView;

import java.io.File;
import java.util.List;

/**
 * 个人中心的界面
 */
public class PersonCenterFragment extends NetWorkFragment implements View.OnClickListener {

    /**
     * These injected views are used directly in onCreate by initListener and the cache and version
     * labels, so injection must be complete before onCreate runs.
     */
    @ViewInject(R.id.person_info)
    private RelativeLayout person_info;                     //个人信息管理
    @ViewInject(R.id.rewards_points)
    private TextView rewards_points;                        //积分

    @ViewInject(R.id.rl_sweet_house)
    private RelativeLayout rl_sweet_house;                  //甜蜜小屋
    @ViewInject(R.id.tv_powdered_sugar_number)
    private TextView tv_powdered_sugar_number;              //糖粉的数量
    @ViewInject(R.id.rl_rewards_points_activity)
    private RelativeLayout rl_rewards_points_activity;      //奖励积分活动

    @ViewInject(R.id.setting_notification)
    private RelativeLayout setting_notification;            //通知设置
    @ViewInject(R.id.setting_safe)
    private RelativeLayout setting_safe;                    //安全设置
    @ViewInject(R.id.clear_cache)
    private RelativeLayout clear_cache;                     //清除缓存
    @ViewInject(R.id.setting_update_grade)
    private RelativeLayout setting_update_grade;            //版本检测更新
    @ViewInject(R.id.logout)
    private Button logout;                                  //退出登陆
    @ViewInject(R.id.img_head)
    private CircleImageView img_head;                       //头像
    @ViewInject(R.id.person_name)
    private TextView person_name;                           //校长名字
    @ViewInject(R.id.tv_cache_size)
    private TextView tv_cache_size;                         //缓存大小
    @ViewInject(R.id.tv_version_number)
    private TextView tv_version_number;                     //版本号
    @ViewInject(R.id.tv_rewards_points)
    private TextView tv_rewards_points;                     //积分活动标题
    @ViewInject(R.id.iv_red_hot)
    private ImageView iv_red_hot;                           //最新活动的小红点
    /**
     * Created and registered in createBroadcastReceiver; onDestroy unregisters it only when it is
     * non-null.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Shared by the logout and clear-cache popups; opening one replaces the reference to whichever
     * popup was shown before.
     */
    private PopupWindow popupWindow;                        //弹出框
    private PersonInfoCache personInfoCache;                //个人信息的缓存
    private File cacheDir;                                  //缓存路径
    /**
     * Both sugar totals stay null until the first successful sugar reply, so opening the sweet
     * house before that passes null extras.
     */
    private String totalPowderedSugar;                      //总的糖粉数量
    private String totalTodayPowderedSugar;                 //今日总的糖粉数量
    /**
     * Starts as "0" and is overwritten by every successful sugar reply.
     */
    private String upperLimit = "0";                          //上限

    /**
     * Request codes are echoed back as the where argument of onSuccess and onFailure, so they must
     * differ to keep the two replies apart.
     */
    private final static int REQUEST_POWDERED_SUGAR = 40001;
    private static final int JIFEN_REQUEST=40002;


    @Override
    protected int createViewByLayoutId() {
        return R.layout.setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleLeftIcon(false, R.drawable.ic_back);     //设置左侧图标
        setTitleText(true, UIUtils.getString(R.string.tv_person_center));

        initListener();
        createBroadcastReceiver();
        // Only the "kbtc_other_image" subfolder of the image loader's cache directory is measured
        // here and emptied by the clear-cache popup.
        cacheDir = StorageUtils.getCacheDirectory(mContext);
        cacheDir = new File(cacheDir,"kbtc_other_image");
        if (cacheDir != null) {
            tv_cache_size.setText(DataCleanManager.getCustomCacheSize(cacheDir));
        }
        // The version label is filled once at creation and is not refreshed afterwards.
        tv_version_number.setText(CommonUtils.getVersionName(mContext));
    }

    //创建广播接收者的实例
    private void createBroadcastReceiver() {
        // Only the app's own personcenterfragment action triggers a refresh; setActionData reads
        // its data from GlobleApplication, not from the intent.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.rallevik.schoolmaster.app.action_personcenterfragment".equals(action)) {
                    setActionData();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rallevik.schoolmaster.app.action_personcenterfragment");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    //设置最新活动的小红点
    private void setActionData() {
        // With no ActionBean nothing changes on screen. A null or empty activity list hides the
        // red dot, and any other list shows it.
        ActionBean actionBean = GlobleApplication.getInstance().getActionBean();
        if (actionBean != null) {
            List<Activity> activities = actionBean.getActivityList();
            if (activities == null || activities.size() == 0) {
                iv_red_hot.setVisibility(android.view.View.INVISIBLE);
                return;
            }
            iv_red_hot.setVisibility(View.VISIBLE);
            // If no activity has priority "0", the empty title clears the label.
            String title="";
            for (int i = 0; i < activities.size(); i++) {
                // The loop does not stop at the first match, so the last priority-"0" activity
                // wins. For priorities ["1","0","0"] the third title is shown.
                if ("0".equals(activities.get(i).getPriority())) {
                    title = activities.get(i).getTitle();
                }
            }
            tv_rewards_points.setText(title);
        }
    }

    //监听器
    private void initListener() {
        // Every row routes to the same onClick, which tells them apart by view id; rows left out
        // here do nothing when tapped.
        person_info.setOnClickListener(this);
        rl_sweet_house.setOnClickListener(this);
        rl_rewards_points_activity.setOnClickListener(this);
        setting_notification.setOnClickListener(this);
        setting_safe.setOnClickListener(this);
        setting_update_grade.setOnClickListener(this);
        clear_cache.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes points, personal info, sugar and cache size each time a hidden fragment is
        // shown again; isAdded guards against calls when the fragment has no host, since the reply
        // handlers use getResources.
        if (!hidden&&isAdded()) {
            getJiFen();
            getPersonInfo();                                        //得到个人信息
            getPowderedSugar();
            if (cacheDir != null) {
                tv_cache_size.setText(DataCleanManager.getCustomCacheSize(cacheDir));
            }
        }
    }

    private void getPersonInfo() {
        // A new PersonInfoCache is built on every call, so the values shown are the ones stored at
        // that moment.
        personInfoCache = new PersonInfoCache(mContext);
        // The avatar is only reloaded when a picture is stored, so an empty value leaves the
        // previous image in place.
        if (!TextUtils.isEmpty(personInfoCache.Picture)) {
            ImageLoaderUtil.getImageLoader().displayImage(personInfoCache.Picture, img_head,
                    GlobleApplication.getInstance().options);
        }
        person_name.setText(personInfoCache.Name);
    }

    //得到糖粉的数量
    private void getPowderedSugar() {
        // The three parameter names pair by position with the three values, and StuPersonId is
        // sent empty.
        sendConnection("TG10011", new String[]{"Type", "PersonId", "StuPersonId"},
                new String[]{"1", GlobalConstant.PERSON_ID, ""}, REQUEST_POWDERED_SUGAR, false, PowderedSugarBean.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the cached name and avatar are reread on resume; points and sugar wait for
        // onHiddenChanged.
        getPersonInfo();                //个人信息
    }

    /**得到积分分
     *
     */
    private void getJiFen()
    {
        // RoleId is sent as "1", paired by position with the parameter names like every other
        // sendConnection call here.
        sendConnection("JF10001", new String[] { "PersonId", "RoleId" }, new String[] {
                        GlobalConstant.PERSON_ID, "1" }, JIFEN_REQUEST, false,
                GetJiFenBean.class);
    }

    @Override
    public void onSuccess(Object result, int where) {
        // 成功回调
        switch (where) {
            case REQUEST_POWDERED_SUGAR://得到糖粉的数量
                // A reply of any other type is ignored, so the label and the stored totals keep
                // their earlier values.
                if (result != null && result instanceof PowderedSugarBean) {
                    PowderedSugarBean psBean=(PowderedSugarBean) result;
                    tv_powdered_sugar_number.setText("糖粉: "+psBean.getSugarNum());
                    totalPowderedSugar=psBean.getSugarNum();
                    totalTodayPowderedSugar=psBean.getTodaySugar();
                    // upperLimit is replaced by whatever the bean holds, including null.
                    upperLimit=psBean.getUpperLimit();
                }
                break;
            //奖励积分
            case JIFEN_REQUEST:
                if(result!=null&&result instanceof GetJiFenBean)
                {
                    GetJiFenBean jiFenBean=(GetJiFenBean)result;
                    // Without this, String.valueOf would turn a null score into the text "null";
                    // here a missing score shows as 0.
                    if(jiFenBean.getJiFen()==null)
                    {
                        jiFenBean.setJiFen("0");
                    }
                    rewards_points.setText(String.format(getResources().getString(R.string.setting_score), String.valueOf(jiFenBean.getJiFen())));
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, Object result, int where) {
        // Failures are ignored for both requests, so the labels keep the last successful values.
        switch (where) {
            case REQUEST_POWDERED_SUGAR://得到糖粉的数量
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // 点击事件
        switch (v.getId()) {
            case R.id.person_info:
                //个人信息管理
                Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_notification:
                //通知设置
                Intent notificationIntent = new Intent(mContext, NotificationActivity.class);
                startActivity(notificationIntent);
                break;
            case R.id.rl_sweet_house:
                //甜蜜小屋
                goToSweetHouse();
                break;
            case R.id.rl_rewards_points_activity:
                //奖励积分的活动
            {
                // With no ActionBean or an empty activity URL, a one-button "not started yet"
                // dialog is shown and nothing opens. Otherwise the URL goes to
                // RewardPointsActivity under the extra "LATEST_ACTIVITY_URL".
                ActionBean actionBean = GlobleApplication.getInstance().getActionBean();
                if (actionBean == null || TextUtils.isEmpty(actionBean.getActivityUrl())) {
                    CustomDialog dialog=new CustomDialog(mContext);
                    dialog.setModel(0);
                    dialog.setMessage("活动尚未开始，敬请期待！");
                    dialog.setLeftBtnListener("确定",null);
                    dialog.show();
                    return;
                }
                Intent intent2=new Intent(getActivity(),RewardPointsActivity.class);
                intent2.putExtra("LATEST_ACTIVITY_URL",actionBean.getActivityUrl());
                startActivity(intent2);
            }
                break;
            case R.id.setting_safe://安全设置
                Intent safesettingIntent = new Intent(mContext, SafeSettingActivity.class);
                startActivity(safesettingIntent);
                break;
            case R.id.clear_cache://清除缓存
                showDialogue();
                break;
            case R.id.setting_update_grade://版本更新
                Intent versionUpdate = new Intent(mContext, VersionUpdateActivity.class);
                startActivity(versionUpdate);
                break;
            case R.id.logout:
                showLogoutPop();
                break;
            default:
                break;
        }
    }

    //前往甜蜜小屋
    private void goToSweetHouse() {
        // Passes the sugar totals as strings that may still be null; upperLimit is not passed.
        Intent sweetHouseIntent=new Intent(mContext,SweetHouseActivity.class);
        sweetHouseIntent.putExtra("totalPowderedSugar",totalPowderedSugar);
        sweetHouseIntent.putExtra("totalTodayPowderedSugar",totalTodayPowderedSugar);
        startActivity(sweetHouseIntent);
    }

    //显示logout弹窗
    private void showLogoutPop() {
        popupWindow = DialogUtil.showDialog(mContext,
                R.layout.logout);
        View bt_logout = popupWindow.getContentView().findViewById(
                R.id.btn_logout);
        bt_logout.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                dismissPopupWindow();
                // The isLogout flag is saved first, then the cached personal info is cleared and
                // null is saved over "addressList.dat", so no stored profile or address list
                // remains.
                SpUtils.setParam(mContext, "isLogout", true);        //根据这个的值判断是登陆还是登出
                PersonInfoCache personCache = new PersonInfoCache(mContext);
                personCache.clear();
                SaveObjectUtil.saveObject(mContext, null, "addressList.dat");
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("lodingshow", false);

                // Launches the login screen with the clear-task flag, and the host activity is
                // then finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                mContext.finish();

            }
        });
        View bt_nologout = popupWindow.getContentView().findViewById(
                R.id.btn_cancel);
        bt_nologout.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                dismissPopupWindow();

            }
        });
    }

    //清除缓存提示对话框
    private void showDialogue() {
        popupWindow = DialogUtil.showDialog(mContext,
                R.layout.clear_cache);
        View bt_clear = popupWindow.getContentView().findViewById(
                R.id.bt_clear_cache);
        bt_clear.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                // 清除图片缓存
                DataCleanManager.deleteFilesByDirectory(cacheDir);
                dismissPopupWindow();
                tv_cache_size.setText("0.0K");
                showToast("清除完成");
            }
        });
        View bt_noclear = popupWindow.getContentView().findViewById(
                R.id.bt_noclear);
        bt_noclear.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                dismissPopupWindow();
            }
        });
    }

    private void dismissPopupWindow() {
        // The reference is cleared only when the popup was actually showing, so a popup that is
        // already closed stays referenced.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is closed before the receiver is unregistered. unregisterReceiver needs
        // getActivity to be non-null at this point.
        dismissPopupWindow();
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }
}
