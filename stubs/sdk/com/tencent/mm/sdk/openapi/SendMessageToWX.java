/*
 * Stand-in for the WeChat open SDK (a sign-in and share service that cannot be had here): logs what it
 * is handed under the tag "WXAPI" and answers as the SDK does when the WeChat app is not installed.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
	public static final int TYPE = 2;

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public String toString() {
			return "SendMessageToWX scene=" + scene + " " + message;
		}
	}
}
