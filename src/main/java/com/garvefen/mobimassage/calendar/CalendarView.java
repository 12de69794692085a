/*
 * Builds a month grid view: one header row of seven weekday labels over six rows of seven day
 * cells. Each cell gets its date, whether it lies in the shown month, a signed flag from the
 * boolean list, and today and selected marks. Callers set the year, month and list first, then
 * call getCalederView. That call computes the grid's first date, creates the cells and fills them
 * by walking one day per cell.
 */
package com.garvefen.mobimassage.calendar;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvefen.mobimassage.R;
import com.garvefen.mobimassage.log.MyLog;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarView {

	/**
	 * Inflated layout: child 0 is the header row and children 1 to 6 are the week rows that
	 * generateCalendarView fills.
	 */
	LinearLayout layContent = null;
	
	private static final int iDayHeaderHeight = 70;
	/**
	 * Static, so the sizes the constructor computes from the display are shared by every instance.
	 */
	private static int iDayCellSizew = 38;
	private static int iDayCellSizeh = 100;

	private Calendar calStartDate = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();
	private Calendar calCalendar = Calendar.getInstance();
	/**
	 * Starts at the moment of construction and is never changed here, so the cell whose date
	 * equals that day is the one marked selected.
	 */
	private Calendar calSelected = Calendar.getInstance();

	private int iFirstDayOfWeek = Calendar.SUNDAY;

	/**
	 * Zero-based like Calendar.MONTH; set both fields before getCalederView, or the grid is built
	 * for month 0 of year 0.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;

	/**
	 * Cells in row-major order; index i shows the date i days after calStartDate.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();

	private ArrayList<Boolean> mList = new ArrayList<Boolean>();

	private MyItemClick myItemClick = null;

	private Activity mContext;

	public CalendarView(Activity c) {
		mContext = c;

		DisplayMetrics metrics = new DisplayMetrics();
		c.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// On a 1080 by 1920 display a cell is 1080 / 7 = 154 wide and 1920 * 2 / 3 / 6 - 20 = 193
		// high.
		iDayCellSizew = metrics.widthPixels / 7;
		iDayCellSizeh = (metrics.heightPixels * 2) / 3 / 6 - 20;
		layContent = (LinearLayout) LayoutInflater.from(c).inflate(
				R.layout.init_calendar, null);
	}

	/**
	 * Entry i-1 marks day i of the shown month, so the list should hold one entry per day of that
	 * month; a day past its end shows as unsigned.
	 */
	public void setList(ArrayList<Boolean> list) {
		mList = list;
	}

	public View getCalederView() {
		// Order matters: updateCalendar walks the cells that generateCalendarView creates,
		// starting from the date computed here.
		updateStartDateForMonth();
		generateCalendarView();
		DateWidgetDayCell daySelected = updateCalendar();// 更新日历
		if (daySelected != null) {
			daySelected.requestFocus();
		}
		return layContent;
	}

	private void updateStartDateForMonth() {
		// Day 1 is set before the month so that on day 31, a switch to a shorter month cannot roll
		// over into the month after.
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		// Reading the fields back normalizes out-of-range input; with the lenient calendar, month
		// 12 becomes January of the next year.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		// If the 1st is a Sunday (1), 1 - 2 = -1, so the grid goes back 6 days to the Monday
		// before.
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		// Sunday is 1, so the offset is 0 to 6; a 1st on Wednesday (4) moves the start back 3 days
		// to Sunday.
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * Fills all 42 cells, then returns the cell matching calSelected, or null if none is shown.
	 */
	private DateWidgetDayCell updateCalendar() {
		MyLog.e("updateCalendar", "list size=" + mList.size());
		DateWidgetDayCell daySelected = null;

		boolean bIsSelection = false;
		if (calSelected.getTimeInMillis() != 0)
			bIsSelection = true;

		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			calCalendar.get(Calendar.DAY_OF_WEEK);

			DateWidgetDayCell dayCell = days.get(i);
			
			boolean isToday = false;
			if (calToday.get(Calendar.YEAR) == iYear
					&& (calToday.get(Calendar.MONTH) == iMonth)
					&& (calToday.get(Calendar.DAY_OF_MONTH) == iDay)) {
				isToday = true;
			}

			// Only days of the shown month get a day number and signed flag; spill-over days from
			// neighbouring months get day 0 and false.
			if (iMonth == iMonthViewCurrentMonth) {
				MyLog.e("updateCalendar", "iyear=" + iYear);
				MyLog.e("updateCalendar", "iMonth=" + iMonth);
				MyLog.e("updateCalendar", "iDay=" + iDay);
				// The short-circuit && keeps get from being called with an index past the list's
				// end.
				dayCell.setData(iYear, iMonth, iDay,
						iDay <= mList.size() && mList.get(iDay - 1).booleanValue(),
						iMonthViewCurrentMonth, isToday);
			} else {
				dayCell.setData(iYear, iMonth, 0, false, iMonthViewCurrentMonth,
						isToday);
			}
			boolean isSelected = false;
			if (bIsSelection) {
				// The match uses the cell's own year, month and day, so a spill-over cell can also
				// be the selected one.
				if ((iSelectedDay == iDay)
						&& (iSelectedMonth == iMonth)
						&& (iSelectedYear == iYear)) {
					isSelected = true;
				}
			}
			dayCell.setSelected(isSelected);
			if (isSelected)
				daySelected = dayCell;

			calCalendar.add(Calendar.DATE, 1);
		}
		// Forces a redraw so the new cell data appears.
		layContent.invalidate();
		return daySelected;
	}

	/**
	 * days gets its cells in the same left-to-right, top-to-bottom order as the rows, which
	 * updateCalendar's index walk depends on.
	 */
	private void generateCalendarView() {
		int iDay = 0;
		LinearLayout layRowHeader = (LinearLayout) layContent.getChildAt(0);
		for (iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(mContext,
					iDayCellSizew, iDayHeaderHeight);
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRowHeader.addView(day);
		}
		for (int iRow = 1; iRow < 7; iRow++) {
			LinearLayout layRow = (LinearLayout) layContent.getChildAt(iRow);
			for (iDay = 0; iDay < 7; iDay++) {
				DateWidgetDayCell dayCell = new DateWidgetDayCell(mContext,
						iDayCellSizew, iDayCellSizeh);
				days.add(dayCell);
				layRow.addView(dayCell);

			}
		}
	}

	public void setOnMyitemClick(MyItemClick myItemClick) {
		this.myItemClick = myItemClick;
	}

	public interface MyItemClick {
		void OnClick(DateWidgetDayCell dayCell);
	}

	public int getCurrentYear() {
		return iMonthViewCurrentYear;
	}

	public int getCurrentMonth() {
		return iMonthViewCurrentMonth;
	}

	/**
	 * Out-of-range values are normalized the next time the view is built.
	 */
	public void setCurrentYear(int year) {
		iMonthViewCurrentYear = year;
	}

	public void setCurrentMonth(int month) {
		iMonthViewCurrentMonth = month;
	}
}
