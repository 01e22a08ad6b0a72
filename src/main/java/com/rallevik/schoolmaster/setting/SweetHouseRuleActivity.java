/*
 * Shows the candy house rule page in a WebView, loaded from the URL passed as the
 * URL_CandyHouseRule extra, with JavaScript on and a transparent background. Its WebViewClient
 * keeps followed links in the same view and shows the inherited dialog while a page loads. The
 * back key clears the view and closes the screen.
 */
package com.rallevik.schoolmaster.setting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.utils.UIUtils;

public class SweetHouseRuleActivity extends BaseActivity {
	private WebView web_wv; // 规则页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		web_wv = (WebView) findViewById(R.id.web_wv);
		// 设置Actionbar标题
		setTitleText(true, UIUtils.getString(R.string.title_tv_sweet_house_rule));
	    String ruleUrl =getIntent().getStringExtra("URL_CandyHouseRule");
		// 設置編碼
		web_wv.getSettings().setDefaultTextEncodingName("utf-8");
		web_wv.getSettings().setJavaScriptEnabled(true);
		// Alpha 0 makes the view transparent, so the layout's background shows behind the page.
		web_wv.setBackgroundColor(Color.argb(0, 0, 0, 0));


		if (!TextUtils.isEmpty(ruleUrl)) {
			// Fixed query parameters are appended; an empty URL loads nothing and leaves the view
			// blank.
			web_wv.loadUrl(ruleUrl+"?role=1&isIpad=false");
		}
		Log.i("---sweet_house_ruleUrl-------", ruleUrl+"?role=1&isIpad=false");
		web_wv.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// dialog comes from BaseActivity; it stays up from page start until the page
				// finishes or fails.
				dialog.show();
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				dialog.dismiss();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Only the key-down of Back is handled here; other keys and key-up events go to the
	    // default dispatch.
	    if(event.getAction()==KeyEvent.ACTION_DOWN){  //只处理按下事件
	     switch(event.getKeyCode()){            //返回键关闭页面
	       case KeyEvent.KEYCODE_BACK:

	    	   	 web_wv.loadUrl("");
			     finish();
			     onBackPressed();
			     return false;

	  }
	}
	return super.dispatchKeyEvent(event);
	}

}
