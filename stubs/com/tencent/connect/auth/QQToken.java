/*
 * Stand-in for the QQ SDK's token (com.tencent.connect.auth.QQToken), because the QQ SDK is not
 * served here: app id, the user's open id, the access token and when it expires (millis).
 */
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;
	private String openId;
	private String accessToken;
	private long expiresAt;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, long expiresAt) {
		this.accessToken = accessToken;
		this.expiresAt = expiresAt;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public boolean isSessionValid() {
		return openId != null && accessToken != null && expiresAt > System.currentTimeMillis();
	}
}
