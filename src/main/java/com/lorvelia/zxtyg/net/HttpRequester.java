/*
 * Sends a request through HttpClient and receives the outcome on a Handler: message 1 passes the
 * JSON to onSuccess, while message 2 resends the same request up to twice before passing the
 * exception to onError. The requestype and url entries are taken out of params before sending.
 */
package com.lorvelia.zxtyg.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

public class HttpRequester {

	/**
	 * Instance fields, so they carry over between request calls on the same HttpRequester.
	 */
	int retryCount = 0;
	boolean isPost = false;

	public void request(final RequestParams params, final ResponseCallback callback, final Context context,
			final int type) {

		final String url = params.getParam("url");
		// requestype must be present; any value other than "post" leaves isPost as it was.
		if (params.getParam("requestype").equals("post")) {
			isPost = true;
		}

		params.removeParam("requestype");
		params.removeParam("url");

		// A Handler with no arguments binds to the calling thread's Looper, so request must run on
		// a thread with one, and callbacks run there.
		final Handler handler = new Handler() {

			public void handleMessage(Message msg) {

				if (msg.what == 1) {
					callback.onSuccess((JSONObject) msg.obj, type);
				}

				// 失败后最多重试两次
				if (msg.what == 2) {
					// Example: the first failure resends and sets the count to 1, the second
					// resends and sets it to 2, and the third calls onError.
					if (retryCount < 2) {
						HttpClient loader = HttpClient.getInstance(context);
						loader.send(params, url, this, isPost);
						retryCount += 1;
					} else {
						callback.onError((Exception) msg.obj, type);
					}
				}

				super.handleMessage(msg);
			}
		};

		HttpClient loader = HttpClient.getInstance(context);
		loader.send(params, url, handler, isPost);
	}

}
