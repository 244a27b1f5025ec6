/*
 * Receives WeChat's callback intent and, for a successful sign-in, makes two requests. The
 * returned code goes to the access_token endpoint, whose JSON supplies access_token and openid for
 * the userinfo request. The userinfo body then goes to FragmentIndex.refresh tagged "wx". Both
 * requests go through OkHttpUtils, so every callback here runs on the main thread. The Answer base
 * class ends any request failure with a toast and finish.
 */
package base.lingtouhu.com.lslmpro.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.example.entity.OkHttpUtils;
import com.example.lxlmdemo.FragmentIndex;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * WeChat returns its sign-in answer here: the code is traded for a token, the token for the user's
 * profile, and the profile goes to the index page.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_SECRET = "YOUR_WX_APP_SECRET";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent dispatches the intent to onReq or onResp; when it returns false, nothing
		// was dispatched and the activity closes at once.
		if (!WXAPIFactory.createWXAPI(this, WXShare.APP_ID, false).handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a successful SendAuth response goes on; a cancel, a denial or a response of another
		// kind just closes the activity.
		if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ERR_OK) {
			finish();
			return;
		}
		OkHttpUtils.get("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WXShare.APP_ID + "&secret="
				+ APP_SECRET + "&code=" + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code", new Answer() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject token = new JSONObject(response);
					OkHttpUtils.get("https://api.weixin.qq.com/sns/userinfo?access_token=" + token.getString("access_token")
							+ "&openid=" + token.getString("openid"), new Answer() {
						@Override
						public void onSuccess(String profile) {
							FragmentIndex.refresh(profile, "wx");
							finish();
						}
					});
				} catch (Exception e) {
					// A body without access_token or openid throws JSONException here, which takes
					// the same toast-and-finish path as a network failure.
					onFailure(e);
				}
			}
		});
	}

	private abstract class Answer extends OkHttpUtils.ResultCallback<String> {
		@Override
		public void onFailure(Exception e) {
			Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
