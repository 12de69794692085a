/*
 * Checks the sign-in calendar of MassageSignView, reached from the content screen's love tab,
 * against the server AppHost starts. Each test sets a new random ANDROID_ID so the server holds no
 * days for the device. The server is restarted after each test because one test stops it. The
 * helpers read the grid in ll_month_data: the first row is skipped, each later row has 7
 * DateWidgetDayCell views, and a cell with a background is a signed day whose background must come
 * from red_mark. Days are signed with iv_press_today or the mobimassageUIAction broadcast; iv_pre
 * and iv_next show other months.
 */
package com.garvefen.mobimassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvefen.mobimassage.calendar.DateWidgetDayCell;
import com.garvefen.mobimassage.view.AppStartActivity;
import com.garvefen.mobimassage.view.MassageSignView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 9 and 14: the sign-in calendar and its round trip to the sign-in server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

	/**
	 * Captured when the test object is made; the expected month, day and month length all come
	 * from it.
	 */
	private final Calendar today = Calendar.getInstance();

	@Before
	public void newDevice() {
		// Started before each test because the previous test may have stopped it.
		AppHost.startServer();
		// A fresh random id per test means no day is signed yet for this device on the server.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
	}

	@After
	public void serverUp() {
		AppHost.startServer();
	}

	private static Activity openSign() {
		AppHost.launch();
		AppHost.click("iv_press_btn");
		AppHost.click("ll_tab_love");
		assertTrue(AppHost.shown() instanceof MassageSignView);
		return AppHost.shown();
	}

	/** The day cells of the shown grid, row by row. */
	private static List<DateWidgetDayCell> cells() {
		// The grid is the first child of ll_month_data; for example, 5 rows of days give 35 cells.
		ViewGroup grid = (ViewGroup) ((ViewGroup) AppHost.view(R.id.ll_month_data)).getChildAt(0);
		List<DateWidgetDayCell> cells = new ArrayList<>();
		for (int row = 1; row < grid.getChildCount(); row++) {
			for (int i = 0; i < 7; i++) {
				cells.add((DateWidgetDayCell) ((ViewGroup) grid.getChildAt(row)).getChildAt(i));
			}
		}
		return cells;
	}

	/** The days shown marked as signed. */
	private static List<String> marked() {
		List<String> days = new ArrayList<>();
		for (DateWidgetDayCell cell : cells()) {
			// Only signed cells have a background; an unsigned cell's is null.
			if (cell.getBackground() != null) {
				assertEquals(R.drawable.red_mark, shadowOf(cell.getBackground()).getCreatedFromResId());
				days.add(cell.getText().toString());
			}
		}
		return days;
	}

	private static String text(int id) {
		return ((TextView) AppHost.view(id)).getText().toString();
	}

	private static String times(int count) {
		// press_times is a format string that takes the count.
		return AppHost.shown().getString(R.string.press_times, count);
	}

	private static String month(int month) {
		return AppHost.string("month" + month);
	}

	@Test
	public void signingTodayMarksItOnTheServerAndCountsIt() {
		openSign();
		assertEquals(month(today.get(Calendar.MONTH)), text(R.id.tv_month));
		assertTrue(marked().isEmpty());
		assertEquals(times(0), text(R.id.tv_press_times));
		assertFalse(AppHost.view(R.id.iv_press_today).isSelected());

		AppHost.click("iv_press_today");
		String day = String.valueOf(today.get(Calendar.DAY_OF_MONTH));
		assertEquals(List.of(day), marked());
		assertEquals(times(1), text(R.id.tv_press_times));
		assertTrue(AppHost.view(R.id.iv_press_today).isSelected());

		// Opening the screen again starts a new activity, so the mark must come from the server's
		// record for this ANDROID_ID.
		openSign();
		assertEquals("the server keeps the day of this device", List.of(day), marked());
		assertEquals(times(1), text(R.id.tv_press_times));
		AppHost.click("iv_back");
		assertTrue(AppHost.top() instanceof AppStartActivity);
	}

	@Test
	public void otherMonthsShowTheirOwnLog() {
		openSign();
		AppHost.click("iv_press_today");
		int month = today.get(Calendar.MONTH);

		AppHost.click("iv_pre");
		// (month + 11) % 12 is the previous month and wraps January to December: month 0 gives 11.
		assertEquals(month((month + 11) % 12), text(R.id.tv_month));
		assertTrue(marked().isEmpty());
		assertEquals(times(0), text(R.id.tv_press_times));

		AppHost.click("iv_next");
		// Back on the current month, the one signed day shows again.
		assertEquals(1, marked().size());
		AppHost.click("iv_next");
		// (month + 1) % 12 wraps December (11) to January (0).
		assertEquals(month((month + 1) % 12), text(R.id.tv_month));
		assertTrue(marked().isEmpty());
		assertEquals(times(0), text(R.id.tv_press_times));
	}

	@Test
	public void todaysNumberSignedInAnEarlierMonthLeavesTodayToSign() {
		openSign();
		int day = today.get(Calendar.DAY_OF_MONTH);
		Calendar earlier = (Calendar) today.clone();
		// Starting on day 1 keeps add from clamping the day when a shorter month is crossed.
		earlier.set(Calendar.DAY_OF_MONTH, 1);
		int back = 0;
		// Steps back one month at a time until a month has today's day number. For example, on 31
		// March it passes February and stops at January, with back = 2.
		do {
			earlier.add(Calendar.MONTH, -1);
			back++;
		} while (earlier.getActualMaximum(Calendar.DAY_OF_MONTH) < day);
		// The broadcast signs that date directly; its month is 1-based, hence the +1 on
		// Calendar.MONTH.
		Intent sign = new Intent("mobimassageUIAction");
		sign.putExtra("ActionType", 1);
		sign.putExtra("year", earlier.get(Calendar.YEAR));
		sign.putExtra("month", earlier.get(Calendar.MONTH) + 1);
		sign.putExtra("day", day);
		AppHost.shown().sendBroadcast(sign);
		AppHost.settle();
		for (int i = 0; i < back; i++) {
			AppHost.click("iv_pre");
		}
		// The earlier month shows exactly that one day as signed.
		assertEquals(List.of(String.valueOf(day)), marked());
		for (int i = 0; i < back; i++) {
			AppHost.click("iv_next");
		}
		// The same day number in an earlier month does not count as today's sign, so today stays
		// open to sign.
		assertFalse(AppHost.view(R.id.iv_press_today).isSelected());
		AppHost.click("iv_press_today");
		assertEquals(List.of(String.valueOf(day)), marked());
	}

	@Test
	public void withTheServerDownTheCalendarStaysBlank() throws Exception {
		// Stopped before the screen opens, so both the load and the sign request fail.
		AppHost.stopServer();
		openSign();
		AppHost.click("iv_press_today");
		assertTrue(marked().isEmpty());
		assertEquals(times(0), text(R.id.tv_press_times));
		assertFalse(AppHost.view(R.id.iv_press_today).isSelected());
		assertNull(AppHost.dialog());
	}

	@Test
	public void gridStartsOnTheWeekdayOfTheFirst() {
		openSign();
		Calendar first = (Calendar) today.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		List<DateWidgetDayCell> cells = cells();
		// The offset of the 1st in a week that starts on Sunday: Sunday gives 0 and Saturday gives
		// 6.
		int start = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		for (int i = 0; i < cells.size(); i++) {
			// Cell i shows day i - start + 1. For example, with the 1st on a Wednesday, start is
			// 3, so cells 0 to 2 are blank and cell 3 shows 1.
			int day = i - start + 1;
			boolean inMonth = day >= 1 && day <= first.getActualMaximum(Calendar.DAY_OF_MONTH);
			assertEquals(inMonth ? String.valueOf(day) : "", cells.get(i).getText().toString());
		}
	}

	@Test
	public void readListMarksAscendingDaysAndCountsTheEntries() {
		MassageSignView sign = (MassageSignView) openSign();
		// Only the day part of each quoted date is used: the 3rd and the 17th become indexes 2 and
		// 16, and the list's length follows the shown month, not February 2015.
		List<Boolean> days = sign.readList("\"2015-02-03\",\"2015-02-17\"");
		for (int i = 0; i < days.size(); i++) {
			assertEquals(i == 2 || i == 16, days.get(i));
		}
		assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), days.size());
		// The count shown equals the number of entries read, here 2.
		assertEquals(times(2), text(R.id.tv_press_times));
	}
}
