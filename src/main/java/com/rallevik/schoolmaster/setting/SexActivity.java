/*
 * Picks the user's sex and saves it to the server as soon as a row is tapped. The current value
 * arrives as the "sex" extra and decides which check mark shows. Tapping a row moves the mark,
 * stores the new value in sex and calls updateSex. On a non-null reply the value is written to
 * PersonInfoCache and handed back to the caller as the "sex" extra with RESULT_OK before the
 * screen closes.
 */
package com.rallevik.schoolmaster.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.UIUtils;

public class SexActivity extends NetWorkActivity implements View.OnClickListener {

	@ViewInject(R.id.ret_nan)
	private RelativeLayout ret_nan;

	@ViewInject(R.id.ret_nv)
	private RelativeLayout ret_nv;
	
	@ViewInject(R.id.img_n1)
	private ImageView img_n1;
	
	@ViewInject(R.id.img_n2)
	private ImageView img_n2;

	/**
	 * Holds the selection shared by onClick, updateSex and onSuccess; onCreate overwrites it with
	 * the intent extra, which may be null.
	 */
	private String sex = "";
	
	private static final int REQUEST_UPDATE_SEX = 1;//修改性别 请求码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sex);
		setTitleText(true, UIUtils.getString(R.string.person_info_tv_sex));
		ret_nan.setOnClickListener(this);
		ret_nv.setOnClickListener(this);
		sex=getIntent().getStringExtra("sex");
		// Any non-null value other than 男 shows the 女 mark; with no extra, both marks keep their
		// layout state.
		if(sex!=null){
			if(sex.equals("男")){
				 img_n2.setVisibility(View.GONE);
				 img_n1.setVisibility(View.VISIBLE);
			}else{
				img_n1.setVisibility(View.GONE);
				img_n2.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ret_nan:
			 img_n2.setVisibility(View.GONE);
			 img_n1.setVisibility(View.VISIBLE);
			 sex = "男";
			 updateSex();
			break;
		case R.id.ret_nv:
			img_n1.setVisibility(View.GONE);
			img_n2.setVisibility(View.VISIBLE);
			sex = "女";
			updateSex();
			break;

		default:
			break;
		}
	}
    
	//修改Sex
	public void updateSex() {
		// onClick has just assigned the literal, so 男 is sent as 1 and 女 as 2, together with the
		// person id.
		sendConnection("KJ10022", new String[]{"Sex","PersonId"}, new String[]{(sex=="男"? "1":"2"), GlobalConstant.PERSON_ID},REQUEST_UPDATE_SEX, false, BaseEntity.class);
	}
	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_UPDATE_SEX:
		    BaseEntity response=(BaseEntity)result;
		    // The cache is updated only after a non-null reply, so a failed request leaves the
		    // stored value unchanged.
		    if(response!=null) {
		    	PersonInfoCache personInfoCache=new PersonInfoCache(mContext);
				personInfoCache.Sex = sex;
				personInfoCache.save();
		    	showToast("性别修改成功");
		    	Intent intent=new Intent();
			    intent.putExtra("sex", sex);
			    setResult(RESULT_OK, intent);
			    finish();
		    }else {
		    	showToast("性别修改失败");
		    }
			break;
		default:
			break;
		}
	}
	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case REQUEST_UPDATE_SEX:
			// Shows the server's message as it came.
			showToast(errMsg);
			break;
		default:
			break;
		}
	}
}
