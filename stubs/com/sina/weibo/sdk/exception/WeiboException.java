/*
 * Stand-in for the Weibo SDK's exception (com.sina.weibo.sdk.exception.WeiboException),
 * because the Weibo SDK is not served here. The message is the error JSON.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
