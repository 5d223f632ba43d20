/*
 * Parses text as a JSON object; any other text throws JSONException.
 */
package com.tencent.open.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	public static JSONObject parseJson(String text) throws JSONException {
		return new JSONObject(text);
	}
}
