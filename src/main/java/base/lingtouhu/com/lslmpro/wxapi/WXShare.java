/*
 * Holds one IWXAPI registered under APP_ID and builds web-page share requests from a JSON string.
 * getApi hands that same instance to callers.
 */
package base.lingtouhu.com.lslmpro.wxapi;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's WeChat connection: sign-in requests and sharing web pages.
 */
public class WXShare {

	public static final String APP_ID = "YOUR_WX_APP_ID";

	private final IWXAPI api;

	public WXShare(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		api.registerApp(APP_ID);
	}

	public IWXAPI getApi() {
		return api;
	}

	/**
	 * Shares the page's share JSON (sharetitle, sharelink) as a web page.
	 *
	 * @param scene 0: a friend, 1: moments
	 */
	public boolean sendWebpage(int scene, String json) throws JSONException {
		// A missing sharelink or sharetitle throws JSONException to the caller before anything is
		// sent.
		JSONObject share = new JSONObject(json);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = share.getString("sharelink");
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = share.getString("sharetitle");
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appending the current time in milliseconds gives each request its own transaction tag.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		// Any scene other than 1, including 0 or an unexpected value, goes to a friend chat.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}
}
