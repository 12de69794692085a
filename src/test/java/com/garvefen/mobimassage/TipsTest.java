/*
 * Checks the tips list TipsListView, opened by ib_esoterica, and the detail screen TipsDetailView.
 * Each of the tabs tv_fallinlove, tv_inlove and tv_alongwith fills lv_tips_list with its own two
 * tips and marks itself selected while clearing the previous tab. Tapping a row opens that tip,
 * whose body is loaded into a WebView from an app asset, and iv_back steps back one screen at a
 * time.
 */
package com.garvefen.mobimassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.mobimassage.bean.MassageTipsItem;
import com.garvefen.mobimassage.view.AppStartActivity;
import com.garvefen.mobimassage.view.TipsDetailView;
import com.garvefen.mobimassage.view.TipsListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: tips by type, and one tip in full. */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {

	/**
	 * Titles are taken from the adapter's items rather than the row views, so rows that are not
	 * drawn count too.
	 */
	private static List<String> titles() {
		ListView list = AppHost.view(R.id.lv_tips_list);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((MassageTipsItem) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void tabsListTheirTypeAndARowOpensItsTip() {
		AppHost.launch();
		AppHost.click("ib_esoterica");
		assertTrue(AppHost.top() instanceof TipsListView);
		assertEquals(List.of("The first touch", "Warm hands"), titles());
		assertTrue(AppHost.find("tv_fallinlove").isSelected());

		AppHost.click("tv_inlove");
		assertEquals(List.of("Pressure points", "Saying thanks"), titles());
		assertTrue(AppHost.find("tv_inlove").isSelected());
		assertFalse(AppHost.find("tv_fallinlove").isSelected());
		AppHost.click("tv_alongwith");
		assertEquals(List.of("Every evening", "Ten minutes"), titles());

		// The row is clicked by its shown text; this tip's body is story4.html.
		AppHost.click("Ten minutes");
		assertTrue(AppHost.top() instanceof TipsDetailView);
		assertEquals("Ten minutes", ((TextView) AppHost.view(R.id.tv_tips_detail_title)).getText().toString());
		String url = shadowOf((WebView) AppHost.view(R.id.wv_tips_detail_content)).getLastLoadedUrl();
		assertEquals("file:///android_asset/story4.html", url);
		// The asset itself is read to show that the loaded page holds this tip.
		assertTrue(AppHost.asset(url).contains("Ten minutes"));

		AppHost.click("iv_back");
		assertTrue(AppHost.top() instanceof TipsListView);
		AppHost.click("iv_back");
		assertTrue(AppHost.top() instanceof AppStartActivity);
	}
}
