/*
 * Stand-in for the Weibo SDK (a sign-in and share service that cannot be had here): logs what it is
 * handed under the tag "WeiboSDK" and answers as the SDK does when the Weibo app is not installed.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private final String token;
	private final String uid;
	private final long expiresTime;

	public Oauth2AccessToken(String token, String uid, long expiresTime) {
		this.token = token;
		this.uid = uid;
		this.expiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && expiresTime > System.currentTimeMillis();
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}
}
