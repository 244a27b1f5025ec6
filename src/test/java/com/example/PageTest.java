/*
 * Drives the portal WebViews of MainActivity through their JavaScript interfaces (androidShare,
 * androidPosition, TAFJS, androidqunliao) via js. It also covers their WebView clients, download
 * listener and pull-to-refresh. Results are read from log lines tagged WXAPI, Tencent or WeiboSDK
 * (through logged), toasts, started intents and backend.positions. launch sets the static activity
 * and page fields, and each test that uses them calls it first. One test checks that only portal
 * addresses load inside the pages and reach their interfaces, while other hosts go to another
 * activity and their calls have no effect.
 */
package com.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;

import backend.Backend;
import base.lingtouhu.com.lslmpro.LocationConst;
import base.lingtouhu.com.lslmpro.R;
import base.lingtouhu.com.lslmpro.wxapi.WXEntryActivity;

import com.example.chat.ChatActivity;
import com.example.lxlmdemo.FragmentAboutUs;
import com.example.lxlmdemo.FragmentIndex;
import com.example.lxlmdemo.MainActivity;
import com.example.util.MyApplication;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What the portal's pages call through the JS interfaces, and the page's own controls. */
@RunWith(RobolectricTestRunner.class)
public class PageTest extends AppTest {
	/**
	 * Share payload passed to selShare: a title, a link and a picture, both addresses on the
	 * portal.
	 */
	static final String SHARE = "{\"sharetitle\":\"好文\",\"sharelink\":\"" + Backend.PORTAL + "/a.aspx\",\"sharepic\":\"" + Backend.PORTAL + "/head/" + ME + ".png\"}";

	/**
	 * Set by launch and shared by the test methods that call it.
	 */
	static MainActivity activity;
	static WebView page;

