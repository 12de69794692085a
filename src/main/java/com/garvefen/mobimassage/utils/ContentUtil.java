/*
 * Saves the massage content a screen last showed (a number, three picture names and three tip
 * texts) into one private preference file, and reads it back. The file is opened on first access
 * from the given Activity and then reused. Each setter writes one key and commits it
 * synchronously. Each getter returns an empty string or 0 for a key that was never written.
 */
package com.garvefen.mobimassage.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ContentUtil {
	public static String TAG = "ContentUtil";
	private static boolean debug = false;

	private static final int SHARED_PREFERENCES_MODE = Context.MODE_PRIVATE;
	private static final String SHARED_PREFERENCES_NAME = "Press_content";
	/**
	 * Used only to open the preference file, so it must be non-null before any getter or setter
	 * runs.
	 */
	private Activity mContext;
	private SharedPreferences mSharedPreferences;

	/**
	 * Opens the preference file once and caches it in mSharedPreferences. If opening throws, the
	 * trace is printed and null is returned; nothing is cached, so the next call tries again.
	 */
	private SharedPreferences getContentPreferences() {
		
		try {
			if (mSharedPreferences == null) {
				mSharedPreferences = mContext.getSharedPreferences(
						SHARED_PREFERENCES_NAME, SHARED_PREFERENCES_MODE);
			}
			return mSharedPreferences;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * constructor
	 * 
	 */
	public ContentUtil(Activity mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * set Content Number
	 * 
	 * @param number
	 *            The Content Number to save
	 */
	public void setContentNumber(int number) {
		SharedPreferences.Editor editor = getContentPreferences().edit();

		editor.putInt("number", number);
		// commit writes before returning, so a value set here is readable right away, even from a
		// new ContentUtil instance on the same file.
		editor.commit();
	}	
	/**
	 * Content Pic Name
	 * 
	 * @param content_pic
	 * 
	 */
	public void setContentPic(String content_pic) {
		SharedPreferences.Editor editor = getContentPreferences().edit();

		editor.putString("content_pic", content_pic);
		editor.commit();
	}
	/**
	 * Title Pic Name
	 * 
	 * @param title_pic
	 * 
	 */
	public void setTitlePic(String title_pic) {
		SharedPreferences.Editor editor = getContentPreferences().edit();

		editor.putString("title_pic", title_pic);
		editor.commit();
	}
	/**
	 * Share Pic Name
	 * 
	 * @param share_pic
	 * 
	 */
	public void setSharePic(String share_pic) {
		SharedPreferences.Editor editor = getContentPreferences().edit();

		editor.putString("share_pic",share_pic);
		editor.commit();
	}
	
	/**
	 * First tip
	 * 
	 * @param point1
	 * 
	 */
	public void setPoint1(String point1) {
		SharedPreferences.Editor editor = getContentPreferences().edit();

		editor.putString("point1", point1);
		editor.commit();
	}
	/**
	 * Second tip
	 * 
	 * @param point2
	 * 
	 */
	public void setPoint2(String point2) {
		SharedPreferences.Editor editor = getContentPreferences().edit();

		editor.putString("point2", point2);
		editor.commit();
	}
	/**
	 * third tip
	 * 
	 * @param point3
	 * 
	 */
	public void setPoint3(String point3) {
		SharedPreferences.Editor editor = getContentPreferences().edit();

		editor.putString("point3", point3);
		editor.commit();
	}
	
	
	
	public String getPoint3() {
		return getContentPreferences().getString("point3", "");
	}

	public String getPoint2() {
		return getContentPreferences().getString("point2", "");
	}

	public String getPoint1() {
		return getContentPreferences().getString("point1", "");
	}

	public String getContentPic() {
		return getContentPreferences().getString("content_pic", "");
	}
	
	public String getTitlePic() {
		return getContentPreferences().getString("title_pic", "");
	}
	
	public String getSharePic() {
		return getContentPreferences().getString("share_pic", "");
	}

	/**
	 * Returns 0 until setContentNumber runs; MassageContentView stores values from 1 to 8.
	 */
	public int getContentNumber() {
		return getContentPreferences().getInt("number", 0);

	}
	
	//读取当前需要做的穴位类型
	public int getContentCurrentType() {
		return getContentPreferences().getInt("Type", 0);

	}
}
