/*
 * Stand-in for the Weibo SDK (a sign-in and share service that cannot be had here): logs what it is
 * handed under the tag "WeiboSDK" and answers as the SDK does when the Weibo app is not installed.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
	public static void install(Context context, AuthInfo info) {
		Log.i("WeiboSDK", "install " + info.getAppKey());
	}
}
