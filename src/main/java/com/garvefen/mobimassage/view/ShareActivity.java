/*
 * Bottom-aligned share sheet that sends a link to QQ, or to WeChat chat or Moments, with the
 * launcher icon scaled to 100x100 as the thumbnail. onCreate builds the link, title, description
 * and thumbnail and creates the WeChat and QQ API objects; each share button then builds its
 * request from those fields and finishes the activity right after handing it to the SDK. The QQ
 * path also writes the thumbnail as a PNG on external storage so it can pass a local image path.
 */
package com.garvefen.mobimassage.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvefen.mobimassage.R;
import com.garvefen.mobimassage.log.MyLog;
import com.garvefen.mobimassage.table.DBConst;
import com.garvefen.mobimassage.utils.ContentUtil;
import com.garvefen.mobimassage.utils.SocialKey;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends AbstractView implements View.OnClickListener{
	private static final String TAG = "ShareActivity";
	
	private ShareActivity mContext;

	private IWXAPI api; 

	private TextView tv_share_cancel;
	private ImageButton ib_share_qq ;
	private ImageButton ib_share_weixin;
	private ImageButton ib_share_circle;

	private Tencent mTencent;

	private ContentUtil mUtil;

	private String shareUrl = "http://203.0.113.10:5000/client/share_press?share_num=5"; // 需要分享的内容的url
	private String url = "";//分享内容URL
	private String title = "";//标题
	private String description = "";//信息
	/**
	 * Base file name of the PNG written in onClickShare.
	 */
	private String thumb = "";//图片
	private Bitmap bmp;
	private Bitmap thumbBmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mUtil = new ContentUtil(mContext);

		MyLog.d(TAG, "onCreate");

		setContentView(R.layout.sign_share);
		getWindow().setGravity(Gravity.BOTTOM);

		if (getIntent() != null) {
			// The link ends with the content number reported by ContentUtil.
			url = "http://203.0.113.10:5000/client/share_press?share_num=" + mUtil.getContentNumber();
			title = getString(R.string.default_shareapp_words);
			description = getString(R.string.share_app);
			thumb = "thumb";
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			// thumbBmp has to be created before bmp is recycled, since a recycled bitmap can no
			// longer be read.
			thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			bmp.recycle();
		}

		// The same app id is passed to createWXAPI and to registerApp before any request is sent.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");


		mTencent = Tencent.createInstance(SocialKey.QQ_APP_ID, this.getApplicationContext());

		tv_share_cancel = (TextView) findViewById(R.id.tv_share_cancle);
		ib_share_qq = (ImageButton) findViewById(R.id.iv_share_qq);
		ib_share_weixin = (ImageButton) findViewById(R.id.iv_share_weixin);
		ib_share_circle = (ImageButton) findViewById(R.id.iv_share_circle);
		tv_share_cancel.setOnClickListener(this);
		ib_share_circle.setOnClickListener(this);
		ib_share_qq.setOnClickListener(this);
		ib_share_weixin.setOnClickListener(this);
	}

	/**
	 * Every share button finishes the activity right after the request is handed off, so the SDK
	 * listener outlives the visible sheet.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share_qq: {
			MyLog.d(TAG, "QQ分享");
			onClickShare();
			finish();
			break;
		}
		case R.id.iv_share_weixin: {
			MyLog.d(TAG, "微信分享");
			registerToWx(0);
			finish();
			break;
		}
		case R.id.iv_share_circle: {
			MyLog.d(TAG, "朋友圈分享");
			registerToWx(1);
			finish();
			break;
		}
		case R.id.tv_share_cancle: {
			MyLog.d(TAG, "取消分享");
			onBackPressed();
			finish();
			break;
		}
		default:
			break;
		}

	}
	/**
	 * @param scene 发送的目标场景，可以选择发送到会话或者朋友圈
	 */
	private void registerToWx(int scene) {
		// Wraps url in a webpage message carrying title, description and thumbnail bytes; onClick
		// passes scene 0 for chat and 1 for Moments.
		WXWebpageObject webpage = new WXWebpageObject(); 
		webpage.webpageUrl =url; 
		WXMediaMessage msg = new WXMediaMessage(webpage); 
		msg.title = title; 
		msg.description = description; 
		msg.thumbData = MassageShareView.bmpToByteArray(thumbBmp,true);

		SendMessageToWX.Req req = new SendMessageToWX.Req(); 
		// The tag is "webpage" plus the current milliseconds, so requests built in different
		// milliseconds get different tags.
		req.transaction = buildTransaction("webpage"); 
		req.message = msg;
		req.scene = scene;

		api.sendReq(req);
	}

	/**
	 * A null type gives only the millisecond count as the tag.
	 */
	private String buildTransaction(final String type) { 
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis(); 
	} 

	private void onClickShare() { 
		Bundle params = new Bundle(); 
		params.putInt("req_type", 1);

		//获取图片路径 
		String path = Environment.getExternalStorageDirectory()+"/"+DBConst.PATH_IMAGE; 
		File sddir = new File(path); 
		if(!sddir.exists()){ 
			sddir.mkdirs(); 
		} 
		File file = new File(path, thumb + ".png"); 
		String fileName = file.getAbsolutePath(); 
		// Write failures are only printed; the path is still put into the bundle below either way.
		try { 
			FileOutputStream out = new FileOutputStream(file); 
			if(thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, out)) { 
				out.flush(); 
				out.close(); 
			} 
		} catch (FileNotFoundException e) { 
			e.printStackTrace(); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		}

		params.putString("imageLocalUrl", fileName);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", url);
		params.putString("appName", getString(R.string.app_name));

		// Results arrive through BaseUiListener, which only logs completion and errors and ignores
		// cancel.
		mTencent.shareToQQ(mContext, params, new BaseUiListener());
	}

	public class BaseUiListener implements IUiListener {

		@Override 
		public void onCancel() {} 

		@Override 
		public void onComplete(Object response) {
			MyLog.e(TAG,"onComplete:" + response.toString()); 

		} 

		@Override 
		public void onError(UiError e) {
			MyLog.e(TAG,"onError:" + e.toString()); 

		} 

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
	}

}
