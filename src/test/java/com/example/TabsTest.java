/*
 * Robolectric tests of three main tabs. On the conversations tab, two pushed messages give two
 * rows. Typing in the query box filters them by account, search_clear restores them, clicking a
 * row opens ChatActivity, and a row deleted through the context menu stays gone after a refresh.
 * The contacts tab (bt4) lists two friends: its buttons open the group list and the search screen,
 * a row opens a chat, and LI deleting the friendship reloads the list. The store tab (bt2) becomes
 * the only selected button and loads a fixed page in its WebView.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import base.lingtouhu.com.lslmpro.R;

import com.example.chat.ChatActivity;
import com.example.friend.SearchFriendActivity;
import com.example.group.GroupListActivity;
import com.example.lxlmdemo.FragmentConversationList;
import com.example.lxlmdemo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The conversations, contacts and store tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTest {

	@Test
	public void conversationsAreEnrichedSearchedOpenedAndDeleted() throws Exception {
		MainActivity activity = launchAndLogin();
		ListView list = SocketTest.conversations(activity);
		sendToMe(LI, "200", "第一条", null);
		waitFor("one", () -> list.getCount() == 1);
		sendToMe(WANG, "200", "第二条", null);
		waitFor("two", () -> list.getCount() == 2);
		// The sender of the later message, WANG, comes first in the list.
		assertEquals("王五", SocketTest.row(list, 0).get("userName"));
		EditText query = (EditText) activity.findViewById(R.id.query);
		query.setText(LI);
		// The adapter count changes right after setText, with no waitFor, so filtering happens at
		// once; "1399" below matches no row.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("李四", SocketTest.row(list, 0).get("userName"));
		query.setText("1399");
		assertEquals(0, list.getAdapter().getCount());
		activity.findViewById(R.id.search_clear).performClick();
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is LI's row because WANG's is at 0, so the param names LI with the nickname
		// 李四.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("{\"userid\":\"" + LI + "\",\"nickname\":\"李四\"}", chat.getStringExtra("param"));

		final View row = list.getChildAt(0);
		// A bare RoboMenuItem carries no context-menu info, so getMenuInfo is overridden to point
		// the delete at position 0, WANG's row.
		fragment(activity, FragmentConversationList.class).onContextItemSelected(new RoboMenuItem(R.id.delete_conversation) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		// the row stays deleted when the list is read again
		fragment(activity, FragmentConversationList.class).refresh();
		assertEquals(1, list.getAdapter().getCount());
		// Only LI's row is left, which shows that WANG's row at position 0 was the one deleted.
		assertEquals("李四", SocketTest.row(list, 0).get("userName"));
	}

	@Test
	public void contactsAreListedAndLeadToGroupsSearchAndChat() throws Exception {
		MainActivity activity = launchAndLogin();
		activity.findViewById(R.id.bt4).performClick();
		ListView list = (ListView) fragment(activity, com.example.lxlmdemo.FragmentFriendList.class).getView().findViewById(R.id.listView);
		// Both contacts are listed right after the tab click, with no wait.
		assertEquals(2, list.getCount());
		activity.findViewById(R.id.group_chat).performClick();
		assertEquals(GroupListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.add_friend).performClick();
		assertEquals(SearchFriendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The second contact row starts an activity whose param names WANG.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("param").contains(WANG));
		assertEquals("true", soapAs(LI, "DelBuddy", "buddyUserName", ME));
		// the "txl" broadcast reloads the contacts
		waitFor("reload", () -> list.getCount() == 1);
	}

	@Test
	public void storeTabLoadsItsPage() throws Exception {
		MainActivity activity = launchAndLogin();
		activity.findViewById(R.id.bt2).performClick();
		waitFor("tab", () -> true);
		// Switching tabs marks only the chosen button as selected and clears the index button.
		assertTrue(activity.findViewById(R.id.bt2).isSelected());
		assertFalse(activity.findViewById(R.id.bt1).isSelected());
		WebView store = (WebView) fragment(activity, com.example.lxlmdemo.FragmentStore.class).getView();
		// The store fragment's root view is the WebView itself, and the last URL it loaded must be
		// the portal's store page.
		assertEquals("http://portal.example:8091/store.aspx", shadowOf(store).getLastLoadedUrl());
	}
}
