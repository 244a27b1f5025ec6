/*
 * Stand-in for the Weibo SDK (a sign-in and share service that cannot be had here): logs what it is
 * handed under the tag "WeiboSDK" and answers as the SDK does when the Weibo app is not installed.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;

	@Override
	public String toString() {
		return "text=" + (textObject == null ? null : textObject.text)
				+ " image=" + (imageObject == null ? null : imageObject.imagePath);
	}
}
