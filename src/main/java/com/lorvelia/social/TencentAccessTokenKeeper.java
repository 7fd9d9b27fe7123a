/*
 * Keeps QQ login tokens in one private SharedPreferences file, with every key prefixed by the app
 * id. writeAccessToken stores an absolute expiry in milliseconds. readAccessToken returns a
 * Tencent carrying the stored openid and token, or null if any part is missing or expired.
 */
package com.lorvelia.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;

/**
 * 保存与读取QQ登录得到的token（SharedPreferences，按appId分开）。
 */
public class TencentAccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_lorvelia_social_tencent";

	/**
	 * @param expiresIn seconds from now
	 */
	public static void writeAccessToken(Context context, String appId, String openId, String accessToken, long expiresIn) {
		// The appId prefix keeps the tokens of different QQ app ids from overwriting each other in
		// the shared file.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(appId + "_openid", openId)
				.putString(appId + "_access_token", accessToken)
				.putLong(appId + "_expires_at", System.currentTimeMillis() + expiresIn * 1000)
				.commit();
	}

	/**
	 * @return a Tencent holding the stored token, or null when there is none or it has expired
	 */
	public static Tencent readAccessToken(Context context, String appId) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String openId = pref.getString(appId + "_openid", null);
		String accessToken = pref.getString(appId + "_access_token", null);
		long expiresAt = pref.getLong(appId + "_expires_at", 0);
		// A token that expires exactly now counts as expired. The default expiresAt of 0 always
		// fails this check, so a partly written entry yields null.
		if (openId == null || accessToken == null || expiresAt <= System.currentTimeMillis()) {
			return null;
		}
		Tencent tencent = Tencent.createInstance(appId, context);
		tencent.getQQToken().setOpenId(openId);
		tencent.getQQToken().setAccessToken(accessToken, expiresAt);
		return tencent;
	}
}
