/*
 * Stand-in for the Weibo SDK's access token (com.sina.weibo.sdk.auth.Oauth2AccessToken), because
 * the Weibo SDK is not served here: the user's id, the token and when it expires (millis).
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

	private final String uid;
	private final String token;
	private final long expiresAt;

	public Oauth2AccessToken(String uid, String token, long expiresAt) {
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
