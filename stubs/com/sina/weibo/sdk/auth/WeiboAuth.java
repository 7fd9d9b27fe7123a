/*
 * Stand-in for the Weibo SDK's sign-in (com.sina.weibo.sdk.auth.WeiboAuth), because the Weibo SDK
 * is not served here. There is no Weibo account: authorize() signs in the local user (the system
 * property user.name) at once and answers the listener with JSON {uid, access_token, expires_in}:
 * a uid made from the app key and that name, a fresh token, 90 days.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class WeiboAuth {

	private static final long EXPIRES_IN = 90L * 24 * 3600;

	private final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public void authorize(RequestListener listener) {
		String user = System.getProperty("user.name", "user");
		long uid = UUID.nameUUIDFromBytes((appKey + "/" + user).getBytes()).getMostSignificantBits() & Long.MAX_VALUE;
		try {
			JSONObject json = new JSONObject();
			json.put("uid", String.valueOf(uid));
			json.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			json.put("expires_in", EXPIRES_IN);
			listener.onComplete(json.toString());
		} catch (JSONException e) {
			listener.onWeiboException(new WeiboException(e.getMessage()));
		}
	}
}
