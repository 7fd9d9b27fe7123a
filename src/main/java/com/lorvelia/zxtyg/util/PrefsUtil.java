package com.lorvelia.zxtyg.util;

import android.content.Context;

import com.lorvelia.zxtyg.To8toApplication;

/**
 * String values kept in the app's named SharedPreferences files.
 */
public class PrefsUtil {

	/** The value of key in the file prefsName, "" when absent. */
	public static String get(String key, String prefsName) {
		return To8toApplication.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static void put(String key, String value, String prefsName) {
		To8toApplication.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.putString(key, value).apply();
	}
}
