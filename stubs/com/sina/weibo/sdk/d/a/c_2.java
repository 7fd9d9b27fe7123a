/*
 * Stand-in for the Weibo SDK's status (com.sina.weibo.sdk.d.a.c_2, the name the code uses),
 * because the Weibo SDK is not served here: a(String) reads a status's JSON, null if it isn't one.
 */
package com.sina.weibo.sdk.d.a;

import org.json.JSONException;
import org.json.JSONObject;

public class c_2 {

	public String created_at;
	public long id;
	public String text;

	public static c_2 a(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			c_2 status = new c_2();
			status.created_at = obj.optString("created_at");
			status.id = obj.optLong("id");
			status.text = obj.optString("text");
			return status;
		} catch (JSONException e) {
			return null;
		}
	}
}
