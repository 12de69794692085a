/*
 * Sign-in endpoint URLs, each joined onto a server base that the mobimassage.server system
 * property overrides.
 */
package com.garvefen.mobimassage.net;

public class HttpUrls {
	// 服务器地址，系统属性 mobimassage.server 可改写
	public static final String SERVER = System.getProperty("mobimassage.server", "http://203.0.113.1:5000");
	// 每日签到
	public static final String PRESS_TODAY = SERVER + "/client/user_sign";
	// 签到日志
	public static final String SIGH_MONTH_LOG = SERVER + "/client/usersign_month_stat";
}
