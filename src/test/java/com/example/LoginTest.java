/*
 * Covers logging in from the portal pages and the socket connection that follows. A login URL
 * passed to the "androidShare" interface's jsMethod saves login info, connects the socket, and
 * syncs friends and groups into the store. Other tests cover refusal of an unknown account, logout
 * from the 我的 page, reconnection after a lost link or a failed read, and switching accounts.
 * Private state of MyApplication and ConnectSocketTool is read by reflection. socketThreadRuns
 * scans every live thread's stack for ConnectSocketTool frames.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import base.lingtouhu.com.lslmpro.R;

import com.example.activity.WebServiceEntity;
import com.example.entity.EqEntity;
import com.example.entity.GroupEntity;
import com.example.lxlmdemo.FragmentAboutUs;
import com.example.lxlmdemo.MainActivity;
import com.example.util.ConnectSocketTool;
import com.example.util.MyApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login, socket lifetime and reconnection, seen through stored info, backend presence and thread
 * stacks.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

	@Test
	public void indexPageLoginSavesInfoConnectsAndSyncsFriendsAndGroups() throws Exception {
		launchAndLogin();
		// Login stores the account, key and nickname, points the web service at a local address
		// and loads ME's profile with a head picture.
		HashMap<String, Object> info = MyApplication.getInstance().getLocalLoginInfo();
		assertEquals(ME, info.get("name"));
		assertEquals("k1zhang", info.get("theKey"));
		assertEquals("张三", info.get("nickname"));
		assertTrue(WebServiceEntity.getWebserviceurl().startsWith("http://127.0.0.1:"));
		assertEquals("张三", MyApplication.getInstance().getMyInfo().getUsername());
		assertNotNull(MyApplication.getInstance().getMyInfo().getHeadPortrait());
		// LI is stored as a friend with a downloaded head picture; ZHAO has no stored row.
		EqEntity li = query(m -> m.selUserheadpicByYouname(LI));
		assertEquals("李四", li.getNichen());
		assertTrue(new File(li.getPicurl()).length() > 0);
		assertNull(query(m -> m.selUserheadpicByYouname(ZHAO)));
		GroupEntity mine = query(m -> m.selGroupNameByGroupNum("1002"));
		assertEquals("家长群", mine.getGroupName());
		assertEquals(ME, mine.getTheManGroup());
		// the group's picture is downloaded from its URL
		assertTrue(new File(mine.getPicUrl()).length() > 0);
		// an empty notice comes as anyType{} and is stored empty
		assertEquals("", query(m -> m.selGroupNameByGroupNum("1001")).getGroup_notice());
		// Group 1003 is not stored after the sync.
		assertNull(query(m -> m.selGroupNameByGroupNum("1003")));
	}

	@Test
	public void unknownAccountIsNotLoggedInAndUnreachablePortalToasts() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView1);
		// An unknown account fails at the socket step, seen only as a log line, and no login info
		// is saved.
		js(webView, "androidShare", "jsMethod", loginUrl("19900000000"));
		waitFor("refusal", () -> ShadowLog.getLogs().stream().anyMatch(l -> "获取socket信息失败".equals(l.msg)));
		assertNull(MyApplication.getInstance().getLocalLoginInfo());
		// An unreachable portal ends in a toast, and still nothing is saved.
		js(webView, "androidShare", "jsMethod", "http://portal.example:1/login.aspx?u=" + ME);
		waitFor("toast", () -> "获取服务器个人信息异常，请联系管理员".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(MyApplication.getInstance().getLocalLoginInfo());
	}

	@Test
	public void aboutUsPageLogsInAndOutAndNoSocketThreadRemains() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.bt5).performClick();
		WebView webView = (WebView) fragment(activity, FragmentAboutUs.class).getView().findViewById(R.id.webView1);
		// The 我的 tab's page logs in the same way; the wait also needs two groups and two contacts
		// stored.
		js(webView, "androidShare", "jsMethod", loginUrl(ME));
		waitFor("login", () -> backend.isOnline(ME) && MyApplication.getInstance().getMyInfo() != null
				&& query(m -> m.selGroupList().size() == 2 && m.selTXLList().size() == 2));
		// layoutStopSocket through "androidSocket" logs out, takes ME offline and must leave no
		// thread running ConnectSocketTool code.
		js(webView, "androidSocket", "layoutStopSocket", "finish");
		waitFor("logout", () -> !backend.isOnline(ME) && !socketThreadRuns());
	}

	@Test
	public void lostLinkReconnectsThroughTheHeartbeat() throws Exception {
		launchAndLogin();
		// After the backend drops ME, the connection comes back by itself, and a message sent
		// afterwards is stored.
		backend.disconnect(ME);
		assertFalse(backend.isOnline(ME));
		waitFor("reconnect", () -> backend.isOnline(ME));
		sendToMe(LI, "200", "重连后", null);
		waitFor("message", () -> query(m -> m.selMsgData(LI, "")).size() == 1);
		// a read that fails during a push, whose start# stopped the heartbeat (once this push restarted it)
		ConnectSocketTool tool = socketTool();
		// The private timer is polled until it is set again, so the failed read below happens
		// while the heartbeat runs.
		Field timer = ConnectSocketTool.class.getDeclaredField("timer");
		timer.setAccessible(true);
		waitFor("heartbeat", () -> {
			try {
				return timer.get(tool) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// The old socket is kept so the final wait can require a different socket as well as ME
		// being online.
		Socket failed = tool.socket;
		tool.stopTask();
		tool.close();
		waitFor("reconnect after the failed read", () -> tool.socket != null && tool.socket != failed && backend.isOnline(ME));
	}

	@Test
	public void anAccountWithoutHeadPictureStillStoresItsProfileOnBothPages() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// ZHAO has no head picture: each login page still saves the profile, counted through
		// SaveMyInfo log entries, and no toast appears.
		js((WebView) activity.findViewById(R.id.webView1), "androidShare", "jsMethod", loginUrl(ZHAO));
		waitFor("index page", () -> savedProfiles() == 1);
		assertEquals("赵六", MyApplication.getInstance().getMyInfo().getUsername());
		assertNull(MyApplication.getInstance().getMyInfo().getHeadPortrait());
		activity.findViewById(R.id.bt5).performClick();
		WebView mine = (WebView) fragment(activity, FragmentAboutUs.class).getView().findViewById(R.id.webView1);
		js(mine, "androidShare", "jsMethod", loginUrl(ZHAO));
		waitFor("我的 page", () -> savedProfiles() == 2);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Number of log entries under the SaveMyInfo tag, one per saved profile.
	 */
	static long savedProfiles() {
		return ShadowLog.getLogsForTag("SaveMyInfo").size();
	}

	@Test
	public void switchingAccountsTheOldToolsCloseLeavesTheNewConnectionOpen() throws Exception {
		MainActivity activity = launchAndLogin();
		ConnectSocketTool old = socketTool();
		// Logging in as LI on the same page replaces the socket tool; the wait requires a new tool
		// instance, not just LI being online.
		js((WebView) activity.findViewById(R.id.webView1), "androidShare", "jsMethod", loginUrl(LI));
		waitFor("switch", () -> backend.isOnline(LI) && socketTool() != null && socketTool() != old);
		// what the stopped tool's read thread does when its read fails
		old.close();
		assertFalse(socketTool().socket.isClosed());
	}

	/**
	 * Reads MyApplication's private socketTool field; a reflection failure fails the test as an
	 * AssertionError.
	 */
	static ConnectSocketTool socketTool() {
		try {
			Field field = MyApplication.class.getDeclaredField("socketTool");
			field.setAccessible(true);
			return (ConnectSocketTool) field.get(MyApplication.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * True when any live thread has a frame of ConnectSocketTool or one of its nested classes,
	 * matched by name prefix.
	 */
	static boolean socketThreadRuns() {
		return Thread.getAllStackTraces().values().stream().anyMatch(trace -> trace.length > 0
				&& java.util.Arrays.stream(trace).anyMatch(f -> f.getClassName().startsWith("com.example.util.ConnectSocketTool")));
	}
}
