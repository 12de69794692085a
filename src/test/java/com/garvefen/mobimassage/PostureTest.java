/*
 * Checks the posture screen PostureContentView, reached from ib_poise on home or launched
 * directly. Its pager vp_content holds one page per posture of the picked type. The picker
 * (iv_arraw, rl_types1 to rl_types4 and a mask behind them) switches the type, which resets the
 * page count, the title, the first page's text and picture, and the arrows. The tests expect 3
 * pages for type 1, 2 for type 2 and 1 for type 4. The helpers read the live views, so each
 * assertion sees the state after the last click.
 */
package com.garvefen.mobimassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garvefen.mobimassage.view.AppStartActivity;
import com.garvefen.mobimassage.view.MassageShareView;
import com.garvefen.mobimassage.view.PostureContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: postures by type, paged. */
@RunWith(RobolectricTestRunner.class)
public class PostureTest {

	/**
	 * No cast is needed: AppHost.view's return type is inferred from the caller.
	 */
	private static ViewPager pager() {
		return AppHost.view(R.id.vp_content);
	}

	private static String tip1() {
		return ((TextView) AppHost.view(R.id.tip1)).getText().toString();
	}

	private static int visibility(int id) {
		return AppHost.view(id).getVisibility();
	}

	/**
	 * Asserts that the tap brought PostureContentView to the top, so a later failure cannot be
	 * confused with wrong content.
	 */
	private static void openPostures() {
		AppHost.launch();
		AppHost.click("ib_poise");
		assertTrue(AppHost.top() instanceof PostureContentView);
	}

	@Test
	public void opensOnType1WithItsPagesAndTheFirstPageText() {
		openPostures();
		// The screen title copies the label of the picked type in the picker, so the two TextViews
		// must match.
		assertEquals(((TextView) AppHost.view(R.id.tv_types1)).getText().toString(), ((TextView) AppHost.view(R.id.tv_type_title)).getText().toString());
		assertEquals(3, pager().getAdapter().getCount());
		assertEquals(0, pager().getCurrentItem());
		// Title pictures are numbered across types: type 1's three pages use title_pic1 to
		// title_pic3, so type 2's first page uses title_pic4.
		assertEquals(R.drawable.title_pic1, AppHost.image(R.id.tv_winzard));
		assertEquals("Press both sides of the neck", tip1());
		assertEquals(View.VISIBLE, visibility(R.id.ll_tip3));
		assertTrue(AppHost.screen().contains("tip3 \"Release slowly\""));
		// On the first page the left arrow is gone and the right one shows, because a page lies to
		// the right.
		assertEquals(View.GONE, visibility(R.id.iv_left));
		assertEquals(View.VISIBLE, visibility(R.id.iv_right));
		AppHost.click("iv_back");
		assertTrue(AppHost.top() instanceof AppStartActivity);
	}

	@Test
	public void opensEmptyBeforeTheServiceHasItsDataAndLoadsTheNextPickedType() {
		// Launched directly rather than from home, so the data is not there yet: the pager starts
		// with 0 pages, and picking type 1 then loads its 3.
		AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PostureContentView.class));
		assertEquals(0, pager().getAdapter().getCount());
		AppHost.click("iv_arraw");
		AppHost.click("rl_types1");
		assertEquals(3, pager().getAdapter().getCount());
		assertEquals("Press both sides of the neck", tip1());
	}

	@Test
	public void pickerSwitchesTypeAndClosesAndItsMaskClosesIt() {
		openPostures();
		AppHost.click("iv_arraw");
		// The picker and its mask are shown together and hidden together.
		assertEquals(View.VISIBLE, visibility(R.id.rl_types));
		assertEquals(View.VISIBLE, visibility(R.id.rl_types_mask));
		AppHost.click("rl_types2");
		assertEquals(View.GONE, visibility(R.id.rl_types));
		assertEquals(View.GONE, visibility(R.id.rl_types_mask));
		assertEquals(((TextView) AppHost.view(R.id.tv_types2)).getText().toString(), ((TextView) AppHost.view(R.id.tv_type_title)).getText().toString());
		assertEquals(2, pager().getAdapter().getCount());
		assertEquals(R.drawable.title_pic4, AppHost.image(R.id.tv_winzard));
		// Type 2's first page has no third tip, so its row is gone.
		assertEquals(View.GONE, visibility(R.id.ll_tip3));

		AppHost.click("iv_arraw");
		// The marker follows the current type: after the switch to type 2, img2 shows and img1 is
		// hidden.
		assertEquals(View.VISIBLE, visibility(R.id.iv_types_img2));
		assertEquals(View.GONE, visibility(R.id.iv_types_img1));
		// Tapping the mask closes the picker without changing the type.
		AppHost.click("rl_types_mask");
		assertEquals(View.GONE, visibility(R.id.rl_types));
		AppHost.click("iv_arraw");
		AppHost.click("rl_types4");
		// With a single page, both arrows are gone.
		assertEquals(1, pager().getAdapter().getCount());
		assertEquals(View.GONE, visibility(R.id.iv_left));
		assertEquals(View.GONE, visibility(R.id.iv_right));
	}

	@Test
	public void arrowsStepThePagesAndHideAtTheEnds() {
		openPostures();
		AppHost.click("iv_right");
		// Each right tap moves one page and swaps the title picture. At index 2, the last of 3,
		// the right arrow hides.
		assertEquals(1, pager().getCurrentItem());
		assertEquals(R.drawable.title_pic2, AppHost.image(R.id.tv_winzard));
		assertEquals(View.VISIBLE, visibility(R.id.iv_left));
		AppHost.click("iv_right");
		assertEquals(2, pager().getCurrentItem());
		assertEquals(View.GONE, visibility(R.id.iv_right));
		AppHost.click("iv_left");
		AppHost.click("iv_left");
		assertEquals(0, pager().getCurrentItem());
		assertEquals(View.GONE, visibility(R.id.iv_left));
		assertEquals("Press both sides of the neck", tip1());
	}

	@Test
	public void swipeShowsThatPageAndShareTakesItsPicture() {
		openPostures();
		// A -200 px drag on the pager swipes to the next page, the same as iv_right.
		AppHost.drag(pager(), -200);
		assertEquals(1, pager().getCurrentItem());
		assertEquals("Knead the tops of the shoulders", tip1());
		assertEquals(View.GONE, visibility(R.id.ll_tip3));
		AppHost.click("iv_share");
		assertTrue(AppHost.top() instanceof MassageShareView);
		// The share screen gets the shown page's picture name in the share_pic extra: page index 1
		// of type 1 gives share_pic2.
		assertEquals("share_pic2", AppHost.top().getIntent().getStringExtra("share_pic"));
	}
}
