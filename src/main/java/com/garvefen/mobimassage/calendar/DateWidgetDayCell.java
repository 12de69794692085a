package com.garvefen.mobimassage.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvefen.mobimassage.R;

/**
 * One day of the month grid: its number on the red mark when signed, bold for today, and blue
 * while selected. Day 0 (a day outside the shown month) shows nothing.
 */
public class DateWidgetDayCell extends TextView {

	public DateWidgetDayCell(Context context, int width, int height) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		setGravity(Gravity.CENTER);
		setTextColor(new ColorStateList(new int[][] {
				{ android.R.attr.state_selected }, {} }, new int[] {
				Color.BLUE, Color.BLACK }));
	}

	public void setData(int year, int month, int day, boolean signed,
			int shownMonth, boolean isToday) {
		setText(day == 0 ? "" : String.valueOf(day));
		setBackgroundResource(signed ? R.drawable.red_mark : 0);
		setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
	}
}
