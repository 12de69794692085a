package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * Stand-in for the WeChat SDK, which is not served, and the WeChat app, which is not here: sendReq
 * logs what it is handed and sends nothing anywhere.
 */
public class WXAPIFactory {
	private static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				String media = msg.mediaObject instanceof WXImageObject
						? "image " + ((WXImageObject) msg.mediaObject).imagePath
						: "webpage " + ((WXWebpageObject) msg.mediaObject).webpageUrl;
				Log.i(TAG, "sendReq scene " + req.scene + ", transaction " + req.transaction
						+ ", " + media + ", title " + msg.title + ", description "
						+ msg.description + ", thumb " + msg.thumbData.length + " bytes");
				return true;
			}
		};
	}
}
