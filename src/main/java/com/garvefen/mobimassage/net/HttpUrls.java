package com.garvefen.mobimassage.net;

/**
 * Both endpoints receive a JSON body by POST from UploadConn.
 */
public class HttpUrls {
	// 每日签到
	public static final String PRESS_TODAY = "http://203.0.113.1:5000/client/user_sign";
	// 签到日志
	public static final String SIGH_MONTH_LOG = "http://203.0.113.1:5000/client/usersign_month_stat";
}
