package com.garvefen.mobimassage.calendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

/**
 * Weekday name above a column of the month grid.
 */
public class DateWidgetDayHeader extends TextView {

	public DateWidgetDayHeader(Context context, int width, int height) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		setGravity(Gravity.CENTER);
	}

	/**
	 * weekDay is a Calendar weekday, Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
	 */
	public void setData(int weekDay) {
		setText(DateFormatSymbols.getInstance().getShortWeekdays()[weekDay]);
	}
}
