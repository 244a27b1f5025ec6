/*
 * Stand-in for the Weibo SDK (a sign-in and share service that cannot be had here): logs what it is
 * handed under the tag "WeiboSDK" and answers as the SDK does when the Weibo app is not installed.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
	private final String errorCode;
	private final String errorMessage;

	public WbConnectErrorMessage(String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
