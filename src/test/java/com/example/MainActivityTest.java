/*
 * Checks MainActivity's launch state and tab guarding. After launch, five tab buttons show with
 * the first selected, the index page loads the billing URL and the location is stored in
 * LocationConst.ADDRESS. After destroy, no receiver of MainActivity's inner classes is left
 * registered. The conversation and contact tabs refuse with a toast before login and take the
 * selection after it.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;

import base.lingtouhu.com.lslmpro.LocationConst;
import base.lingtouhu.com.lslmpro.R;

import com.example.lxlmdemo.MainActivity;
import com.example.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	@Test
	public void launchShowsFiveTabsAndStoresTheLocation() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The location arrives asynchronously, so ADDRESS is polled until it matches.
		waitFor("location", () -> LocationConst.ADDRESS.equals("杭州市西湖区"));
		assertEquals("首页", ((Button) activity.findViewById(R.id.bt1)).getText().toString());
		assertEquals("我的", ((Button) activity.findViewById(R.id.bt5)).getText().toString());
		assertTrue(activity.findViewById(R.id.bt1).isSelected());
		WebView index = (WebView) activity.findViewById(R.id.webView1);
		assertEquals("http://portal.example:8091/billing.aspx", shadowOf(index).getLastLoadedUrl());
		// Receivers are matched by enclosing class, so every inner receiver MainActivity
		// registered must be gone after destroy.
		controller.destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(w -> w.getBroadcastReceiver().getClass().getEnclosingClass() == MainActivity.class));
	}

	@Test
	public void conversationAndContactTabsRefusedBeforeLoginAndOpenAfter() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.bt3).performClick();
		assertEquals("请先登录。。", ShadowToast.getTextOfLatestToast());
		// Clearing toasts makes the second check fail unless bt4 shows its own toast.
		ShadowToast.reset();
		activity.findViewById(R.id.bt4).performClick();
		assertEquals("请先登录。。", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.bt1).isSelected());
		// launchAndLogin returns a new, logged-in activity, and the tabs are checked on that one.
		activity = launchAndLogin();
		activity.findViewById(R.id.bt4).performClick();
		assertTrue(activity.findViewById(R.id.bt4).isSelected());
		activity.findViewById(R.id.bt3).performClick();
		assertTrue(activity.findViewById(R.id.bt3).isSelected());
		// Selecting one tab deselects the one selected before.
		assertFalse(activity.findViewById(R.id.bt4).isSelected());
		assertEquals("张三", MyApplication.getInstance().getMyInfo().getUsername());
	}
}
