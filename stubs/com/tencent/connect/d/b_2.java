/*
 * Stand-in for the QQ SDK's share to Qzone (com.tencent.connect.d.b_2, the name the code uses),
 * because the QQ SDK is not served here. Like the QQ-friend stand-in a_2, it keeps what was shared
 * in its own `shared` list and answers the listener.
 */
package com.tencent.connect.d;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.b.QQToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class b_2 {

	/** What was shared, oldest first. */
	public static final List<Bundle> shared = new CopyOnWriteArrayList<Bundle>();

	private final QQToken token;

	public b_2(Context context, QQToken token) {
		this.token = token;
	}

	public void a(Activity activity, Bundle params, com.tencent.b.b_2 listener) {
		a_2.send(shared, token, params, listener);
	}
}
