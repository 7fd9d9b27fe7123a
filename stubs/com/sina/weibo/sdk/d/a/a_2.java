/*
 * Stand-in for the Weibo SDK's error info (com.sina.weibo.sdk.d.a.a_2, the name the code uses),
 * because the Weibo SDK is not served here: a(String) reads the error JSON.
 */
package com.sina.weibo.sdk.d.a;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

	public String error;
	public String error_code;

	public static a_2 a(String json) {
		a_2 info = new a_2();
		try {
			JSONObject obj = new JSONObject(json);
			info.error = obj.optString("error");
			info.error_code = obj.optString("error_code");
		} catch (JSONException e) {
			info.error = json;
		}
		return info;
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code;
	}
}
