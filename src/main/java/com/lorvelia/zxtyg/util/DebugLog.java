package com.lorvelia.zxtyg.util;

import android.util.Log;

/**
 * Debug output of the app under one log tag.
 */
public class DebugLog {

	private static final String TAG = "zxtyg";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	/** Logs a name and its value, e.g. a request name and the JSON it returned. */
	public static void logPair(String name, String value) {
		Log.d(TAG, name + ": " + value);
	}
}
