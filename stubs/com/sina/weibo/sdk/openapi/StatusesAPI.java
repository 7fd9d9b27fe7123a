/*
 * Stand-in for the Weibo SDK's statuses API (com.sina.weibo.sdk.openapi.StatusesAPI),
 * because the Weibo SDK is not served here. Nothing is posted anywhere: with a valid token each
 * new status is kept in `posted` (text, picture URL or picture if any, the user's uid) and
 * answered to the listener as the new status's JSON; with an expired token the listener gets an
 * error.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusesAPI {

	/** The statuses posted, oldest first. */
	public static final List<Bundle> posted = new CopyOnWriteArrayList<Bundle>();

	private final Oauth2AccessToken token;

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
		this.token = token;
	}

	/** A status with a picture. */
	public void upload(String status, Bitmap picture, String lat, String lon, RequestListener listener) {
		Bundle record = new Bundle();
		record.putParcelable("pic", picture);
		post(status, record, listener);
	}

	/** A status with a picture's URL. */
	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon, RequestListener listener) {
		Bundle record = new Bundle();
		record.putString("url", imageUrl);
		post(status, record, listener);
	}

	/** A status of text alone. */
	public void update(String status, String lat, String lon, RequestListener listener) {
		post(status, new Bundle(), listener);
	}

	private void post(String status, Bundle record, RequestListener listener) {
		if (token == null || !token.isSessionValid()) {
			listener.onWeiboException(new WeiboException(
					"{\"error\":\"expired_token\",\"error_code\":21327}"));
			return;
		}
		record.putString("status", status);
		record.putString("uid", token.getUid());
		posted.add(record);
		try {
			JSONObject json = new JSONObject();
			json.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
			json.put("id", posted.size());
			json.put("text", status);
			listener.onComplete(json.toString());
		} catch (JSONException e) {
			listener.onWeiboException(new WeiboException(e.getMessage()));
		}
	}
}
