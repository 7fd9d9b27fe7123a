/*
 * Stand-in for the Weibo SDK's access token (com.sina.weibo.sdk.a.b_2, the name the code uses),
 * because the Weibo SDK is not served here: the user's id, the token and when it expires (millis).
 */
package com.sina.weibo.sdk.a;

public class b_2 {

	private final String uid;
	private final String token;
	private final long expiresAt;

	public b_2(String uid, String token, long expiresAt) {
		this.uid = uid;
		this.token = token;
		this.expiresAt = expiresAt;
	}

	public String getUid() {
		return uid;
	}

	public boolean isSessionValid() {
		return uid != null && token != null && expiresAt > System.currentTimeMillis();
	}
}
