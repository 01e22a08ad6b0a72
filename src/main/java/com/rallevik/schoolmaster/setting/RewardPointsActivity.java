/*
 * Shows a web page from the launching intent under the reward-points title. Links inside the page
 * stay in the same WebView.
 */
package com.rallevik.schoolmaster.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.utils.UIUtils;

/**
 * 奖励积分活动：显示 "LATEST_ACTIVITY_URL" 传入的活动页面，地址为空时不加载。
 */
public class RewardPointsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setTitleText(true, UIUtils.getString(R.string.title_tv_rewards_points_activity));
		WebView web_wv = (WebView) findViewById(R.id.web_wv);
		// UTF-8 and JavaScript are set before loadUrl, so the first page already uses them.
		web_wv.getSettings().setDefaultTextEncodingName("utf-8");
		web_wv.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		web_wv.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("LATEST_ACTIVITY_URL");
		if (!TextUtils.isEmpty(url)) {
			web_wv.loadUrl(url);
		}
	}
}