	static void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		page = (WebView) activity.findViewById(R.id.webView1);
	}

	/**
	 * True when any log line under the tag contains the text.
	 */
	static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void shareHandsEachOfTheFiveTargetsToItsSdk() throws Exception {
		launch();
		// targets[i] pairs with expected[i], a log tag and the text its share must log; e.g.
		// WeChat friends log scene=0 with the title and link.
		int[] targets = {R.id.weixinghaoyou, R.id.pengyouquan, R.id.qqhaoyou, R.id.qqkongjian, R.id.sinaFx};
		String[][] expected = {{"WXAPI", "scene=0 好文 " + Backend.PORTAL + "/a.aspx"}, {"WXAPI", "scene=1 好文"},
				{"Tencent", "shareToQQ 好文 " + Backend.PORTAL + "/a.aspx"}, {"Tencent", "shareToQzone 好文"},
				{"WeiboSDK", "text=好文 " + Backend.PORTAL + "/a.aspx image=/"}};
		for (int i = 0; i < targets.length; i++) {
			// The popup is reopened on each pass. The window dims below alpha 1 while it shows and
			// returns to exactly 1 after a target is clicked.
			js(page, "androidShare", "selShare", SHARE);
			waitFor("popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
					&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(activity.getWindow().getAttributes().alpha < 1f);
			popup.getContentView().findViewById(targets[i]).performClick();
			String[] log = expected[i];
			waitFor(log[1], () -> logged(log[0], log[1]));
			assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
		}
	}

	@Test
	public void thirdPartyLoginStartsEachSdkAndAProfileReloadsThePage() throws Exception {
		launch();
		String bind = Backend.PORTAL + "/bind.aspx?u=1";
		// seladdplatform starts the chosen platform's login: WeChat logs an auth request, Weibo
		// toasts that its client is missing, and QQ logs login all.
		js(page, "androidShare", "seladdplatform", "{\"platform\":\"微信\",\"webaddr\":\"" + bind + "\"}");
		assertTrue(logged("WXAPI", "sendReq SendAuth scope=snsapi_userinfo"));
		js(page, "androidShare", "seladdplatform", "{\"platform\":\"微博\",\"webaddr\":\"" + bind + "\"}");
		assertEquals("未安装微博客户端", ShadowToast.getTextOfLatestToast());
		js(page, "androidShare", "seladdplatform", "{\"platform\":\"QQ\",\"webaddr\":\"" + bind + "\"}");
		assertTrue(logged("Tencent", "login all"));

		// refresh appends account, URL-encoded nickname and head picture to the bind address, e.g.
		// "&account=123&nichen=…&headpic=w.png". The fields read differ by platform: id and
		// screen_name for wb, openid, nickname and headimgurl for wx, figureurl_qq_2 for qq.
		FragmentIndex.refresh("{\"screen_name\":\"微博用户\",\"profile_image_url\":\"w.png\",\"id\":\"123\"}", "wb");
		assertEquals(bind + "&account=123&nichen=" + URLEncoder.encode("微博用户", "UTF-8") + "&headpic=w.png", shadowOf(page).getLastLoadedUrl());
		FragmentIndex.refresh("{\"openid\":\"o1\",\"nickname\":\"微信用户\",\"headimgurl\":\"x.png\"}", "wx");
		assertEquals(bind + "&account=o1&nichen=" + URLEncoder.encode("微信用户", "UTF-8") + "&headpic=x.png", shadowOf(page).getLastLoadedUrl());
		FragmentIndex.refresh("{\"openid\":\"q1\",\"nickname\":\"QQ用户\",\"figureurl_qq_2\":\"q.png\"}", "qq");
		assertEquals(bind + "&account=q1&nichen=" + URLEncoder.encode("QQ用户", "UTF-8") + "&headpic=q.png", shadowOf(page).getLastLoadedUrl());

		// WeChat's answer: the code is traded for a token at WeChat's server, which can't be reached here
		Intent answer = new Intent().putExtra(WXAPIFactory.RESP_TYPE, 1).putExtra(WXAPIFactory.RESP_ERRCODE, 0).putExtra(WXAPIFactory.RESP_CODE, "c0de");
		// The entry activity gets a successful auth answer with a code, finishes, and toasts that
		// login failed.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		waitFor("wechat answer", entry::isFinishing);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weiboShareAnswersAreShown() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		String[] toasts = {"分享成功", "取消分享", "分享失败Error Message: "};
		// WbShareHandler.RESULT 0, 1 and 2 each show toasts[result]; the failure toast ends with
		// an empty error message.
		for (int result = 0; result < 3; result++) {
			controller.newIntent(new Intent().putExtra(WbShareHandler.RESULT, result));
			assertEquals(toasts[result], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void positionReportCarriesTheStoredAddressAndPagesOpenChats() throws Exception {
		launch();
		waitFor("location", () -> LocationConst.ADDRESS.equals("杭州市西湖区"));
		// selPosition reports the stored address, and the backend records it as its first
		// position.
		js(page, "androidPosition", "selPosition", Backend.PORTAL + "/position.aspx?u=" + ME);
		assertEquals("杭州市西湖区", backend.positions.get(0));

		String user = "{\"userid\":\"" + LI + "\",\"nickname\":\"李四\"}";
		// toActivity with a user JSON opens a chat with that JSON as param; an empty argument
		// finishes the activity instead.
		js(page, "TAFJS", "toActivity", user);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(user, chat.getStringExtra("param"));
		activity.findViewById(R.id.bt5).performClick();
		WebView mine = (WebView) fragment(activity, FragmentAboutUs.class).getView().findViewById(R.id.webView1);
		// qunliaoopen on the 我的 page opens a group chat on the given number.
		js(mine, "androidqunliao", "qunliaoopen", "1001");
		chat = shadowOf(activity).getNextStartedActivity();
		assertEquals("1001", chat.getStringExtra("param"));
		assertEquals("GroupChat", chat.getStringExtra("porttner_type"));
		js(page, "TAFJS", "toActivity", "");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlyThePortalLoadsInThePagesAndReachesTheirInterfaces() throws Exception {
		launch();
		activity.findViewById(R.id.bt5).performClick();
		WebView mine = (WebView) fragment(activity, FragmentAboutUs.class).getView().findViewById(R.id.webView1);
		// An address on a different host from Backend.PORTAL.
		String other = "http://127.0.0.1:8091";
		for (WebView view : new WebView[] {page, mine}) {
			// On both pages a non-portal URL is passed to another activity as the intent's data,
			// and calls from such a URL to selPosition and jsMethod must have no effect.
			assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other + "/a.aspx"));
			assertEquals(other + "/a.aspx", shadowOf(activity).getNextStartedActivity().getDataString());
			js(view, "androidPosition", "selPosition", other + "/position.aspx?u=" + ME);
			js(view, "androidShare", "jsMethod", other + "/login.aspx?u=" + ME);
		}
		// A portal URL is loaded by the index page itself, while the 我的 page's client returns
		// false and lets the WebView load it.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Backend.PORTAL + "/a.aspx");
		assertEquals(Backend.PORTAL + "/a.aspx", shadowOf(page).getLastLoadedUrl());
		assertFalse(shadowOf(mine).getWebViewClient().shouldOverrideUrlLoading(mine, Backend.PORTAL + "/a.aspx"));
		// Asynchronous effects get 1500 ms before the checks that nothing happened.
		Thread.sleep(1500);
		assertTrue(backend.positions.isEmpty());
		assertNull(MyApplication.getInstance().getLocalLoginInfo());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fileChooserDownloadAndPullToRefresh() throws Exception {
		launch();
		Uri[][] picked = new Uri[1][];
		// The callback keeps the chosen URIs in picked[0]. The choice is delivered through
		// FragmentIndex.onActivityResult with request code 10000.
		shadowOf(page).getWebChromeClient().onShowFileChooser(page, new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				picked[0] = value;
			}
		}, null);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri file = Uri.parse("file:///sdcard/a.png");
		fragment(activity, FragmentIndex.class).onActivityResult(10000, Activity.RESULT_OK, new Intent().setData(file));
		assertArrayEquals(new Uri[] {file}, picked[0]);

		// The file is saved in the public Downloads folder under the filename from the
		// Content-Disposition value, and a toast follows when it is done.
		shadowOf(page).getDownloadListener().onDownloadStart(Backend.PORTAL + "/head/" + LI + ".png", "ua",
				"attachment; filename=li.png", "image/png", 0);
		waitFor("download", () -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "li.png");
		assertArrayEquals(Backend.png(0xEA4335), Files.readAllBytes(saved.toPath()));

		SwipeRefreshLayout pull = (SwipeRefreshLayout) activity.findViewById(R.id.swiperereshlayout);
		// SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection
		// and called directly; one refresh must reload the page once.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
		assertEquals(1, shadowOf(page).getReloadInvocations());
	}
}
