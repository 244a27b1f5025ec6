/*
 * Stand-in for the WeChat open SDK (a sign-in and share service that cannot be had here): logs what it
 * is handed under the tag "WXAPI" and answers as the SDK does when the WeChat app is not installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
