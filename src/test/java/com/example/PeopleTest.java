/*
 * Robolectric tests of searching for an account and of the profile screen it leads to. After
 * logging in, the first test types three accounts into the search screen and clicks search for
 * each. Its own account only brings up a toast, LI starts nothing, and ZHAO opens
 * ChatPersonInfoActivity with the account in the "youname" extra. The second test opens profiles
 * directly: an unknown number leaves the chat button inert, while ZHAO's profile shows the
 * nickname and account and starts a chat.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import base.lingtouhu.com.lslmpro.R;

import com.example.chat.ChatActivity;
import com.example.friend.ChatPersonInfoActivity;
import com.example.friend.SearchFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Looking up an account and its profile. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends AppTest {

	@Test
	public void searchRefusesOwnAccountSkipsContactsAndOpensAnotherProfile() throws Exception {
		launchAndLogin();
		SearchFriendActivity search = start(SearchFriendActivity.class);
		EditText account = (EditText) search.findViewById(R.id.etSearch);
		account.setText(ME);
		// The toast text is compared exactly, so changing the message string breaks this
		// assertion.
		search.findViewById(R.id.seachfriendid).performClick();
		assertEquals("不能添加自己账号信息", ShadowToast.getTextOfLatestToast());
		account.setText(LI);
		search.findViewById(R.id.seachfriendid).performClick();
		// No activity is queued for LI, so getNextStartedActivity gives null; the test name ties
		// this to accounts that are already contacts.
		assertNull(shadowOf(search).getNextStartedActivity());
		account.setText(ZHAO);
		search.findViewById(R.id.seachfriendid).performClick();
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// checked only once.
		Intent profile = shadowOf(search).getNextStartedActivity();
		assertEquals(ChatPersonInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(ZHAO, profile.getStringExtra("youname"));
	}

	@Test
	public void profileShowsTheUserAndOpensAChat() throws Exception {
		launchAndLogin();
		ChatPersonInfoActivity unknown = start(ChatPersonInfoActivity.class, "youname", "19900000000");
		// This waits until the latest dialog is no longer showing, so the click below happens
		// after the lookup has finished.
		waitFor("lookup", () -> !ShadowDialog.getLatestDialog().isShowing());
		unknown.findViewById(R.id.toChatAct).performClick();
		assertNull(shadowOf(unknown).getNextStartedActivity());

		ChatPersonInfoActivity profile = start(ChatPersonInfoActivity.class, "youname", ZHAO);
		// The nickname is filled in asynchronously, so the test polls the view instead of reading
		// it at once.
		waitFor("profile", () -> GroupTest.text(profile, R.id.chatuname).equals("赵六"));
		assertEquals(ZHAO, GroupTest.text(profile, R.id.chataccount));
		profile.findViewById(R.id.toChatAct).performClick();
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The param extra is a JSON object holding userid and nickname, here ZHAO's account and
		// "赵六".
		assertEquals("{\"userid\":\"" + ZHAO + "\",\"nickname\":\"赵六\"}", chat.getStringExtra("param"));
	}
}
