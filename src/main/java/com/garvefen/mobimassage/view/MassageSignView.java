/*
 * Shows a month calendar of sign-in days and lets the user sign in for today or move between
 * months. onCreate registers a broadcast receiver, sets today's date as the displayed month and
 * draws an empty calendar. Month changes and onResume broadcast a request for the displayed
 * month's log. refreshCalendar turns a comma-separated result into one true/false flag per day
 * through readList, which also updates the sign count and the today button. Months are kept
 * 0-based as in Calendar and converted to 1-based only in broadcasts.
 */
package com.garvefen.mobimassage.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvefen.mobimassage.R;
import com.garvefen.mobimassage.calendar.CalendarView;
import com.garvefen.mobimassage.log.MyLog;
import com.garvefen.mobimassage.receiver.ActionReceiver;
import com.garvefen.mobimassage.receiver.ActionType;
import com.garvefen.mobimassage.receiver.ReceiverFactory;
import com.garvefen.mobimassage.receiver.UIActionReceiver;
import com.garvefen.mobimassage.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MassageSignView extends AbstractView implements View.OnClickListener {

	private static final String TAG = "AbstractView";

	private MassageSignView mContext;

	private LinearLayout mCaleadarLL;
	private ImageView iv_back, iv_pre, iv_next, iv_press_tell_him, iv_press_today;
	private TextView tv_press_times, tv_month;

	/**
	 * Number of entries in the last result string parsed, shown through the press_times string.
	 */
	private int ipresstimes;
	/**
	 * Only readList sets this, to true, when today is marked in the current month. Nothing in this
	 * class resets it, and it blocks a second today post.
	 */
	private Boolean isPressedToday = false;

	/**
	 * The displayed month uses 0..11 like Calendar.MONTH. mYear, mMonth and mDay hold today's date
	 * as read once in onCreate.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	private int iMonthViewCurrentDay = 0;
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;

	private ActionReceiver uiActionRec = null;

	/**
	 * The receiver is created once and reused. One filter covers ACTION_UIACTION,
	 * ACTION_GET_MONTH_LOG and ACTION_REFRESH_CALENDAR.
	 */
	private void registerAllReceivers() {
		MyLog.d(TAG, "registerreceivers");
		if (uiActionRec == null) {
			uiActionRec = ReceiverFactory
					.create(ActionType.REFRESH_MASSAGESIGHVIEW);
		}

		IntentFilter uiActionIntentFilter = new IntentFilter(
				ActionType.ACTION_UIACTION);
		uiActionIntentFilter
				.addAction(ActionType.ACTION_GET_MONTH_LOG);
		uiActionIntentFilter
				.addAction(ActionType.ACTION_REFRESH_CALENDAR);
		registerReceiver(uiActionRec, uiActionIntentFilter);
	}

	private void unregisterAllReceivers() {
		// Clearing the field makes a second call do nothing and lets registerAllReceivers build a
		// fresh receiver.
		if (uiActionRec != null) {
			unregisterReceiver(uiActionRec);
			uiActionRec = null;
		}
	}

	private void postTodayPress(int year, int month, int day) {
		MyLog.e(TAG, "postTodayPress");
		// The month argument is expected 1-based; onClick passes mMonth + 1.
		Intent bdIntent = new Intent(ActionType.ACTION_UIACTION);
		bdIntent.putExtra(UIActionReceiver.ACTION_TYPE, UIActionReceiver.TYPE_POST_TODAYPRESS);
		bdIntent.putExtra("year", year);
		bdIntent.putExtra("month", month);
		bdIntent.putExtra("day", day);

		sendBroadcast(bdIntent);
	}

	public void postMonthPressLog() {
		MyLog.e(TAG, "postTodayPress");
		Intent bdIntent = new Intent(ActionType.ACTION_UIACTION);
		bdIntent.putExtra(UIActionReceiver.ACTION_TYPE, UIActionReceiver.TYPE_POST_MONTHPRESSLOG);

		bdIntent.putExtra("year", iMonthViewCurrentYear);
		// Converts the 0-based displayed month to 1-based, so index 0 is sent as 1.
		bdIntent.putExtra("month", iMonthViewCurrentMonth + 1);

		sendBroadcast(bdIntent);
	}

	public void refreshCalendar(String result) {

		// Each refresh builds a new CalendarView for the displayed month and replaces the old one.
		mCaleadarLL.removeAllViews();
		CalendarView mCalendarView = new CalendarView(mContext);
		mCalendarView.setCurrentMonth(iMonthViewCurrentMonth);
		mCalendarView.setCurrentYear(iMonthViewCurrentYear);
		mCalendarView.setList(readList(result));
		mCaleadarLL.addView(mCalendarView.getCalederView());
	}

	public void addBlackCalendar() {
		CalendarView mCalendarView = new CalendarView(mContext);
		mCalendarView.setCurrentMonth(iMonthViewCurrentMonth);
		mCalendarView.setCurrentYear(iMonthViewCurrentYear);
		// A blank result gives all-false days and resets the sign count to 0. onClick calls this
		// before postMonthPressLog asks for the new month's log.
		mCalendarView.setList(readList(""));
		mCaleadarLL.removeAllViews();
		mCaleadarLL.addView(mCalendarView.getCalederView());
	}

	public void setPrevMonthViewItem() {
		iMonthViewCurrentMonth--;

		// Wrapping example: index 0 steps to -1, becomes 11, and the year drops by one. The label
		// is read from resource "month11".
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}
		tv_month.setText(getString(getResources().getIdentifier(
				"month" + iMonthViewCurrentMonth, "string", getPackageName())));

	}

	public void setNextMonthViewItem() {
		iMonthViewCurrentMonth++;
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}

		tv_month.setText(getString(getResources().getIdentifier(
				"month" + iMonthViewCurrentMonth, "string", getPackageName())));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// The receiver is registered before the layout is set and before any broadcast is sent
		// from onResume.
		registerAllReceivers();

		setContentView(R.layout.massage_sign);

		Calendar calStartDate = Calendar.getInstance();
		mYear = calStartDate.get(Calendar.YEAR);
		mMonth = calStartDate.get(Calendar.MONTH);
		mDay = calStartDate.get(Calendar.DATE);

		iMonthViewCurrentMonth = mMonth;
		iMonthViewCurrentYear = mYear;
		iMonthViewCurrentDay = mDay;

		mCaleadarLL = (LinearLayout) findViewById(R.id.ll_month_data);
		iv_pre = (ImageView) findViewById(R.id.iv_pre);
		iv_pre.setOnClickListener(this);
		iv_next = (ImageView) findViewById(R.id.iv_next);
		iv_next.setOnClickListener(this);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_month.setText(getString(getResources().getIdentifier(
				"month" + iMonthViewCurrentMonth, "string", getPackageName())));

		initViews();
		initData();
		addBlackCalendar();
	}

	private void initData() {
		if (isPressedToday) {
			iv_press_today.setSelected(true);
		} else {
			iv_press_today.setSelected(false);
		}
	}

	private void refreshSignNum(int num) {
		ipresstimes = num;
		tv_press_times.setText(getString(R.string.press_times, ipresstimes));
	}

	public ArrayList<Boolean> readList(String result) {
		String str[];
		// The month is formatted 1-based for getMonthDay. Year 2000, index 1 gives "2000-02",
		// which yields 29 days.
		String year_month = String.format("%1$04d-%2$02d",
				iMonthViewCurrentYear, iMonthViewCurrentMonth + 1);
		int days = getMonthDay(year_month);
		MyLog.e(TAG, "days=" + days);
		ArrayList<Boolean> list = new ArrayList<Boolean>();
		// An empty or blank result gives one false per day and a sign count of 0.
		if (StringUtil.isBlank(result)) {
			for (int i = 1; i <= days; i++) {
				list.add(false);
			}
			refreshSignNum(0);
			return list;
		}
		if (result.contains(",")) {
			str = result.split(",");
		} else {
			str = new String[1];
			str[0] = result;
		}
		// The count is the number of entries, even if some match no day of the month.
		refreshSignNum(str.length);
		int index = 0;
		// The loop expects entries in rising day order and moves index only on a match, stopping
		// at the last entry. For days 3 and 5 in a 30-day month, day 3 matches and index goes to
		// 1. Day 5 then matches, so only days 3 and 5 become true.
		for (int i = 1; i <= days; i++) {
			if (i == getDay(str[index])) {
				if (index < str.length - 1)
					index++;
				list.add(true);
				// When the matched day is today in the current month and year, the today button is
				// shown as selected.
				if (i == iMonthViewCurrentDay && iMonthViewCurrentYear == mYear
						&& iMonthViewCurrentMonth == mMonth) {
					isPressedToday = true;
					initData();
				}
			} else {
				list.add(false);
			}
		}
		return list;
	}

	public int getDay(String s) {
		// Drops the first and last character, splits on "-" and parses the third part. An entry
		// written as a quoted y-m-07 gives 7.
		return Integer.parseInt(s.substring(1, s.length() - 1).split("-")[2]);
	}

	/**
	 * Returns 0 when the text does not parse, and readList then returns an empty list.
	 */
	public int getMonthDay(String source) {
		int count = 0;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		try {
			Date date = format.parse(source);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// 该月有多少天
			count = calendar.getActualMaximum(Calendar.DATE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return count;
	}

	private void initViews() {
		iv_press_tell_him = (ImageView) findViewById(R.id.iv_press_tell_him);
		iv_press_tell_him.setOnClickListener(this);
		iv_press_today = (ImageView) findViewById(R.id.iv_press_today);
		iv_press_today.setOnClickListener(this);
		tv_press_times = (TextView) findViewById(R.id.tv_press_times);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_pre:
			setPrevMonthViewItem();
			addBlackCalendar();
			postMonthPressLog();
			break;
		case R.id.iv_next:
			setNextMonthViewItem();
			addBlackCalendar();
			postMonthPressLog();
			break;
		case R.id.iv_press_today:
			// A post is sent only when today is not yet marked and the current month is displayed.
			// iMonthViewCurrentDay keeps the value set in onCreate, so the day test compares
			// against that.
			if (!isPressedToday && iMonthViewCurrentYear == mYear
					&& mMonth == iMonthViewCurrentMonth
					&& mDay == iMonthViewCurrentDay)
				postTodayPress(mYear, mMonth + 1, mDay);
			break;
		case R.id.iv_press_tell_him:
			goToShare();
			break;
		}
	}

	private void goToShare() {
		Intent intent = new Intent(this, ShareActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		MassageSignView.this.finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including a return from ShareActivity, asks again for the displayed
		// month's log.
		postMonthPressLog();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering clears uiActionRec, so the receiver is not removed twice.
		unregisterAllReceivers();
		System.gc();
	}
}
