/*
 * Signs the user in on QQ or Sina Weibo and stores the token that platform returns.
 * supportPlatformQQ and supportPlatformSINA register a platform under a caller-chosen name in a
 * map. login looks that name up, calls onStart, then runs the matching SDK login. On success it
 * writes the token through that platform's keeper and passes every top-level field of the answer
 * to onSuccess as strings. A name that was never registered ends at onError with -1.
 */
package com.lorvelia.social.Login;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lorvelia.social.SinaAccessTokenKeeper;
import com.lorvelia.social.TencentAccessTokenKeeper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 第三方登录。<br>
 * A platform is first made known with supportPlatformQQ or supportPlatformSINA; login() then signs
 * in on it and stores the token it gives (TencentAccessTokenKeeper, SinaAccessTokenKeeper), where
 * the shares read it.
 */
public class LoginService {

	/**
	 * Passed to onError for an unregistered platform and for every Sina failure, since those carry
	 * no code of their own.
	 */
	private static final int ERROR_UNSUPPORTED = -1;

	private final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public void supportPlatformQQ(String platform, String appId, String appSecret) {
		// For QQ, appSecret is dropped and no redirect or scope is kept. Registering the same name
		// again replaces the earlier entry.
		platforms.put(platform, new Platform(true, appId, null, null));
	}

	public void supportPlatformSINA(String platform, String appKey, String appSecret, String redirectUrl, String scope) {
		platforms.put(platform, new Platform(false, appKey, redirectUrl, scope));
	}

	public void login(String platform, final Activity activity, final LoginCallback callback) {
		final Platform p = platforms.get(platform);
		// onStart runs before every outcome, including the error for an unsupported platform.
		callback.onStart();
		if (p == null) {
			callback.onError(ERROR_UNSUPPORTED, "不支持的登录平台：" + platform);
		} else if (p.qq) {
			Tencent.createInstance(p.appId, activity).login(activity, "all", new IUiListener() {

				@Override
				public void onComplete(Object response) {
					JSONObject json = (JSONObject) response;
					// optString and optLong return an empty string or 0 for missing keys, so an
					// incomplete answer is still stored. An expires_in of 0 stores an expiry of
					// now, which readAccessToken then treats as expired.
					TencentAccessTokenKeeper.writeAccessToken(activity, p.appId, json.optString("openid"),
							json.optString("access_token"), json.optLong("expires_in"));
					callback.onSuccess(toMap(json));
				}

				@Override
				public void onError(UiError error) {
					callback.onError(error.errorCode, error.errorMessage);
				}

				@Override
				public void onCancel() {
					callback.onCancel();
				}
			});
		} else {
			new WeiboAuth(activity, p.appId, p.redirectUrl, p.scope).authorize(new RequestListener() {

				@Override
				public void onComplete(String response) {
					try {
						JSONObject json = new JSONObject(response);
						// getString and getLong throw on a missing key. In that case nothing is
						// stored, and onError receives the raw response text.
						SinaAccessTokenKeeper.writeAccessToken(activity, json.getString("uid"),
								json.getString("access_token"), json.getLong("expires_in"));
						callback.onSuccess(toMap(json));
					} catch (JSONException e) {
						callback.onError(ERROR_UNSUPPORTED, response);
					}
				}

				@Override
				public void onWeiboException(WeiboException e) {
					callback.onError(ERROR_UNSUPPORTED, e.getMessage());
				}
			});
		}
	}

	/**
	 * Copies each top-level key with optString, so numbers and nested objects arrive as their
	 * string form.
	 */
	private static Map<String, String> toMap(JSONObject json) {
		Map<String, String> result = new HashMap<String, String>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			result.put(key, json.optString(key));
		}
		return result;
	}

	private static class Platform {
		final boolean qq;
		final String appId;
		final String redirectUrl;
		final String scope;

		Platform(boolean qq, String appId, String redirectUrl, String scope) {
			this.qq = qq;
			this.appId = appId;
			this.redirectUrl = redirectUrl;
			this.scope = scope;
		}
	}
}
