/*
 * Shared key names; AppStartActivity opens the PREF_NAME file and uses ANDROID_ID both to read the
 * setting and to store it.
 */
package com.garvefen.mobimassage.utils;

public class Key {
	public static final String PREF_NAME = "PressPref";
	public static final String RESULT = "result";
	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String DAY = "day";
	public static final String ACTION_TYPE = "ActionType";
	public static final String ANDROID_ID = "android_id";
}
