/*
 * Settings screen that shows the signed-in person's avatar, name and points, and routes taps to
 * sub-screens, a cache-clear prompt and a logout prompt. onCreate reads the person id from the
 * application's user. onResume sends two requests through the inherited sendConnection each time
 * the screen becomes visible. The inherited onSuccess and onFailure callbacks then use the request
 * code to decide which views to update or which toast to show. A single popupWindow field holds
 * whichever prompt is open. dismissPopupWindow clears it, and onDestroy calls that too.
 */
package com.rallevik.schoolmaster.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.LoginActivity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.GetJiFenBean;
import com.rallevik.schoolmaster.bean.GetPersonResponse;
import com.rallevik.schoolmaster.bean.Person;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.ConnectionUtil;
import com.rallevik.schoolmaster.utils.DataCleanManager;
import com.rallevik.schoolmaster.utils.DialogUtil;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.widget.CircleImageView;

/**
 * 设置
 * 
 */
public class SettingActivity extends NetWorkActivity implements View.OnClickListener {

    @ViewInject(R.id.setting_safe)
    private RelativeLayout setting_safe;//安全设置
    @ViewInject(R.id.setting_notification)
    private RelativeLayout setting_notification;//消息通知
    @ViewInject(R.id.setting_update_grade)
    private RelativeLayout setting_update_grade;//版本更新
    @ViewInject(R.id.clear_cache)
    private RelativeLayout clear_cache;//清除缓存
    @ViewInject(R.id.logout)
    private Button logout;//退出
    /**
     * Set once in onCreate from the application user. It stays null when no user is present and is
     * then passed as null to both requests.
     */
    private String personId;
    
    @ViewInject(R.id.person_info)
    private RelativeLayout person_info; //个人信息
    
   
    @ViewInject(R.id.img_head)
    private CircleImageView img_head; ////头像
   
    @ViewInject(R.id.person_name)
    private TextView person_name ; //姓名
    
    @ViewInject(R.id.rewards_points)
    private TextView rewards_points;//我的积分
    @ViewInject(R.id.tv_cache_size)
    private TextView tv_cache_size ;//缓存大小
    public GetPersonResponse getPersonResponse; 
	public Person p;
	
