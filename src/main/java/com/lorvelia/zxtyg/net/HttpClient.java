/*
 * Keeps one HttpClient, built on the application context so no screen passed to getInstance is
 * held. Each send call runs on a pooled thread, and its result goes back only through the caller's
 * Handler, on that Handler's thread.
 */
package com.lorvelia.zxtyg.net;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends HttpRequester's requests through HttpUtils on a background thread and answers on the
 * given Handler: what 1 with the JSONObject read, or what 2 with the Exception.
 */
public class HttpClient {

	/**
	 * Both values are in milliseconds and only the POST call receives them.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	private static HttpClient instance;

	private final Context context;
	/**
	 * A cached pool starts a thread for each concurrent request and reuses idle ones, so requests
	 * do not queue behind each other.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private HttpClient(Context context) {
		this.context = context;
	}

	public static synchronized HttpClient getInstance(Context context) {
		if (instance == null) {
			instance = new HttpClient(context.getApplicationContext());
		}
		return instance;
	}

	public void send(final RequestParams params, final String url, final Handler handler, final boolean isPost) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					String response = isPost
							? HttpUtils.httpPost(context, url, params.getParams(), params.getFiles(), CONNECT_TIMEOUT, READ_TIMEOUT)
							: HttpUtils.httpGet(context, url, params.getParams());
					// A null answer becomes an IOException, so the caller gets a what 2 message
					// instead of a failure inside the JSON parser.
					if (response == null) {
						throw new IOException("no answer from " + url);
					}
					handler.obtainMessage(1, new JSONObject(response)).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(2, e).sendToTarget();
				}
			}
		});
	}
}
