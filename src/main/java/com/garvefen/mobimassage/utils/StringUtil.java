package com.garvefen.mobimassage.utils;

import org.json.JSONObject;

public class StringUtil {
	/**
	 * True for null, "" and text of spaces only.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Gives "" for null, so a database NULL shows as empty text.
	 */
	public static String parseNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Gives 0 when the key is missing or not a number.
	 */
	public static int getJsonInt(JSONObject json, String key) {
		return json.optInt(key);
	}

	/**
	 * Gives "" when the key is missing; an array or object comes back as its JSON text, for
	 * example ["2015-02-14"].
	 */
	public static String getJsonString(JSONObject json, String key) {
		return json.optString(key);
	}
}
