/*
 * Stand-in for the Weibo SDK's status (com.sina.weibo.sdk.openapi.models.Status), because
 * the Weibo SDK is not served here: parse(String) reads a status's JSON, null if it isn't one.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Status {

	public String created_at;
	public long id;
	public String text;

	public static Status parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			Status status = new Status();
			status.created_at = obj.optString("created_at");
			status.id = obj.optLong("id");
			status.text = obj.optString("text");
			return status;
		} catch (JSONException e) {
			return null;
		}
	}
}
