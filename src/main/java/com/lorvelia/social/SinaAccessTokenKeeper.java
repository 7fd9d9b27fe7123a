/*
 * Keeps the Sina Weibo login token in a private SharedPreferences file. writeAccessToken turns the
 * token's lifetime into an absolute expiry time. readAccessToken rebuilds an Oauth2AccessToken
 * from the stored values and returns it only while isSessionValid holds.
 */
package com.lorvelia.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存与读取新浪微博登录得到的token（SharedPreferences）。
 */
public class SinaAccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_lorvelia_social_sina";

	/**
	 * @param expiresIn seconds from now
	 */
	public static void writeAccessToken(Context context, String uid, String accessToken, long expiresIn) {
		// expires_at is stored in milliseconds: an expiresIn of 7200 written at time t gives t +
		// 7,200,000.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", uid)
				.putString("access_token", accessToken)
				.putLong("expires_at", System.currentTimeMillis() + expiresIn * 1000)
				.commit();
	}

	/**
	 * @return the stored token, or null when there is none or it has expired
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken(pref.getString("uid", null), pref.getString("access_token", null),
				pref.getLong("expires_at", 0));
		return token.isSessionValid() ? token : null;
	}
}
