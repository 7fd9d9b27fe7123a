/*
 * Stand-in for the Weibo SDK's status list (com.sina.weibo.sdk.d.a.d_2, the name the code uses),
 * because the Weibo SDK is not served here: a(String) reads the list's JSON, e = total_number;
 * null if it isn't one.
 */
package com.sina.weibo.sdk.d.a;

import org.json.JSONException;
import org.json.JSONObject;

public class d_2 {

	public int e;

	public static d_2 a(String json) {
		try {
			d_2 list = new d_2();
			list.e = new JSONObject(json).optInt("total_number");
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
