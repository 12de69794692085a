/*
 * Drives the home screen of AppStartActivity through AppHost and checks what launch leaves behind,
 * the sliding settings panel, the Back key and two settings entries. The panel checks compare the
 * leftMargin of layout_left and layout_right. The open offset is never fixed: openMargin measures
 * it by toggling iv_set twice, and the other checks compare against that value. Every test starts
 * with AppHost.launch, and toasts and dialogs are read as the last clicks left them.
 */
package com.garvefen.mobimassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;
import android.widget.RelativeLayout;

import com.garvefen.mobimassage.service.MobiService;
import com.garvefen.mobimassage.view.AppStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 5: the home page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Casts to RelativeLayout.LayoutParams, so it only works for views laid out in a
	 * RelativeLayout.
	 */
	private static int margin(int id) {
		return ((RelativeLayout.LayoutParams) AppHost.view(id).getLayoutParams()).leftMargin;
	}

	/** How far the panel opens: its own width, measured while it shows. */
	private static int openMargin() {
		AppHost.click("iv_set");
		// Negated because opening moves layout_left to the left by the panel's width; for example,
		// a 200 px panel gives -200.
		int open = -AppHost.view(R.id.layout_right).getWidth();
		// Closes the panel again so the caller starts from the closed state.
		AppHost.click("iv_set");
		return open;
	}

	@Test
	public void launchShowsHomeStoresAndroidIdAndStartsService() {
		Context app = RuntimeEnvironment.getApplication();
		// Sets a known ANDROID_ID before launch so the value copied into PressPref can be compared
		// with it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		Activity home = AppHost.launch();

		assertTrue(home instanceof AppStartActivity);
		assertNotNull(AppHost.find("iv_press_btn"));
		assertEquals("device-1", home.getSharedPreferences("PressPref", Context.MODE_PRIVATE)
				.getString("android_id", null));
		// A non-null static MobiService.mTabCollection is the sign, checked here, that the service
		// ran at launch.
		assertNotNull(MobiService.mTabCollection);
		// the launch's update answer, "no update", shows nothing
		assertNull(AppHost.dialog());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void setButtonOpensAndClosesPanelAndTapOrBackCloseIt() {
		AppHost.launch();
		// While the panel is closed, layout_right sits at exactly this width.
		int width = AppHost.find("layout_left").getWidth();
		int open = openMargin();
		assertTrue(open < 0);
		AppHost.click("iv_set");
		assertEquals(open, margin(R.id.layout_left));
		// layout_right moves with layout_left, so its margin is the width plus the negative
		// offset; for example, width 480 and open -200 give 280.
		assertEquals(width + open, margin(R.id.layout_right));
		AppHost.click("iv_set");
		assertEquals(0, margin(R.id.layout_left));
		assertEquals(width, margin(R.id.layout_right));

		AppHost.click("iv_set");
		// A tap on the main layout while the panel is open closes it.
		AppHost.click("layout_left");
		assertEquals(0, margin(R.id.layout_left));

		AppHost.click("iv_set");
		// Back is used up by closing the panel.
		AppHost.back();
		assertEquals(0, margin(R.id.layout_left));
		assertNull("Back that closes the panel does not ask to exit", ShadowToast.getLatestToast());
	}

	@Test
	public void dragMovesBothLayoutsClampedToClosedAndOpen() {
		AppHost.launch();
		int width = AppHost.find("layout_left").getWidth();
		int open = openMargin();
		// A short drag of -30 px leaves the panel partway, strictly between closed (0) and open.
		AppHost.drag(AppHost.find("layout_left"), -30);
		int left = margin(R.id.layout_left);
		assertTrue(left < 0 && left > open);
		assertEquals(left + width, margin(R.id.layout_right));

		// Drags past either end are clamped: -300 stops at the open offset and +300 stops at 0.
		AppHost.drag(AppHost.find("layout_left"), -300);
		assertEquals(open, margin(R.id.layout_left));
		assertEquals(width + open, margin(R.id.layout_right));
		AppHost.drag(AppHost.find("layout_left"), 300);
		assertEquals(0, margin(R.id.layout_left));
		assertEquals(width, margin(R.id.layout_right));
	}

	@Test
	public void backWithPanelClosedAsksToPressAgain() {
		Activity home = AppHost.launch();
		AppHost.back();
		// a second Back within 2 s ends the process: never taken here
		assertEquals(home.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		// One Back only shows the toast; the activity keeps running.
		assertFalse(home.isFinishing());
	}

	@Test
	public void versionCheckShowsProgressThenNoUpdate() {
		Activity home = AppHost.launch();
		AppHost.click("iv_set");
		AppHost.find("version_check").performClick();
		// The progress dialog stays up until the update answer runs. That answer is posted to the
		// main looper with status 1, so settle has to run first before it is dismissed and
		// update_noupdate is toasted.
		assertTrue(AppHost.dialog() instanceof ProgressDialog);

		AppHost.settle();
		assertNull(AppHost.dialog());
		assertEquals(home.getString(R.string.update_noupdate), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackOpensTheFeedbackScreen() {
		AppHost.launch();
		AppHost.click("iv_set");
		AppHost.click("feed_back");
		// The feedback entry shows a dialog, not a new activity.
		assertNotNull(AppHost.dialog());
	}
}
