/*
 * Stand-in for the Weibo SDK (a sign-in and share service that cannot be had here): logs what it is
 * handed under the tag "WeiboSDK" and answers as the SDK does when the Weibo app is not installed.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
	/** Extra of the answer intent: 0 success, 1 cancel, 2 fail. */
	public static final String RESULT = "weibo_share_result";
	public static final int OK = 0, CANCEL = 1, FAIL = 2;

	private final Activity activity;

	public WbShareHandler(Activity activity) {
		this.activity = activity;
	}

	public boolean registerApp() {
		Log.i("WeiboSDK", "registerApp");
		return true;
	}

	/** Logs the message and answers the activity with a failure, as no Weibo app takes it. */
	public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
		Log.i("WeiboSDK", "shareMessage " + message);
		activity.startActivity(new Intent(activity, activity.getClass()).putExtra(RESULT, FAIL));
	}

	public void doResultIntent(Intent intent, WbShareCallback callback) {
		if (intent == null || !intent.hasExtra(RESULT)) {
			return;
		}
		int result = intent.getIntExtra(RESULT, FAIL);
		if (result == OK) {
			callback.onWbShareSuccess();
		} else if (result == CANCEL) {
			callback.onWbShareCancel();
		} else {
			callback.onWbShareFail();
		}
	}
}
