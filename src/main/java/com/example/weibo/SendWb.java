package com.example.weibo;

import android.app.Activity;

import com.example.util.ProjectTool;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a page to Weibo. The page hands the share as JSON: sharetitle, sharelink, sharepic
 * (picture URLs joined by "*#*").
 */
public class SendWb {

	private static WbShareHandler shareHandler;

	public SendWb(Activity activity) {
		shareHandler = new WbShareHandler(activity);
		shareHandler.registerApp();
	}

	/** The handler that reads Weibo's answer when it returns to the app. */
	public static WbShareHandler getShareHandler() {
		return shareHandler;
	}

	/** Sends the title and link as text and/or the first picture; runs off the main thread (it downloads). */
	public void sendMessage(boolean text, boolean image, String json) {
		try {
			JSONObject share = new JSONObject(json);
			WeiboMultiMessage message = new WeiboMultiMessage();
			if (text) {
				message.textObject = new TextObject();
				message.textObject.text = share.getString("sharetitle") + " " + share.getString("sharelink");
			}
			String pic = share.optString("sharepic").split("\\*#\\*")[0];
			if (image && pic.length() > 0) {
				message.imageObject = new ImageObject();
				message.imageObject.imagePath = new ProjectTool().downloadPic(pic);
			}
			shareHandler.shareMessage(message, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
