/*
 * Stand-in for the Weibo SDK (a sign-in and share service that cannot be had here): logs what it is
 * handed under the tag "WeiboSDK" and answers as the SDK does when the Weibo app is not installed.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public String getAppKey() {
		return appKey;
	}
}
