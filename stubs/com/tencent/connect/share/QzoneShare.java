/*
 * Stand-in for the QQ SDK's share to Qzone (com.tencent.connect.share.QzoneShare), because
 * the QQ SDK is not served here. Like the QQ-friend stand-in QQShare, it keeps what was shared
 * in its own `shared` list and answers the listener.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QzoneShare {

	/** What was shared, oldest first. */
	public static final List<Bundle> shared = new CopyOnWriteArrayList<Bundle>();

	private final QQToken token;

	public QzoneShare(Context context, QQToken token) {
		this.token = token;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		QQShare.send(shared, token, params, listener);
	}
}
