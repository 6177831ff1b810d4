/*
 * Readers check for a null container, and missing keys or values of the wrong type fall back to
 * new empty objects or arrays. put logs a failure instead of throwing it.
 */
package com.ixbero.patient.base.utils;

import com.ixbero.patient.base.XinLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空安全的JSON读写：缺失或为null的值读作""、空对象、空数组，从不返回null
 */
public class UtilsJson {

	private static final String TAG = UtilsJson.class.getSimpleName();

	public static JSONObject getJSONObject(String jsonStr) {
		try {
			return new JSONObject(jsonStr);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		// optJSONObject also gives null when the value is not an object, so a string stored under
		// the key reads as an empty object.
		JSONObject result = json == null ? null : json.optJSONObject(key);
		return result == null ? new JSONObject() : result;
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		JSONObject result = array == null ? null : array.optJSONObject(index);
		return result == null ? new JSONObject() : result;
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		JSONArray result = json == null ? null : json.optJSONArray(key);
		return result == null ? new JSONArray() : result;
	}

	public static String getString(JSONObject json, String key) {
		// isNull is true both for a missing key and for JSON null, so both read as "".
		if (json == null || json.isNull(key)) {
			return "";
		}
		// Numbers and booleans come back as their text; for example, 5 reads as "5".
		return json.optString(key, "");
	}

	public static boolean has(JSONObject json, String key) {
		return json != null && json.has(key);
	}

	public static boolean isEmpty(JSONObject json) {
		return json == null || json.length() == 0;
	}

	public static boolean isEmpty(JSONObject json, String key) {
		// A missing key, JSON null and "" all count as empty.
		return getString(json, key).length() == 0;
	}

	public static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			// A failing put, such as one with a non-finite number, is only logged and leaves json
			// as it was.
			XinLog.e(TAG, "", e);
		}
	}
}
