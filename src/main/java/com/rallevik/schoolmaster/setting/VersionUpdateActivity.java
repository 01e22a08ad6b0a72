/*
 * Shows the installed version and asks the server on open whether a newer one exists. checkVersion
 * sends the current version code, and onSuccess builds a CustomUpdateDialog only when the reply
 * carries a download URL. Tapping the row shows that dialog; before a reply, or when no URL came
 * back, the tap does nothing.
 */
package com.rallevik.schoolmaster.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.bean.VersionUpdateResponse;
import com.rallevik.schoolmaster.customeview.CustomUpdateDialog;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.CheckVersionUtils;
import com.rallevik.schoolmaster.utils.UIUtils;

public class VersionUpdateActivity extends NetWorkActivity implements View.OnClickListener {
	@ViewInject(R.id.rl_version_update)private RelativeLayout rl_version_update;
	@ViewInject(R.id.update_version)private TextView update_version;
	@ViewInject(R.id.tv_cur_version)private TextView tv_cur_version;
	private CustomUpdateDialog updateDialog;//升级提示框
	private static final int CHECK_VERSION_REQUEST = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_update);
		   setTitleText(true, UIUtils.getString(R.string.version_update));
		   rl_version_update.setOnClickListener(this);
		   // Displays the version name, while checkVersion sends the version code; both come from
		   // CheckVersionUtils.
		   tv_cur_version.setText("当前版本："+CheckVersionUtils.getInstance(mContext).getVersionName());
		   checkVersion();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_version_update:
			   // updateDialog stays null until a reply with a URL arrives, so the row does nothing
			   // until then.
			   if(updateDialog!=null){
				   updateDialog.show();
		       }
			break;
		default:
			break;
		}
	}
	//检查版本
	private void checkVersion() {
		sendConnection("KJ16005",
				new String[]{"Stype","Version"},new String[]{"1",CheckVersionUtils
				.getInstance(mContext).getVersionCode()},CHECK_VERSION_REQUEST, true, VersionUpdateResponse.class);
	}
	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case CHECK_VERSION_REQUEST:
			VersionUpdateResponse versionBean = (VersionUpdateResponse) result;
			// A non-empty URL is the only sign of a newer version: the label turns red and the
			// dialog is built; otherwise the label says the app is up to date.
			if(!TextUtils.isEmpty(versionBean.getUrl())){
				//创建升级提示框，versionBean为版本信息实体类
                 updateDialog=new CustomUpdateDialog(mContext,versionBean);
                 update_version.setTextColor(Color.RED);
                 update_version.setText("发现新版本,点击更新");
			}else{
				 update_version.setText("已是最新版本");
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case CHECK_VERSION_REQUEST:
			// Shows the server's error text; the version label keeps its layout text.
			showToast(errMsg);
			break;

		default:
			break;
		}
	}
}
