/*
 * Stand-in for the QQ (Tencent) SDK (a sign-in and share service that cannot be had here): logs what
 * it is handed under the tag "Tencent" and answers as the SDK does when the QQ app is not installed.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	private String accessToken;
	private String expiresIn;
	private String openId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	@Override
	public String toString() {
		return appId + "/" + openId;
	}
}
