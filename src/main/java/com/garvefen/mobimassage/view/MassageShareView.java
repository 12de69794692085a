/*
 * Builds a share card and sends it as a picture to QQ or WeChat, then closes itself. onCreate
 * reads the drawable name from the "share_pic" extra, creates the IWXAPI and Tencent clients, then
 * fills the card and binds clicks. The card gets the current month and day and two random lines
 * each from the "refer" and "notrefer" string resources. Every click first renders
 * ll_share_content into a scaled JPEG at FILE_PATH/FILE_NAME. Both share paths then read that
 * file, so that snapshot must come before them.
 */
package com.garvefen.mobimassage.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvefen.mobimassage.R;
import com.garvefen.mobimassage.log.MyLog;
import com.garvefen.mobimassage.utils.BitmapUtil;
import com.garvefen.mobimassage.utils.DateUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class MassageShareView extends AbstractView implements
		View.OnClickListener {

	private static final String TAG = "MassageShareView";
	private MassageShareView mContext;

	/**
	 * FILE_PATH plus FILE_NAME name one file on external storage. Each saveBitmap call overwrites
	 * it, and both share paths read it back.
	 */
	public static final String FILE_PATH = Environment
			.getExternalStorageDirectory()
			+ "/MobiMassage/Image";
	public static final String FILE_NAME = "share.jpg";

	private ImageButton mQQShareBtn, mWexinShareBtn, mCircleShareBtn;
	private LinearLayout ll_share_content, ll_share_head;
	private ImageView iv_share_icon, iv_content, iv_refer, iv_notrefer,
			iv_share_back;
	private TextView tv_refer, tv_notrefer, tv_day, tv_month, tv_bottom;
	/**
	 * Name of a drawable resource, looked up by name in initViews. It is null when the starting
	 * intent has no "share_pic" extra.
	 */
	private String share_pic;

	private Tencent mTencent;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.massage_share);
		mContext = this;
		if (getIntent() != null) {
			share_pic = getIntent().getStringExtra("share_pic");
		}
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",
				this.getApplicationContext());

		initViews();
		initEvents();
	}

	private void initViews() {

		mQQShareBtn = (ImageButton) findViewById(R.id.iv_share_qq);
		mWexinShareBtn = (ImageButton) findViewById(R.id.iv_share_weixin);
		mCircleShareBtn = (ImageButton) findViewById(R.id.iv_share_circle);
		ll_share_content = (LinearLayout) findViewById(R.id.ll_share_content);
		ll_share_head = (LinearLayout) findViewById(R.id.ll_share_head);
		iv_share_icon = (ImageView) findViewById(R.id.iv_share_icon);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_month.setText(DateUtil.getCurrentMonth(mContext));
		iv_content = (ImageView) findViewById(R.id.iv_content);
		// getIdentifier returns 0 when no drawable has this name.
		int id = getResources().getIdentifier(share_pic, "drawable",
				getPackageName());
		iv_content.setImageResource(id);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		iv_refer = (ImageView) findViewById(R.id.iv_refer);
		tv_refer = (TextView) findViewById(R.id.tv_refer);
		// Generate 2 random integers in the range 0..length-1
		tv_refer.setText(randomTwoString("refer", 17));
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_day.setText(DateUtil.getCurrentDay());
		iv_notrefer = (ImageView) findViewById(R.id.iv_notrefer);
		tv_notrefer = (TextView) findViewById(R.id.tv_notrefer);
		iv_share_back = (ImageView) findViewById(R.id.iv_share_back);
		tv_notrefer.setText(randomTwoString("notrefer", 13));
	}

	private void initEvents() {
		mQQShareBtn.setOnClickListener(this);
		mWexinShareBtn.setOnClickListener(this);
		mCircleShareBtn.setOnClickListener(this);
		iv_share_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyLog.d(TAG, "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyLog.d(TAG, "onStop");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyLog.d(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLog.d(TAG, "onDestroy");
		// Setting resource 0 takes the content drawable off the view, so the view no longer holds
		// it once the activity is torn down.
		iv_content.setImageResource(0);
		System.gc();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MyLog.d(TAG, "onRestart");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MassageShareView.this.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of the back key calls onBackPressed, because repeats from a
		// held key have a repeat count above 0. The event is still passed on to super in every
		// case.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		// The snapshot is taken before the switch on every click, the back button included. This
		// way the file exists and is current before onClickShare or registerToWx read it.
		getShareBitmap();
		switch (v.getId()) {
		case R.id.iv_share_back:
			onBackPressed();
			break;
		case R.id.iv_share_qq:
			onClickShare();
			onBackPressed();
			MyLog.d(TAG, "click QQShare Button");
			break;
		case R.id.iv_share_weixin:
			// The scene value 0 or 1 goes unchanged into req.scene. Each share branch closes the
			// activity right after its request has been handed off.
			registerToWx(0);
			onBackPressed();
			MyLog.d(TAG, "click WeixinShare Button");
			break;
		case R.id.iv_share_circle:
			registerToWx(1);
			onBackPressed();
			MyLog.d(TAG, "click CircleShare Button");
			break;
		default:
			break;
		}
	}

	/**
	 * The result is two lines, each taken from a string resource named type plus an index in
	 * 0..length-1. For type "refer" and length 17, Math.random()*17 truncates to 0..16; a draw of
	 * 4 reads resource "refer4".
	 */
	private String randomTwoString(String type, int length) {
		StringBuffer sb = new StringBuffer();
		// Generate 2 random integers in the range 0..length-1
		int rnum1 = (int) (Math.random() * length);
		int rid1 = mContext.getResources().getIdentifier(
				type + String.valueOf(rnum1), "string",
				mContext.getPackageName());
		sb.append(getString(rid1));
		int rnum2 = (int) (Math.random() * length);
		// When the second index equals the first, it is drawn one more time; that redraw is not
		// compared again.
		if (rnum2 == rnum1)
			rnum2 = (int) (Math.random() * length);
		int rid2 = mContext.getResources().getIdentifier(
				type + String.valueOf(rnum2), "string",
				mContext.getPackageName());
		sb.append("\n" + getString(rid2));
		return sb.toString();
	}

	private void saveBitmap(Bitmap bitmap) {
		try {
			// mkdirs also creates missing parent folders. Any exception here is only printed, and
			// the file from an earlier save stays as it was.
			File sddir = new File(FILE_PATH);
			if (!sddir.exists()) {
				sddir.mkdirs();
			}
			File file = new File(FILE_PATH, FILE_NAME);
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG at quality 50 of 100, written straight into the share file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getShareBitmap() {

		// Enabling and building the drawing cache renders the layout as it now looks into b1. Only
		// a copy scaled by BitmapUtil.scaleImage is saved, and then the cache is destroyed.
		ll_share_content.setDrawingCacheEnabled(true);
		ll_share_content.buildDrawingCache();
		Bitmap b1 = ll_share_content.getDrawingCache();
		saveBitmap(
				BitmapUtil.scaleImage(b1, 350.0F));
		ll_share_content.destroyDrawingCache();
		b1.recycle();

	}

	private void registerToWx(int scene) {

		// The 120.0F-sized bitmap only feeds thumbData. The full picture reaches WeChat by path
		// through imageObject.imagePath.
		Bitmap bmp = BitmapUtil.loadResizedBitmap(FILE_PATH + "/" + FILE_NAME,
				120.0F, true);
		WXImageObject imageObject = new WXImageObject();
		imageObject.imagePath = FILE_PATH + "/" + FILE_NAME;
		WXMediaMessage wm = new WXMediaMessage(imageObject);
		wm.thumbData = bmpToByteArray(bmp, true);
		bmp.recycle();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds becomes the transaction string, which tells one request
		// from the next.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = wm;
		req.scene = scene;
		api.sendReq(req);
	}

	private void onClickShare() {

		final Bundle params = new Bundle();
		// Type 5 together with imageLocalUrl shares the saved local picture. Title and summary are
		// left empty, and appName comes from resources.
		params.putInt("req_type", 5);
		params.putString("imageLocalUrl", FILE_PATH + "/"
				+ FILE_NAME);
		params.putString("title", "");
		params.putString("summary", "");
		params.putString("appName", getString(R.string.app_name));
		mTencent.shareToQQ(this, params, new BaseUiListener());
	}

	/**
	 * PNG is lossless, so the quality value 100 does not change the output. Recycling right after
	 * compress is possible because the bytes are already in the stream.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Each of the three share outcomes is only logged; nothing else in the activity reacts to
	 * them.
	 */
	public class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			MyLog.e(TAG, "onCancel:");
		}

		@Override
		public void onComplete(Object response) {
			MyLog.e(TAG, "onComplete:" + response.toString());
		}

		@Override
		public void onError(UiError e) {
			MyLog.e(TAG, "onononError:" + e.toString());
		}
	}
}