	/**
	 * Request codes given to sendConnection and returned as where, so the callbacks can tell the
	 * person and points replies apart.
	 */
	private static final int PERSONINFO_REQUEST = 1;
	private static final int JIFEN_REQUEST = 2;
	/**
	 * Holds only the most recently opened prompt. Opening another prompt replaces the reference
	 * without dismissing the earlier one.
	 */
	private PopupWindow popupWindow;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. initListener then uses the injected views
        // straight away, so they must already be bound at that point.
        setContentView(R.layout.setting);
        super.onCreate(savedInstanceState);
        // With no user, personId stays null and the screen still opens.
        if(GlobleApplication.getInstance().user!=null){
            personId=GlobleApplication.getInstance().user.getPersonId();
        }
        initListener();
    }
    
    private void initListener() {
        person_info.setOnClickListener(this);
        setting_notification.setOnClickListener(this);
        setting_safe.setOnClickListener(this);
        setting_update_grade.setOnClickListener(this);
        clear_cache.setOnClickListener(this);
        logout.setOnClickListener(this);
    }
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
        // Both requests run on every resume, so returning from PersonalInfoActivity refreshes the
        // name and avatar. When offline, only a toast is shown and the views keep their last
        // values.
        if (ConnectionUtil.isNetworkAvailable(SettingActivity.this) ) {
        	getPersonInfo();
        	getJiFen();
		}else {
				Toast.makeText(getApplicationContext(), "请检查网络连接", Toast.LENGTH_SHORT).show();
			}
    	
    	
    }
    
    /*获取用户信息*/
	private void getPersonInfo() {
		// UserCode is sent empty, so the lookup relies on PersonId.
		sendConnection("KJ10001", new String[]{"UserCode", "PersonId"},new String[]{"", personId},PERSONINFO_REQUEST, true, GetPersonResponse.class);
	}

	private void getJiFen(){
		sendConnection("JF10001", new String[]{"PersonId", "RoleId"},new String[]{personId,"1"},JIFEN_REQUEST, true, GetJiFenBean.class);
	}
	
	@Override
	protected void onSuccess(Object result, int where) {
		switch (where) {
		case PERSONINFO_REQUEST:
			GetPersonResponse personInfoBean = (GetPersonResponse) result;
			// Both the reply and its person must be non-null. Otherwise avatar and name keep
			// whatever they showed before.
			if (null != personInfoBean && null != personInfoBean.getPerson()) {
				p = personInfoBean.getPerson();
				// A null or empty picture falls back to the bundled default icon instead of asking
				// the image loader to load nothing.
				if(p.getPicture()!=null && !p.getPicture().equals("")){
					GlobleApplication.getInstance().imageLoader
							.displayImage(p.getPicture(), img_head);	
				}else{
					img_head.setImageResource(R.drawable.default_userinco);
				}
				person_name.setText(p.getName());
				
			}
			break;
		case JIFEN_REQUEST:
			GetJiFenBean jiFenBean = (GetJiFenBean) result;
			if(jiFenBean!=null){
				// A missing value is replaced with "0" before formatting. For example, a null
				// JiFen becomes "0", which is then passed into the setting_score format string, so
				// the label never shows "null".
				if(jiFenBean.getJiFen()==null){
					jiFenBean.setJiFen("0");
				}
				rewards_points.setText(String.format(getResources().getString(R.string.setting_score), String.valueOf(jiFenBean.getJiFen())));
			}
			break;

		default:
			break;
		}			
	}
	
	@Override
	protected void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case PERSONINFO_REQUEST:
			// Person failures show the message passed in. Points failures show a fixed text
			// instead.
			showToast(errMsg);
			break;
		case JIFEN_REQUEST:
			showToast("网络不稳定，积分更新失败");
			break;

		default:
			break;
		}
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.logout://退出
            showLogoutPop();
            break;
        case  R.id.person_info://个人信息
        	Intent intent = new Intent(this, PersonalInfoActivity.class);
        	startActivity(intent);
        	break;
        case R.id.setting_notification://消息通知
            Intent notificationIntent = new Intent(this, NotificationActivity.class);
            startActivity(notificationIntent);
            break;
        case R.id.setting_safe://安全设置
            Intent safesettingIntent = new Intent(this, SafeSettingActivity.class);
            startActivity(safesettingIntent);
            break;
        case R.id.clear_cache://清楚缓存
            showDialogue();
            break;
        case R.id.setting_update_grade://版本更新
            Intent versionUpdate = new Intent(this, VersionUpdateActivity.class);
            startActivity(versionUpdate);
            break;

        default:
            break;
        }
    }
    /****显示退出PopupWindow****/
    private void showLogoutPop(){
        // The logout prompt's confirm and cancel buttons are looked up in the popup's own content
        // view, not in the activity layout.
        popupWindow = DialogUtil.showDialog(this, R.layout.logout);
		View bt_logout=popupWindow.getContentView().findViewById(R.id.logout);
		bt_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
				Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
				// The extra and the isLogout preference are set before LoginActivity starts, so
				// the login screen can read both.
				intent.putExtra("lodingshow",false);
				SpUtils.setParam(mContext,"isLogout", true);
				// NEW_TASK together with CLEAR_TASK removes every activity in the task. Back from
				// the login screen therefore cannot return here, and finish also closes this
				// screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
		
		View  bt_nologout =popupWindow.getContentView().findViewById(R.id.logout_cancel);
		bt_nologout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
    }
    /**************清除缓存**************/
    
    private void showDialogue(){
    	
        popupWindow = DialogUtil.showDialog(this, R.layout.clear_cache);
		View bt_clear =popupWindow.getContentView().findViewById(R.id.bt_clear_cache);
		bt_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both internal and external cache are cleared before the prompt closes. The
				// tv_cache_size label is not touched here.
				DataCleanManager.cleanInternalCache(mContext);
                DataCleanManager.cleanExternalCache(mContext);
                dismissPopupWindow();
                showToast("清除完成");
			}
		});
		
		View bt_noclear= popupWindow.getContentView().findViewById(R.id.bt_noclear);
		bt_noclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
    	
    	
    }
    private void dismissPopupWindow() {
        // Checking for null first makes repeated calls harmless. The field is set back to null
        // only after a showing popup is dismissed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open prompt when the activity is destroyed, so the popup is not left attached
        // to a window that no longer exists.
        dismissPopupWindow();
    }
}
