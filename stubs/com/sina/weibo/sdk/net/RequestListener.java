/*
 * Stand-in for the Weibo SDK's request listener (com.sina.weibo.sdk.net.RequestListener),
 * because the Weibo SDK is not served here.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
