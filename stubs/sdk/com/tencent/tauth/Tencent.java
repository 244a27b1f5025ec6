/*
 * Stand-in for the QQ (Tencent) SDK (a sign-in and share service that cannot be had here): logs what
 * it is handed under the tag "Tencent" and answers as the SDK does when the QQ app is not installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		Log.i("Tencent", "createInstance " + appId);
		return new Tencent(appId);
	}

	/** Answers the listener with an error: no QQ app is here to sign in through. */
	public int login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
		Log.i("Tencent", "login " + scope);
		listener.onError(notInstalled());
		return -1;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("shareToQQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("shareToQzone", params, listener);
	}

	public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("publishToQzone", params, listener);
	}

	private static void share(String what, Bundle params, IUiListener listener) {
		Log.i("Tencent", what + " " + params.getString("title") + " " + params.getString("targetUrl"));
		listener.onError(notInstalled());
	}

	private static UiError notInstalled() {
		return new UiError(-1, "未安装QQ", null);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return token;
	}

	/** No QQ activity was started here, so there is no result to hand on. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		Log.i("Tencent", "onActivityResultData " + requestCode + " " + resultCode);
		return false;
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		Log.i("Tencent", "handleResultData");
		return false;
	}
}
