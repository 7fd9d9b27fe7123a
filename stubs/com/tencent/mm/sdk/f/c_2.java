/*
 * Stand-in for the WeChat SDK's API factory (com.tencent.mm.sdk.f.c_2, the name the code uses),
 * because the WeChat SDK is not served here.
 */
package com.tencent.mm.sdk.f;

import android.content.Context;

public class c_2 {

	public static a_2 a(Context context, String appId) {
		return new a_2(appId);
	}
}
