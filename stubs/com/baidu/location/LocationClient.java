/*
 * Stand-in for Baidu location's LocationClient (com.baidu.location), because the Baidu location
 * SDK is not served here. There is no locating: the city comes from the system property
 * location.city (default "深圳市"). start() reports it on the main thread to the registered
 * listeners after FIRST_FIX_MS (a first fix takes the SDK a network round trip), then again every
 * scan span while the client is started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private static final String DEFAULT_CITY = "深圳市";
	private static final long FIRST_FIX_MS = 300;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private volatile LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			LocationClientOption current = option;
			String city = "all".equals(current.addrType)
					? System.getProperty("location.city", DEFAULT_CITY) : null;
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(new BDLocation(city));
			}
			if (started && current.scanSpan >= 1000) {
				handler.postDelayed(this, current.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public synchronized void start() {
		if (!started) {
			started = true;
			handler.postDelayed(report, FIRST_FIX_MS);
		}
	}

	public synchronized void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}
