/*
 * Stand-in for the QQ SDK's entry class (com.tencent.tauth.Tencent), because the QQ SDK is not
 * served here. There is no QQ account: login() signs in the local user (the system property
 * user.name) at once, with an open id made from the app id and that name and a fresh access token
 * valid for 90 days, and answers them to the listener as JSON.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	private static final long EXPIRES_IN = 90L * 24 * 3600;

	private final QQToken token;

	private Tencent(String appId) {
		this.token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		String user = System.getProperty("user.name", "user");
		String openId = UUID.nameUUIDFromBytes((token.getAppId() + "/" + user).getBytes())
				.toString().replace("-", "").toUpperCase();
		String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		token.setOpenId(openId);
		token.setAccessToken(accessToken, System.currentTimeMillis() + EXPIRES_IN * 1000);
		try {
			JSONObject json = new JSONObject();
			json.put("ret", 0);
			json.put("openid", openId);
			json.put("access_token", accessToken);
			json.put("expires_in", EXPIRES_IN);
			listener.onComplete(json);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}

	/** The token. */
	public QQToken getQQToken() {
		return token;
	}
}
