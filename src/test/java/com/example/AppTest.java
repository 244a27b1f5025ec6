package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import backend.Backend;
import base.lingtouhu.com.lslmpro.R;

import com.example.activity.WebServiceEntity;
import com.example.chat.ChatActivity;
import com.example.lxlmdemo.MainActivity;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.example.util.WebService;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the tests share: the backend stand-in, running once for the whole run and reset to its seed
 * before each test, the app launched and signed in as a seeded user through the index page's JS
 * interface, another seeded user's SOAP calls, and waiting for the app's threads.
 */
public abstract class AppTest {
	public static final String ME = "13800000001", LI = "13800000002", WANG = "13800000003", ZHAO = "13800000004";
	public static final String[] KEYS = {"k1zhang", "k2li", "k3wang", "k4zhao"};
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		System.setProperty("bdlocation.fix", "30.25,120.16,杭州市西湖区");
		if (backend == null) {
			// Android's HttpURLConnection is OkHttp 2's, which lets a POST write its body without setDoOutput.
			URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
			backend = Backend.start();
		}
	}

	@Before
	public void resetBackend() throws Exception {
		backend.reset();
		// the service address a fresh launch has, before any login points it at the backend
		WebServiceEntity.setWebserviceurl("");
		WebServiceEntity.setNamespace("");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO);
	}

	@After
	public void logout() {
		if (MyApplication.getInstance() != null) {
			MyApplication.getInstance().stopSocket();
		}
		ChatActivity.activityInstance = null;
	}

	/** Idles the main thread until the condition holds, for at most 20 seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Calls a method of a JS interface that a page's script would call. */
	public static void js(WebView webView, String name, String method, String arg) throws Exception {
		Object target = shadowOf(webView).getJavascriptInterface(name);
		Method m = target.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(target, arg);
	}

	public static String loginUrl(String account) {
		return Backend.PORTAL + "/login.aspx?u=" + account;
	}

	/** Launches the app and signs in as ME from the index page; returns when the sync is done. */
	public static MainActivity launchAndLogin() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		js((WebView) activity.findViewById(R.id.webView1), "androidShare", "jsMethod", loginUrl(ME));
		waitFor("login", () -> MyApplication.getInstance().getMyInfo() != null && backend.isOnline(ME)
				&& query(m -> m.selGroupList().size() == 2 && m.selTXLList().size() == 2));
		return activity;
	}

	/** Starts an activity with string extras given as key/value pairs. */
	public static <T extends Activity> T start(Class<T> type, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The main screen's fragment of that type, once pending tab switches have run. */
	public static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
		waitFor("tab", () -> true);
		for (Fragment f : activity.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type);
	}

	/** Runs a query on ME's database. */
	public static <T> T query(Function<DatabaseManager, T> q) {
		DatabaseManager manage = new DatabaseManager(MyApplication.getInstance(), ME);
		SQLiteDatabase db = manage.openDb();
		try {
			return q.apply(manage);
		} finally {
			manage.CloseDb(db);
		}
	}

	/** A SOAP call as another seeded user's app makes it: key/value pairs, with that user's name and key. */
	public static String soapAs(String user, String method, Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < params.length; i += 2) {
			map.put((String) params[i], params[i + 1]);
		}
		map.putIfAbsent("userName", user);
		map.put("theKey", KEYS[Integer.parseInt(user.substring(10)) - 1]);
		SoapObject result = new WebService().sop(map, method);
		return result == null ? null : result.getProperty(0).toString();
	}

	/** Another user's app sends ME a message (SendMessage carries no key). */
	public static void sendToMe(String from, String instruct, String text, String binary) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("sendUserType", "0");
		map.put("sendUserName", from);
		map.put("userNameType", "0");
		map.put("userName", ME);
		map.put("instruct", instruct);
		map.put("txtdata", text);
		map.put("binarydata", binary);
		map.put("imagetype", "");
		new WebService().sop(map, "SendMessage");
	}
}
