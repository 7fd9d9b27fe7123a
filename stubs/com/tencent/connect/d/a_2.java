/*
 * Stand-in for the QQ SDK's share to a QQ friend (com.tencent.connect.d.a_2, the name the code
 * uses), because the QQ SDK is not served here. Nothing leaves the device: with a signed-in token
 * the share's values are kept in `shared` (with the sharer's open id) and success is answered to
 * the listener; without one the listener gets an error.
 */
package com.tencent.connect.d;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.b.QQToken;
import com.tencent.b.b_2;
import com.tencent.b.d_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {

	/** What was shared, oldest first. */
	public static final List<Bundle> shared = new CopyOnWriteArrayList<Bundle>();

	private final QQToken token;

	public a_2(Context context, QQToken token) {
		this.token = token;
	}

	public void a(Activity activity, Bundle params, b_2 listener) {
		send(shared, token, params, listener);
	}

	static void send(List<Bundle> to, QQToken token, Bundle params, b_2 listener) {
		if (!token.isSessionValid()) {
			listener.onError(new d_2(-1, "not signed in"));
			return;
		}
		Bundle record = new Bundle(params);
		record.putString("openid", token.getOpenId());
		to.add(record);
		try {
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (JSONException e) {
			listener.onError(new d_2(-1, e.getMessage()));
		}
	}
}
