/*
 * Stand-in for the QQ SDK's share to a QQ friend (com.tencent.connect.share.QQShare), because
 * the QQ SDK is not served here. Nothing leaves the device: with a signed-in token the share's
 * values are kept in `shared` (with the sharer's open id) and success is answered to the
 * listener; without one the listener gets an error.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QQShare {

	/** What was shared, oldest first. */
	public static final List<Bundle> shared = new CopyOnWriteArrayList<Bundle>();

	private final QQToken token;

	public QQShare(Context context, QQToken token) {
		this.token = token;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		send(shared, token, params, listener);
	}

	static void send(List<Bundle> to, QQToken token, Bundle params, IUiListener listener) {
		if (!token.isSessionValid()) {
			listener.onError(new UiError(-1, "not signed in", null));
			return;
		}
		Bundle record = new Bundle(params);
		record.putString("openid", token.getOpenId());
		to.add(record);
		try {
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
