/*
 * Stand-in for the Weibo SDK's exception (com.sina.weibo.sdk.c.b_2, the name the code uses),
 * because the Weibo SDK is not served here. The message is the error JSON.
 */
package com.sina.weibo.sdk.c;

public class b_2 extends RuntimeException {

	public b_2(String message) {
		super(message);
	}
}
