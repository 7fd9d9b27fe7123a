/*
 * Stand-in for the Weibo SDK's error info (com.sina.weibo.sdk.openapi.models.ErrorInfo),
 * because the Weibo SDK is not served here: parse(String) reads the error JSON.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

	public String error;
	public String error_code;

	public static ErrorInfo parse(String json) {
		ErrorInfo info = new ErrorInfo();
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
