/*
 * Stand-in for the WeChat open SDK (a sign-in and share service that cannot be had here): logs what it
 * is handed under the tag "WXAPI" and answers as the SDK does when the WeChat app is not installed.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	public static final int ERR_OK = 0;

	public int errCode;
	public String errStr;

	public abstract int getType();
}
