package com.garvefen.mobimassage.service.action;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.garvefen.mobimassage.log.MyLog;
import com.garvefen.mobimassage.receiver.ActionType;
import com.garvefen.mobimassage.receiver.UIActionReceiver;
import com.garvefen.mobimassage.service.MobiService;

/**
 * 各种Action的生产工厂
 * 
 */
public class ActionFactory {
	private static final String TAG = "ActionFactory";
	private static MobiService mService;

	/**
	 * 利用请求Id和返回结果，创建Action
	 * 
	 * @param res
	 * @param type
	 * @param ct
	 */
    public static void handleAction(ContentValues res, int type, Context ct) {
    	// ct must be the MobiService. Otherwise the cast fails and the error is only logged.
    	try{
    		mService = (MobiService) ct;
    		Intent myIntent;
    		
			// 获取按摩记录log
			switch(type){
			// A posted sign-in carries no data. It only triggers MassageSignView to post its month
			// log request.
			case UIActionReceiver.TYPE_POST_TODAYPRESS:
				myIntent = new Intent(ActionType.ACTION_GET_MONTH_LOG);
				mService.sendBroadcast(myIntent);
				break;
			// 刷新日历
			case UIActionReceiver.TYPE_POST_MONTHPRESSLOG:
				// getAsString gives null for a missing key, and that null is sent as the extra.
				String result = res.getAsString("result");
				myIntent = new Intent(ActionType.ACTION_REFRESH_CALENDAR);
				myIntent.putExtra("result", result);
				mService.sendBroadcast(myIntent);
				break;
			// Other types are dropped silently.
			default:break;
			}

    	}catch (Throwable t) {
            MyLog.e(TAG, TAG+" - createAction()", t);
        }
    }
}
