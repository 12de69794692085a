/*
 * Drives the app through AppHost under Robolectric and checks the tab screen, what the content tab
 * shows from table newpress or from the Press_content preferences, and how MobiService prepares
 * the database file. Each test launches a fresh process first. Tests that delete or rewrite the
 * database file do so before launching, so the launch finds the file in that state.
 */
package com.garvefen.mobimassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.garvefen.mobimassage.service.MobiService;
import com.garvefen.mobimassage.table.DBConst;
import com.garvefen.mobimassage.utils.BitmapUtil;
import com.garvefen.mobimassage.view.AppStartActivity;
import com.garvefen.mobimassage.view.MassageContentView;
import com.garvefen.mobimassage.view.MassageShareView;
import com.garvefen.mobimassage.view.MassageSignView;
import com.garvefen.mobimassage.view.TabContentView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 6, 7 and 13: the tab screen, the massage content and the service's database. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	/**
	 * The preferences where the content screen keeps its shown entry; tests read them to compare
	 * with the screen and write them to feed the fallback path.
	 */
	private static SharedPreferences content() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Press_content", Context.MODE_PRIVATE);
	}

	/**
	 * Drawable id for a stored picture name, found the same way the app resolves it by name.
	 */
	private static int drawable(String name) {
		return BitmapUtil.getResourcesId(RuntimeEnvironment.getApplication(), name);
	}

	/**
	 * Closes the cursor after counting, so each call needs a fresh query.
	 */
	private static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void pressButtonOpensTwoTabsSwitchedFromTheBottomBar() {
		AppHost.launch();
		// The tab screen opens on the first added tab, press.
		AppHost.click("iv_press_btn");
		assertTrue(AppHost.top() instanceof TabContentView);
		assertTrue(AppHost.shown() instanceof MassageContentView);
		assertTrue(AppHost.find("ll_tab_press").isSelected());

		AppHost.click("ll_tab_love");
		assertTrue(AppHost.shown() instanceof MassageSignView);
		assertTrue(AppHost.find("ll_tab_love").isSelected());
		assertFalse(AppHost.find("ll_tab_press").isSelected());
		AppHost.click("ll_tab_press");
		assertTrue(AppHost.shown() instanceof MassageContentView);

		AppHost.click("iv_back");
		assertTrue(AppHost.top() instanceof AppStartActivity);
		assertTrue("the button takes taps again", AppHost.find("iv_press_btn").isClickable());
	}

	@Test
	public void contentShowsTheStoredEntryOfTableNewpress() {
		AppHost.launch();
		AppHost.click("iv_press_btn");
		// The default 0 lies outside 1 to 8, so the range check also fails when no number was
		// stored.
		int number = content().getInt("number", 0);
		assertTrue(number >= 1 && number <= 8);

		Cursor row = MobiService.mTabCollection.getItem(number);
		row.moveToFirst();
		assertEquals(drawable(row.getString(row.getColumnIndex("content_pic"))), AppHost.image(R.id.iv_content));
		assertEquals(drawable(row.getString(row.getColumnIndex("title_pic"))), AppHost.image(R.id.tv_winzard));
		assertEquals(row.getString(row.getColumnIndex("point1")), ((TextView) AppHost.view(R.id.tip1)).getText().toString());
		assertEquals(row.getString(row.getColumnIndex("point2")), ((TextView) AppHost.view(R.id.tip2)).getText().toString());
		String point3 = row.getString(row.getColumnIndex("point3"));
		// An empty point3 hides the third tip's row instead of showing it blank.
		assertEquals(point3.isEmpty() ? View.GONE : View.VISIBLE, AppHost.view(R.id.ll_tip3).getVisibility());
		assertEquals(row.getString(row.getColumnIndex("share_pic")), content().getString("share_pic", null));
		assertEquals(point3, content().getString("point3", null));

		AppHost.click("iv_share");
		assertTrue(AppHost.top() instanceof MassageShareView);
		// The extra comes from the entry number, so number 3 gives share_pic3.
		assertEquals("share_pic" + number, AppHost.top().getIntent().getStringExtra("share_pic"));
		row.close();
	}

	@Test
	public void contentRedrawsFromPreferencesWhenTheTableIsNotReady() {
		AppHost.launch();
		// Seeds every value before the table goes away, so whatever then shows must come from
		// here; point3 is empty to check that the row is hidden on this path too.
		content().edit().putString("content_pic", "content_pic7").putString("title_pic", "title_pic7")
				.putString("point1", "first").putString("point2", "second").putString("point3", "")
				.putString("share_pic", "share_pic7").commit();
		// Closing and clearing the service's table makes the content screen take the preferences
		// path.
		MobiService.mTabCollection.closeDataBase();
		MobiService.mTabCollection = null;

		AppHost.click("iv_press_btn");
		assertEquals(drawable("content_pic7"), AppHost.image(R.id.iv_content));
		assertEquals(drawable("title_pic7"), AppHost.image(R.id.tv_winzard));
		assertEquals("second", ((TextView) AppHost.view(R.id.tip2)).getText().toString());
		assertEquals(View.GONE, AppHost.view(R.id.ll_tip3).getVisibility());
		AppHost.click("iv_share");
		assertEquals("share_pic7", AppHost.top().getIntent().getStringExtra("share_pic"));
	}

	@Test
	public void serviceCopiesTheBundledDatabaseOnceAndStampsVersion2() {
		// Deleting the file makes the launch copy it from the bundle.
		File file = new File(DBConst.PATH_DB_FILE);
		file.delete();
		AppHost.launch();
		assertTrue(file.exists());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(2, db.getVersion());
		db.close();

		assertEquals(3, count(MobiService.mTabCollection.getItemByType(1)));
		Cursor fifth = MobiService.mTabCollection.getItemByTypeAndNum(2, 2);
		fifth.moveToFirst();
		assertEquals(5, fifth.getInt(fifth.getColumnIndex("_id")));
		fifth.close();
		assertEquals(2, count(MobiService.mTabCollection.getStoryByType(3)));
	}

	/** An earlier install's database file: one newpress row of type 4, at that version. */
	private static File oldDatabase(int version) {
		File file = new File(DBConst.PATH_DB_FILE);
		file.getParentFile().mkdirs();
		file.delete();
		// Only two columns and one row of type 4, so a kept file is recognizable: a query for type
		// 1 finds nothing in it.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table newpress (_id integer, type_id integer)");
		old.execSQL("insert into newpress values (1, 4)");
		// The version stamp is what decides replacement; the content is the same for every
		// version.
		old.setVersion(version);
		old.close();
		return file;
	}

	@Test
	public void serviceReplacesAVersion1FileAndKeepsOtherVersions() {
		// The version 1 file gives way to the bundled copy, stamped 2 and holding three type 1
		// rows.
		oldDatabase(1);
		AppHost.launch();
		assertEquals(2, MobiService.mTabCollection.db.getVersion());
		assertEquals(1, count(MobiService.mTabCollection.getItemByType(4)));
		assertEquals(3, count(MobiService.mTabCollection.getItemByType(1)));

		// A version 3 file is kept as it is, and its 0 type 1 rows show that it was not replaced.
		File file = oldDatabase(3);
		AppHost.launch();
		assertEquals(0, count(MobiService.mTabCollection.getItemByType(1)));
		// Removed so the hand-made file does not outlive this test.
		file.delete();
	}
}
