/*
 * Shared static settings: login flag, screen width and proxy address.
 */
package com.rallevik.schoolmaster.utils;

public class GloableParams {

	public static boolean isLogin = false;
	public static int WIN_WIDTH = 0;// 屏幕宽度
	public static String PROXY_IP = "";// 代理服务器IP
	public static int PROXY_PORT = 0;// 代理服务器端口
}
