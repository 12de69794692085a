/*
 * Background thread that runs one server request chosen by the action type in its ContentValues:
 * posting a day's sign-in, or fetching a month's sign-in log. run reads the type and date fields,
 * formats a date string and calls postPress or getPrssLog. Each helper sends a JSON body carrying
 * the stored Android id and reads the whole reply. When the reply's status_code is 200, it hands
 * the outcome to ActionFactory.handleAction under the same action type. Each request builds its
 * own DefaultHttpClient rather than the inherited mHttpclient that the proxy methods edit.
 */
package com.garvefen.mobimassage.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;

import com.garvefen.mobimassage.log.MyLog;
import com.garvefen.mobimassage.receiver.UIActionReceiver;
import com.garvefen.mobimassage.service.MobiService;
import com.garvefen.mobimassage.service.action.ActionFactory;
import com.garvefen.mobimassage.utils.Key;
import com.garvefen.mobimassage.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadConn extends HttpConn {

	private static final String TAG = "UploadConn";
	
	private HttpResponse response = null;

	private HttpGet httpget;
	private HttpPost httppost;

	private HttpEntity entity;

	/**
	 * Set in run and reused by the helpers so the result is routed back under the request's own
	 * type.
	 */
	private int actiontype;

	/**
	 * Loaded in run before either helper reads ANDROID_ID from it; the helpers depend on that
	 * order.
	 */
	private SharedPreferences mPrefs;
	
	private ContentValues mPostValue;
	
	private Context mContext;
	private HttpUriRequest mRequest = null;
	private HttpResponse mHttpResponse = null;
	private HttpEntity mHttpEntity = null;
	/**
	 * Hides the superclass field of the same name; the constructor sets both to the same service.
	 */
	private MobiService mService;
	
	/**
	 * cv must hold the ACTION_TYPE integer plus year and month, and day for a sign-in post.
	 */
	public UploadConn(MobiService ct, ContentValues cv, Context context) {
		super(ct);
		mService = ct;
		mPostValue = cv;
		mContext = context;
	}

	public void run() {
		try {
			MyLog.d(TAG,
					"UploadConn - run()!");
			// A missing key makes getAsInteger return null, so unboxing throws; the Throwable
			// catch below logs it and the thread ends.
			actiontype = mPostValue.getAsInteger(UIActionReceiver.ACTION_TYPE);
			mPrefs = mContext.getSharedPreferences(Key.PREF_NAME,
					Context.MODE_PRIVATE);
			// Any other action type matches no case, and the thread finishes without a request.
			switch (actiontype) {
			case UIActionReceiver.TYPE_POST_TODAYPRESS:
				MyLog.e(TAG, "UIActionReceiver.TYPE_POST_TODAYPRESS");
				int year = mPostValue.getAsInteger("year");
				int month = mPostValue.getAsInteger("month");
				int day = mPostValue.getAsInteger("day");

				// Zero-padded four-digit year, two-digit month and two-digit day, joined by
				// hyphens; the month is formatted as given, with no offset added.
				String year_month_day = String
						.format("%1$04d-%2$02d-%3$02d", year, month, day);
				postPress(year_month_day);

				break;
			case UIActionReceiver.TYPE_POST_MONTHPRESSLOG:
				MyLog.e(TAG, "UIActionReceiver.TYPE_POST_MONTHPRESSLOG");
				int year2 = mPostValue.getAsInteger("year");
				int month2 = mPostValue.getAsInteger("month");
				String year_month = String.format("%1$04d-%2$02d",
						year2, month2);
				getPrssLog(year_month);

				break;
			}
		} catch (Throwable e) {
			MyLog.e(TAG,
					"run(): ", e);
		}
		MyLog.d(TAG,"UploadConn is closed");
	}

	/**
	 * 发送签到数据到服务器
	 */
	private void postPress(String date_str) {

		// IO failures are printed and the sign-in is dropped, with no retry and no callback.
		try {

			HttpPost httpPost = new HttpPost(HttpUrls.PRESS_TODAY);
			HttpClient httpClient = new DefaultHttpClient();

			JSONObject jb = new JSONObject();
			try {
				jb.put("date_str", date_str);
				// duid, mac_wifi and uuid are always sent empty; androidId is empty if the
				// preference was never stored.
				jb.put("duid", "");
				jb.put("mac_wifi", "");
				jb.put("androidId", mPrefs.getString(Key.ANDROID_ID, ""));
				jb.put("uuid", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyLog.e(TAG, jb.toString());

			StringEntity entity = new StringEntity(jb.toString());
			httpPost.setEntity(entity);
			HttpResponse resp = httpClient.execute(httpPost);
			int code = resp.getStatusLine().getStatusCode();
			// Only HTTP 200 reads the body; any other code is logged and nothing is reported back.
			if (code == 200) {
				InputStream is = resp.getEntity().getContent();

				BufferedReader bi = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder builder = new StringBuilder();
				String line = "";
				// readLine strips line breaks, so the lines are joined with no separator before
				// the JSON is parsed.
				while ((line = bi.readLine()) != null) {
					builder.append(line);
				}
				MyLog.e(TAG, builder.toString());
				try {
					JSONObject jb2 = new JSONObject(builder.toString());
					int status_code = StringUtil.getJsonInt(jb2, "status_code");
					// A second check, on the JSON status_code field, separate from the HTTP
					// status.
					if(status_code == 200) {
						// Success carries no data; an empty ContentValues is passed and the action
						// type alone signals it.
						ActionFactory.handleAction(new ContentValues(), actiontype, mService);					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				MyLog.e(TAG, "code=" + code);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取服务器端的数据
	 */
	private void getPrssLog(String str) {
		try {
			HttpPost httpPost = new HttpPost(HttpUrls.SIGH_MONTH_LOG);
			HttpClient httpClient = new DefaultHttpClient();

			JSONObject jb = new JSONObject();
			try {
				// The date string here is year-month only, one request per month.
				jb.put("date_str", str);
				jb.put("duid", "");
				jb.put("mac_wifi", "");
				jb.put("androidId", mPrefs.getString(Key.ANDROID_ID, ""));
				jb.put("uuid", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyLog.e(TAG, jb.toString());

			StringEntity entity = new StringEntity(jb.toString());
			httpPost.setEntity(entity);
			HttpResponse resp = httpClient.execute(httpPost);
			int code = resp.getStatusLine().getStatusCode();
			if (code == 200) {
				InputStream is = resp.getEntity().getContent();

				BufferedReader bi = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder builder = new StringBuilder();
				String line = "";
				while ((line = bi.readLine()) != null) {
					builder.append(line);
				}
				MyLog.e(TAG, builder.toString());
				try {
					JSONObject jb2 = new JSONObject(builder.toString());
					int status_code = StringUtil.getJsonInt(jb2, "status_code");
					if(status_code == 200) {
						String result = StringUtil.getJsonString(jb2, "result");
						ContentValues res = new ContentValues();
						// Drops the first and last characters, so "[a,b]" becomes "a,b"; a result
						// shorter than two characters makes substring throw, and run's catch logs
						// that.
						result = result.substring(1, result.length()-1);
						res.put("result", result);
						ActionFactory.handleAction(res, actiontype, mService);					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				MyLog.e(TAG, "code=" + code);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Clears mProxy and the default-proxy parameter on the inherited client only; the helpers' own
	 * clients are not affected.
	 */
	public void setProxy() {
		mProxy = null;
		mHttpclient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
	}

	public void removeProxy() {
		final String host = Proxy.getDefaultHost();
		// The parameter is cleared only when the platform reports a default proxy host.
		if (host != null) {
			mProxy = null;
			mHttpclient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
	}
}
