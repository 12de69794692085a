/*
 * Holds the intent action strings and integer codes shared by the receivers and the service. The
 * action strings are built by concatenation, so ACTION_GET_MONTH_LOG is APP_NAME, then "UIAction",
 * then its own suffix.
 */
package com.garvefen.mobimassage.receiver;

/**
 * 定义App的各种Action的类型
 * 
 */
public class ActionType {
	/**
	 * 应用名称，作为其他字符串的前缀
	 */
	public static final String APP_NAME = "mobimassage";

	/** UI响应行为 */
	public static final String ACTION_UIACTION = APP_NAME + "UIAction";

	/** 获取指定日期的log列表 */
	public static final String ACTION_GET_MONTH_LOG = ACTION_UIACTION
			+ "actiongetmonthlog";

	/** 刷新日历 */
	public static final String ACTION_REFRESH_CALENDAR = ACTION_UIACTION
			+ "actionrefreshcalendar";

	/** UI action 类型 */
	public static final int UI_ACTION = 100;

	/**
	 * ReceiverFactory.create turns this code into a MassageSignViewReceiver, and turns UI_ACTION
	 * into a UIActionReceiver.
	 */
	public static final int REFRESH_MASSAGESIGHVIEW = 101;
	
	/**
	 * 更新大背景
	 */
	public static final int DOWNLOAD_BACKGROUND = 0X03;
	
	
	/** 检测到网络断线了 */
	public static final String ACTION_NETWORK_FAIL = APP_NAME + "ActionNetworkFail";

	/**
	 * 下载头像的key
	 */
	public static final String DOWNLOAD_AVATAR = "DownloadAvatar";

}
