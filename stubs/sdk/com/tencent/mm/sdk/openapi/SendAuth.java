/*
 * Stand-in for the WeChat open SDK (a sign-in and share service that cannot be had here): logs what it
 * is handed under the tag "WXAPI" and answers as the SDK does when the WeChat app is not installed.
 */
package com.tencent.mm.sdk.openapi;

public final class SendAuth {
	public static final int TYPE = 1;

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public String toString() {
			return "SendAuth scope=" + scope;
		}
	}

	public static class Resp extends BaseResp {
		public String code;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
