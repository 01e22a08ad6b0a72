package com.rallevik.schoolmaster.works;

/**
 * 在带标签的Fragment中可用
 */
public interface OnTabListener {

	/**
	 * 标签页触发Fragment发送标签索引字符串
	 * @param index
	 */
	public void onTab(String index);
}
