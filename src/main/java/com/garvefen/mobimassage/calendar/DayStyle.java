package com.garvefen.mobimassage.calendar;

public class DayStyle {
	/**
	 * The Calendar weekday of grid column index (0 to 6) when weeks start on firstDayOfWeek: with
	 * Calendar.MONDAY, column 6 is Calendar.SUNDAY.
	 */
	public static int getWeekDay(int index, int firstDayOfWeek) {
		return (firstDayOfWeek - 1 + index) % 7 + 1;
	}
}
