package com.rallevik.schoolmaster.works;

import android.content.Intent;

/**
 * 在标签页中可用
 */
public interface OnTabAactivityResultListener {

	/**
	 * 标签页触发子Activity返回结果
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onTabActivityResult(int requestCode, int resultCode, Intent data);

}
