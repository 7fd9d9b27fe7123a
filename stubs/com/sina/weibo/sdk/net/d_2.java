/*
 * Stand-in for the Weibo SDK's request listener (com.sina.weibo.sdk.net.d_2, the name the code
 * uses), because the Weibo SDK is not served here.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.c.b_2;

public interface d_2 {

	void onComplete(String response);

	void onWeiboException(b_2 e);
}
