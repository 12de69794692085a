/*
 * Checks the two share paths. One is the card screen MassageShareView, opened by iv_share from the
 * massage content, which shares an image file at CARD. The other is the ShareActivity sheet,
 * opened by iv_press_tell_him from the love tab, which shares a link built from the number stored
 * in Press_content, with thumb.png as its icon. The QQ and WeChat SDK classes here only log what
 * they are handed, so the tests read those requests back from ShadowLog under the tags Tencent and
 * WXAPI and check the image files on disk. After each share, the card or sheet is gone and the
 * screen below shows again.
 */
package com.garvefen.mobimassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.widget.TextView;

import com.garvefen.mobimassage.utils.BitmapUtil;
import com.garvefen.mobimassage.view.MassageContentView;
import com.garvefen.mobimassage.view.MassageShareView;
import com.garvefen.mobimassage.view.MassageSignView;
import com.garvefen.mobimassage.view.ShareActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Jobs 8 and 10: the share card, and the app link that "tell him" shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Built from the share view's own constants, so the test and the screen agree on the path.
	 */
	private static final String CARD = MassageShareView.FILE_PATH + "/" + MassageShareView.FILE_NAME;

	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Returns an empty string when nothing was logged, so the contains and startsWith checks
		// fail instead of throwing.
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}

	private static int number() {
		// The number of the shown content as stored in Press_content, or 0 if unset; it picks both
		// the card picture and the link's share_num.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Press_content", Context.MODE_PRIVATE)
				.getInt("number", 0);
	}

	/**
	 * The text must hold exactly two lines, and each must equal one of the strings prefix0 to
	 * prefix(count-1); for example, refer with 17 is checked against refer0 to refer16. Only
	 * membership is checked, not which two lines appear.
	 */
	private static void assertLinesOf(String prefix, int count, CharSequence text) {
		String[] lines = text.toString().split("\n");
		assertEquals(2, lines.length);
		for (String line : lines) {
			boolean known = false;
			for (int i = 0; i < count; i++) {
				// |= keeps a match once it is found while the loop goes on over every candidate.
				known |= line.equals(AppHost.string(prefix + i));
			}
			assertTrue(line, known);
		}
	}

	/** Taps the button and checks that it opened that screen. */
	private static Activity open(String button, Class<? extends Activity> screen) {
		AppHost.click(button);
		assertTrue(screen.isInstance(AppHost.top()));
		return AppHost.top();
	}

	@Test
	public void cardShowsTodayThePictureAndTwoLinesOfEachKind() {
		AppHost.launch();
		AppHost.click("iv_press_btn");
		Activity card = open("iv_share", MassageShareView.class);
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so the label comes from string month0 to month11; the day
		// is the plain day of the month.
		assertEquals(AppHost.string("month" + now.get(Calendar.MONTH)), ((TextView) AppHost.view(R.id.tv_month)).getText().toString());
		assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), ((TextView) AppHost.view(R.id.tv_day)).getText().toString());
		// The picture is looked up by the name share_pic plus the stored number; for example,
		// number 2 gives share_pic2.
		assertEquals(BitmapUtil.getResourcesId(card, "share_pic" + number()),
				AppHost.image(R.id.iv_content));
		assertLinesOf("refer", 17, ((TextView) AppHost.view(R.id.tv_refer)).getText());
		assertLinesOf("notrefer", 13, ((TextView) AppHost.view(R.id.tv_notrefer)).getText());

		AppHost.click("iv_share_back");
		// Back from the card returns to the content screen beneath it, not to home.
		assertTrue(AppHost.shown() instanceof MassageContentView);
	}

	@Test
	public void qqGetsTheSnapshotOfTheCard() {
		// Deleting any earlier card first makes the decode below show that this share wrote the
		// file.
		new File(CARD).delete();
		AppHost.launch();
		AppHost.click("iv_press_btn");
		open("iv_share", MassageShareView.class);
		AppHost.click("iv_share_qq");

		Bitmap snapshot = BitmapFactory.decodeFile(CARD);
		assertEquals(350, snapshot.getWidth());
		// shareToQQ logs its params Bundle, whose text lists key=value pairs; imageLocalUrl must
		// name the card file.
		assertTrue(lastLog("Tencent").contains("imageLocalUrl=" + CARD));
		assertTrue(AppHost.shown() instanceof MassageContentView);
	}

	@Test
	public void weChatAndMomentsGetTheSnapshotAsChatAndTimeline() {
		AppHost.launch();
		AppHost.click("iv_press_btn");
		open("iv_share", MassageShareView.class);
		AppHost.click("iv_share_weixin");
		// Scene 0 is a chat and scene 1 is Moments; both send the same card file as an image.
		assertTrue(lastLog("WXAPI").startsWith("sendReq scene 0,"));
		assertTrue(lastLog("WXAPI").contains("image " + CARD));
		assertTrue(AppHost.shown() instanceof MassageContentView);

		open("iv_share", MassageShareView.class);
		AppHost.click("iv_share_circle");
		assertTrue(lastLog("WXAPI").startsWith("sendReq scene 1,"));
		assertTrue(lastLog("WXAPI").contains("image " + CARD));
	}

	@Test
	public void tellHimSharesTheLinkOfTheShownContent() {
		AppHost.launch();
		AppHost.click("iv_press_btn");
		AppHost.click("ll_tab_love");
		Activity sheet = open("iv_press_tell_him", ShareActivity.class);
		// The sheet's window is anchored to the bottom of the screen.
		assertEquals(Gravity.BOTTOM, sheet.getWindow().getAttributes().gravity);
		// The shared link must carry share_num equal to the stored number; for example, 3 gives
		// /client/share_press?share_num=3.
		String link = "/client/share_press?share_num=" + number();

		AppHost.click("iv_share_qq");
		// For a link, QQ gets a 100 by 100 px thumbnail written to mobimassage/Image/thumb.png on
		// external storage.
		File thumb = new File(Environment.getExternalStorageDirectory(), "mobimassage/Image/thumb.png");
		Bitmap icon = BitmapFactory.decodeFile(thumb.getPath());
		assertEquals(Arrays.asList(100, 100), Arrays.asList(icon.getWidth(), icon.getHeight()));
		String qq = lastLog("Tencent");
		assertTrue(qq, qq.contains("imageLocalUrl=" + thumb.getPath()));
		assertTrue(qq, qq.contains(link));
		assertTrue(qq, qq.contains("title=" + sheet.getString(R.string.default_shareapp_words)));
		assertTrue(qq, qq.contains("summary=" + sheet.getString(R.string.share_app)));
		assertTrue(AppHost.shown() instanceof MassageSignView);

		open("iv_press_tell_him", ShareActivity.class);
		AppHost.click("iv_share_weixin");
		assertTrue(lastLog("WXAPI").startsWith("sendReq scene 0,"));
		// In the WeChat log the URL is followed directly by the title, so one contains check
		// covers both the link and its title.
		assertTrue(lastLog("WXAPI").contains(link + ", title " + sheet.getString(R.string.default_shareapp_words)));
		open("iv_press_tell_him", ShareActivity.class);
		AppHost.click("iv_share_circle");
		assertTrue(lastLog("WXAPI").startsWith("sendReq scene 1,"));
		assertTrue(lastLog("WXAPI").contains(link));

		open("iv_press_tell_him", ShareActivity.class);
		// Cancel closes the sheet without sharing and leaves the sign screen shown.
		AppHost.click("tv_share_cancle");
		assertTrue(AppHost.shown() instanceof MassageSignView);
	}
}
