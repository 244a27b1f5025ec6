/*
 * Stand-in for the Weibo SDK (a sign-in and share service that cannot be had here): logs what it is
 * handed under the tag "WeiboSDK" and answers as the SDK does when the Weibo app is not installed.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
	private final Activity activity;

	public SsoHandler(Activity activity) {
		this.activity = activity;
	}

	/** With no Weibo app to sign in through, the login fails at once. */
	public void authorize(WbAuthListener listener) {
		Log.i("WeiboSDK", "authorize from " + activity.getClass().getSimpleName());
		listener.onFailure(new WbConnectErrorMessage("-1", "未安装微博客户端"));
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.i("WeiboSDK", "authorizeCallBack " + requestCode + " " + resultCode);
	}
}
