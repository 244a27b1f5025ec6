/*
 * Stand-in for the QQ (Tencent) SDK (a sign-in and share service that cannot be had here): logs what
 * it is handed under the tag "Tencent" and answers as the SDK does when the QQ app is not installed.
 */
package com.tencent.connect;

import android.content.Context;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** The QQ profile service cannot be reached here. */
	public void getUserInfo(IUiListener listener) {
		Log.i("Tencent", "getUserInfo " + token);
		listener.onError(new UiError(-2, "无法连接QQ服务", null));
	}
}
