/*
 * Base class for the app's activities that share a title bar, a progress dialog and lifecycle
 * bookkeeping. onCreate records the screen size into GlobalConstant, adds the activity to the
 * application's list (removed again in onDestroy) and creates a dialog. setContentView then
 * injects annotated views and wires the left, center and right title areas to overridable click
 * hooks, and by default the left one finishes the activity. Receivers added through
 * addBroadReceiver are unregistered in onStop and registered again in onRestart, and hxLogin signs
 * into the chat service with the stored credentials.
 */
package com.rallevik.schoolmaster.mybase;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.utils.DESUtils;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 有导航栏的基类布局， 如果有左边返回按钮， 要设置id = left_layout 的linearlayout
 * 
 */
public abstract class BaseActivity extends FragmentActivity {


	/**
	 * The activity itself, set in onCreate and used as the context for dialogs and toasts.
	 */
	protected FragmentActivity mContext;
	/**
	 * Created lazily by showProgressDialog, separate from dialog, which is built eagerly in
	 * onCreate.
	 */
	private CustomProgressDialog progressDialog;
	protected  CustomProgressDialog dialog;
	/**
	 * Kept index-aligned with filterList so each receiver can be registered again with its own
	 * filter.
	 */
	private List<BroadcastReceiver> receiverList;
	private List<IntentFilter> filterList;
	private GlobleApplication application;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Written on every activity creation, so these globals hold the size seen by the last
		// created activity.
		GlobalConstant.screenW = dm.widthPixels;
		GlobalConstant.screenH = dm.heightPixels;
		System.out.println("屏幕分辨率:widthPixels*heightPixels====="+dm.widthPixels+"*"+dm.heightPixels+"");

		GlobleApplication.getInstance().addActivity(this);
		this.mContext = this;
		dialog = com.rallevik.schoolmaster.view.CustomProgressDialog.createDialog(mContext);
		application = (GlobleApplication) getApplication();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection runs after super.setContentView because the views it binds exist only once the
		// layout is set.
		ViewUtils.inject(this);

