/*
 * Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent), because the Umeng SDK is
 * not served here. There is no update server: update only logs that no update was checked for.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	public static void update(Context context) {
		Log.d(TAG, "update: no update service here, nothing checked");
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		Log.d(TAG, "setUpdateAutoPopup " + autoPopup);
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		Log.d(TAG, "setUpdateOnlyWifi " + onlyWifi);
	}
}
