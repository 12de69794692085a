package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the QQ SDK, which is not served, and the QQ app, which is not here: shareToQQ
 * logs what it is handed and sends nothing anywhere.
 */
public class Tencent {
	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Log.i("Tencent", "shareToQQ app " + mAppId + ": " + params);
	}
}