		// Title areas are optional: each listener is attached only if the layout has that id, and
		// a left area also gets the back icon.
		LinearLayout left_layout = (LinearLayout) findViewById(R.id.left_layout);
		if (left_layout != null) {
			setTitleLeftIcon(true, R.drawable.ic_back);
			left_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickLeftLayout(v);
				}
			});
		}

		LinearLayout center_layout = (LinearLayout) findViewById(R.id.center_layout);
		if (center_layout != null) {
			center_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickCenterLayout(v);
				}
			});
		}

		LinearLayout right_layout = (LinearLayout) findViewById(R.id.right_layout);
		if (right_layout != null) {
			right_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickRightLayout(v);
				}
			});
		}

	}

	public void showProgressDialog(String text) {
		// The dialog and its message are fixed on the first call, so a later call with different
		// text reuses the old message. Empty text falls back to the default loading message.
		if (progressDialog == null && mContext != null) {
			progressDialog = CustomProgressDialog
					.createDialog(mContext);

			if (TextUtils.isEmpty(text)) {
				progressDialog.setMessage("载入中...");
			} else {
				progressDialog.setMessage(text);
			}

		}

		// Showing is skipped while the activity is finishing, so the dialog is not put on a
		// closing window.
		if (progressDialog != null && !progressDialog.isShowing()
				&& !isFinishing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		// Dismissal is skipped while finishing, and also when the dialog was never created or is
		// not showing.
		if (progressDialog != null && !isFinishing()
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics SDK tracks sessions from paired onResume and onPause calls on each
		// activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}




	protected void hxLogin(){
		// Login is attempted only when both the person id and a saved password exist.
		if(TextUtils.isEmpty(GlobalConstant.PERSON_ID) || TextUtils.isEmpty(SpUtils.getPassword(mContext))){
			return;
		}
		try {
			// The chat service gets the hashed password, and the same hashed value is stored in
			// the application on success.
			final String psw = DESUtils.hashed(SpUtils.getPassword(mContext));
			EMChatManager.getInstance().login(GlobalConstant.PERSON_ID, psw, new EMCallBack() {//回调

				@Override
				public void onSuccess() {
					application.setUserName(GlobalConstant.PERSON_ID);
					application.setPassword(psw);
					Log.e("CommunicationAcitivity", "登录环信成功！");
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					// Failures are only logged; the caller gets no signal either way.
					runOnUiThread(new Runnable() {
						public void run() {
							Log.e("CommunicationAcitivity", getResources().getString(R.string.Login_failed));
						}
					});
				}
			});
		} catch (Exception e) {
			runOnUiThread( new Runnable() {
				@Override public void run() {
					Log.e("LoginActivity", "登录环信发生异常！");
				}
			});

		}
	}




	public void showToast(String text) {
		Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	/**
	 * Each call registers and records the receiver. onStop unregisters every recorded receiver,
	 * and the list still holds them afterwards so onRestart can register them again.
	 */
	public void addBroadReceiver(String action, BroadcastReceiver receiver) {
		if (receiverList == null) {
			receiverList = new ArrayList<BroadcastReceiver>();
			filterList = new ArrayList<IntentFilter>();
		}

		IntentFilter intentFilter = new IntentFilter(action);
		registerReceiver(receiver, intentFilter);
		receiverList.add(receiver);
		filterList.add(intentFilter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Walks both lists by the same index, relying on addBroadReceiver adding to them together.
		if (receiverList != null) {
			for (int i = 0; i < receiverList.size(); i++) {
				registerReceiver(receiverList.get(i), filterList.get(i));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Receivers stay in the list after being unregistered so onRestart can register them
		// again.
		if (receiverList != null) {
			for (BroadcastReceiver receiver : receiverList) {
				unregisterReceiver(receiver);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the activity from the application's list that onCreate added it to.
		GlobleApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * The xUtils click annotations send the same title areas to the same hooks as the listeners
	 * set in setContentView.
	 */
	@OnClick(R.id.left_layout)
	public void doLeftLayout(View v) {
		clickLeftLayout(v);
	}

	@OnClick(R.id.right_layout)
	public void doRightLayout(View v) {
		clickRightLayout(v);
	}

	/**
	 * Default back behaviour, which subclasses can override. The right and center hooks do nothing
	 * unless overridden.
	 */
	protected void clickLeftLayout(View v) {
		finish();
	};

	protected void clickRightLayout(View v) {

	};

	protected void clickCenterLayout(View v) {

	};

	/**
	 * 设置标题栏左边的icon
	 * 
	 * @param show
	 * @param resid
	 */
	protected void setTitleLeftIcon(boolean show, int resid) {
		// Expects the current layout to include title_iv_left; each other title setter likewise
		// needs its own id present.
		ImageView view = (ImageView) findViewById(R.id.title_iv_left);
		if (show) {
			view.setVisibility(View.VISIBLE);
			view.setImageResource(resid);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题栏右边的icon
	 * 
	 * @param show
	 * @param resid
	 */
	protected void setTitleRigthIcon(boolean show, int resid) {
		ImageView view = (ImageView) findViewById(R.id.title_iv_rigth);
		if (show) {
			view.setVisibility(View.VISIBLE);
			view.setImageResource(resid);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题栏左边的字
	 * 
	 * @param show
	 * @param resid
	 */
	protected void setTitleLeftText(boolean show, String resid) {
		TextView view = (TextView) findViewById(R.id.title_tv_left);
		if (show) {
			view.setVisibility(View.VISIBLE);
			view.setText(resid);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题栏右边的字
	 * 
	 * @param show
	 * @param resid
	 */
	protected void setTitleRightText(boolean show, String resid) {
		TextView view = (TextView) findViewById(R.id.title_tv_rigth);
		if (show) {
			view.setVisibility(View.VISIBLE);
			view.setText(resid);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题栏的标题
	 * 
	 * @param show
	 * @param resid
	 */
	protected void setTitleText(boolean show, String resid) {
		TextView view = (TextView) findViewById(R.id.title_tv_title);
		if (show) {
			view.setVisibility(View.VISIBLE);
			view.setText(resid);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题右侧的icon
	 * 
	 * @param show
	 * @param resid
	 */
	protected void setTitleIcon(boolean show, int resid) {
		ImageView view = (ImageView) findViewById(R.id.title_iv_to_right_of_title);
		if (show) {
			view.setVisibility(View.VISIBLE);
			view.setImageResource(resid);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes a colour value, not a resource id.
	 */
	protected void setTitleTitleBg(int color) {
		RelativeLayout view = (RelativeLayout) findViewById(R.id.common_title_top_bar);
		view.setBackgroundColor(color);
	}

}
