/*
 * Stand-in for the Weibo SDK's status list (com.sina.weibo.sdk.openapi.models.StatusList),
 * because the Weibo SDK is not served here: parse(String) reads the list's JSON; null if it isn't
 * one.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusList {

	public int total_number;

	public static StatusList parse(String json) {
		try {
			StatusList list = new StatusList();
			list.total_number = new JSONObject(json).optInt("total_number");
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
