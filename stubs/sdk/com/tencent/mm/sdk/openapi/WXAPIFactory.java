/*
 * Stand-in for the WeChat open SDK (a sign-in and share service that cannot be had here): logs what it
 * is handed under the tag "WXAPI" and answers as the SDK does when the WeChat app is not installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WXAPIFactory {
	/** Extras of an answer intent from WeChat: its type, errCode and the login code. */
	public static final String RESP_TYPE = "wx_resp_type", RESP_ERRCODE = "wx_resp_errcode", RESP_CODE = "wx_resp_code";

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				Log.i("WXAPI", "registerApp " + id);
				return true;
			}

			/** No WeChat app is here to take the request. */
			public boolean sendReq(BaseReq req) {
				Log.i("WXAPI", "sendReq " + req);
				return false;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(RESP_TYPE, 0) != SendAuth.TYPE) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra(RESP_ERRCODE, -1);
				resp.code = intent.getStringExtra(RESP_CODE);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
