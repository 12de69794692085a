/*
 * Gives the current month as a string resource and the current day of month as digits, both from
 * the default calendar.
 */
package com.garvefen.mobimassage.utils;

import android.app.Activity;

import java.util.Calendar;

public class DateUtil {
	//获取当前月份对应的字符串资源
	public static String getCurrentMonth(Activity context) {
		// Calendar.MONTH counts from 0, so January looks up the resource named month0.
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int monthId = context.getResources().getIdentifier("month" + String.valueOf(month), "string",
				context.getPackageName());
		return context.getString(monthId);
	}
	
	//获取当前日期的阿拉伯数字表示
	public static String getCurrentDay() {
		return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}
	
}
