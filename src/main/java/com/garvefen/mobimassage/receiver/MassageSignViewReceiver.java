/*
 * Forwards two broadcasts to the MassageSignView that receives them: a month-log request calls
 * postMonthPressLog, and a calendar refresh passes the "result" extra to refreshCalendar.
 */
package com.garvefen.mobimassage.receiver;

import android.content.Context;
import android.content.Intent;

import com.garvefen.mobimassage.view.MassageSignView;

public class MassageSignViewReceiver extends ActionReceiver {
    private MassageSignView mMassageSignView;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiving context must be a MassageSignView, otherwise this cast throws. Any other
        // action falls through and is ignored.
        mMassageSignView = (MassageSignView) context;
        String action = intent.getAction();
        
        if (action.equals(ActionType.ACTION_GET_MONTH_LOG)) {
        	mMassageSignView.postMonthPressLog();
        } else if (action.equals(ActionType.ACTION_REFRESH_CALENDAR)) {
        	// 获取msg，更新日历
            String result = intent.getStringExtra("result");
            mMassageSignView.refreshCalendar(result);
        }
    }
}
