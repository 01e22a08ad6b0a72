/*
 * Shows the details of one event in a WebView. onCreate picks a URL template that depends on the
 * host, appends the ItemId and ItemType extras from the launching Intent, and loads the page with
 * JavaScript enabled. A WebViewClient keeps followed links inside the same view and shows the
 * shared loading dialog from page start to page finish. dispatchKeyEvent handles the back key by
 * blanking the page and closing the screen.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.utils.UIUtils;

/**
 * 大事件详情页面
 */
public class BigEventDetailsActivity extends BaseActivity{
	
	/**
	 * Default template built from BASE_URL; the query ends with the ItemId parameter name, so the
	 * id can be appended directly.
	 */
	private String url = GlobalConstant.BASE_URL + "frontApp/nlAction!queryKJDetail.action?model.ItemId=";
	
	private WebView big_event_webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_event_details);
		setTitleText(true, UIUtils.getString(R.string.title_tv_kindergarten_dynamic));
		//根据不同的幼儿园，获取模板url
		if (GlobalConstant.BASE_URL.contains("203.0.113.1:7005")) {
			url = "http://203.0.113.1:7005/frontApp/nlAction!queryKJDetail.action?model.ItemId=";
		} else if (GlobalConstant.BASE_URL.contains("http://203.0.113.2")) {
			url = "http://203.0.113.2:7005/frontApp/nlAction!queryKJDetail.action?model.ItemId=";
		} else if (GlobalConstant.BASE_URL.contains("http://203.0.113.3:7005")) {
			url = "http://203.0.113.3:7005/frontApp/nlAction!queryKJDetail.action?model.ItemId=";
		}
		//获取传递过来的参数
		Intent intent = getIntent();
		String ItemType = intent.getStringExtra("ItemType");
		String ItemId = intent.getStringExtra("ItemId");
		big_event_webview = (WebView) findViewById(R.id.big_event_webview);
		big_event_webview.getSettings().setDefaultTextEncodingName("utf-8");
		big_event_webview.getSettings().setJavaScriptEnabled(true);
		big_event_webview.setBackgroundColor(Color.argb(0, 0, 0, 0));//透明色
		// For example, ItemId 42 and ItemType 3 give the template followed by 42&model.ItemType=3;
		// a missing extra is appended as the text null by string concatenation.
		big_event_webview.loadUrl(url+ItemId+"&model.ItemType="+ItemType);
		Log.i("BigEventDetailsActivity", url+ItemId+"&model.ItemType="+ItemType);
		big_event_webview.setWebViewClient(new WebViewClient() {
			// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//如果不需要其他对点击链接事件的处理返回true，否则返回false
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// dialog comes from the base activity; it is shown for every page load, including
				// links followed inside the view, and dismissed again in onPageFinished.
				dialog.show();
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
				super.onPageFinished(view, url);
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // 按下返回键时清空页面并关闭当前界面
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                	// Loading an empty URL clears the displayed page before the activity finishes;
                	// the handler then returns false instead of passing the back key on to the
                	// superclass.
                	big_event_webview.loadUrl("");
                	finish();
                	onBackPressed();
                	ret = false;
                    break;
                default:
                	ret = super.dispatchKeyEvent(event);
                    break;
            }
        } else {
        	ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }
	
}
