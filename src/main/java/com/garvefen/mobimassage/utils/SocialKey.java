/*
 * Holds the app IDs for the two social sharing platforms.
 */
package com.garvefen.mobimassage.utils;

public class SocialKey {
	//微信的APPID
	public static final String WINXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	//QQ的APPID
	public static final String QQ_APP_ID="YOUR_QQ_APP_ID";
	
}
