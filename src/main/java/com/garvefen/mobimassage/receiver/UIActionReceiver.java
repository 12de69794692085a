/*
 * Runs inside MobiService and turns UI broadcasts that carry an "ActionType" int extra into
 * background uploads. For the today-press and month-log types it copies the date extras into a
 * ContentValues, along with the type under the same key. It then starts an UploadConn with the
 * service and context. Any throwable raised while handling is logged and not propagated.
 */
package com.garvefen.mobimassage.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.garvefen.mobimassage.log.MyLog;
import com.garvefen.mobimassage.net.UploadConn;
import com.garvefen.mobimassage.service.MobiService;

/**
 * 处理与UI相关的Action
 * 
 */
public class UIActionReceiver extends ActionReceiver {
    private static final String TAG = "UIActionReceiver";
    private Context mContext;
    
    /**
     * These are the values of the ActionType extra. ActionFactory switches on the same constants
     * when a result comes back.
     */
    public static final int TYPE_DOWNLOAD_AVATAR = 0;
    public static final int TYPE_POST_TODAYPRESS = 1;
    public static final int TYPE_POST_MONTHPRESSLOG = 2;
    
    public static final String ACTION_TYPE = "ActionType";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The context is cast to MobiService, so this only works when that service registered the
        // receiver. A failed cast ends up in the catch below.
        try {
            // init the MobiService
            mService = (MobiService) context;
            mContext = context;
            // handle all UI actions here
            MyLog.d(TAG, "UIAction=" + intent.getAction());
            if (intent.getAction().equals(ActionType.ACTION_UIACTION)) {
            	// A missing extra yields -1, which reaches the default branch and is logged.
            	int type = intent.getIntExtra(ACTION_TYPE, -1);
                MyLog.d(TAG, "type=" + type);
                switch (type){
                // An avatar download is accepted but does nothing here.
                case TYPE_DOWNLOAD_AVATAR:
                    break;
                case TYPE_POST_TODAYPRESS:
                    MyLog.e(TAG, "TYPE_POST_TODAYPRESS");
                    int year = intent.getIntExtra("year", 2015);
                    int month = intent.getIntExtra("month", 2);
                    int day = intent.getIntExtra("day", 14);
                    ContentValues res = new ContentValues();
                    res.put(ACTION_TYPE, type);
                    res.put("year", year);
                    res.put("month", month);
                    res.put("day", day);
                    UploadConn uploadConn = new UploadConn(mService, res, mContext);
                    uploadConn.start();
                    break;
                case TYPE_POST_MONTHPRESSLOG:
                    // Only year and month go into this request; there is no day key.
                    int years = intent.getIntExtra("year", 2015);
                    int months = intent.getIntExtra("month", 2);
                    ContentValues log = new ContentValues();
                    log.put(ACTION_TYPE, type);
                    log.put("year", years);
                    log.put("month", months);
                    UploadConn up = new UploadConn(mService, log, mContext);
                    up.start();
                    break;
                default:
                    MyLog.e(TAG, TAG + " - unsolved UIAction Type " + type);
                    break;
                }
            }

        } catch (Throwable t) {
            MyLog.e(TAG, "onReceive", t);
        }

    }

}
