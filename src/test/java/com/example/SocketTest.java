/*
 * Robolectric tests of what reaches the app through the push channel. Each test logs in and then
 * causes an event, either with sendToMe or with a SOAP call made as another seeded user through
 * soapAs. It then polls with waitFor until the conversation list or the local store, read through
 * query, shows the result. The events covered are text, image and voice messages, a friend
 * request, a friend's removal, and being added to a group that is later dissolved. The static
 * helpers conversations and row are also used by TabsTest.
 */
package com.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.widget.ListView;

import backend.Backend;
import base.lingtouhu.com.lslmpro.R;

import com.example.entity.ChatMsgEntity;
import com.example.lxlmdemo.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the push socket delivers: messages and the friend and group events. */
@RunWith(RobolectricTestRunner.class)
public class SocketTest extends AppTest {

	/**
	 * Clicks the bt3 tab and returns the ListView with id listView that the activity holds after
	 * the switch.
	 */
	static ListView conversations(MainActivity activity) {
		activity.findViewById(R.id.bt3).performClick();
		waitFor("tab", () -> true);
		return (ListView) activity.findViewById(R.id.listView);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> row(ListView list, int i) {
		return (Map<String, Object>) list.getAdapter().getItem(i);
	}

	@Test
	public void textImageAndVoiceAreStoredAndTheConversationListRefreshed() throws Exception {
		ListView list = conversations(launchAndLogin());
		sendToMe(LI, "200", "你好", null);
		waitFor("text", () -> list.getCount() == 1);
		assertEquals("李四", row(list, 0).get("userName"));
		assertEquals("你好", row(list, 0).get("message"));
		// The image bytes go out base64-encoded with type code 201, and the assertions below
		// compare the saved file against these exact bytes.
		byte[] png = Backend.png(0xff0000);
		sendToMe(LI, "201", "jpg", Base64.encodeToString(png, Base64.DEFAULT));
		byte[] wav = "RIFF....WAVEfmt voice bytes".getBytes("UTF-8");
		sendToMe(LI, "202", "3", Base64.encodeToString(wav, Base64.DEFAULT));
		// Both conditions must hold at once: three stored messages from LI, and the top row
		// showing the voice placeholder "[语音]" from the last message sent.
		waitFor("voice", () -> query(m -> m.selMsgData(LI, "")).size() == 3 && "[语音]".equals(row(list, 0).get("message")));
		List<ChatMsgEntity> msgs = query(m -> m.selMsgData(LI, ""));
		// Index 1 is the second message sent, the image; its context holds the path of the file it
		// was saved to.
		assertEquals("IMAGE", msgs.get(1).getType());
		assertArrayEquals(png, Files.readAllBytes(new File(msgs.get(1).getContext()).toPath()));
		assertEquals("VOICE", msgs.get(2).getType());
		// The voice length "3", sent as the third argument, is kept as a string.
		assertEquals("3", msgs.get(2).getVoiceLength());
		assertArrayEquals(wav, Files.readAllBytes(new File(msgs.get(2).getContext()).toPath()));
	}

	@Test
	public void friendRequestIsListed() throws Exception {
		ListView list = conversations(launchAndLogin());
		// AddBuddy made as ZHAO answers "true", and the request then shows up as a conversation
		// row whose toPhoneNum is ZHAO.
		assertEquals("true", soapAs(ZHAO, "AddBuddy", "buddyUserName", ME));
		waitFor("request", () -> list.getCount() == 1);
		assertEquals(ZHAO, row(list, 0).get("toPhoneNum"));
		assertEquals("申请您为好友", row(list, 0).get("message"));
	}

	@Test
	public void removedFriendLosesContactChatAndConversation() throws Exception {
		ListView list = conversations(launchAndLogin());
		sendToMe(LI, "200", "再见", null);
		waitFor("text", () -> list.getCount() == 1);
		assertEquals("true", soapAs(LI, "DelBuddy", "buddyUserName", ME));
		// the "xx" broadcast refreshes the open conversation list
		waitFor("removal", () -> list.getCount() == 0);
		// After the removal, LI's head-picture record reads null and the message history with LI
		// is empty.
		assertNull(query(m -> m.selUserheadpicByYouname(LI)));
		assertTrue(query(m -> m.selMsgData(LI, "")).isEmpty());
	}

	@Test
	public void addedToAGroupThenTheGroupRemoved() throws Exception {
		launchAndLogin();
		// AddGroupBuddy answers in a different form from the other calls, as the whole string
		// anyType{s=true; }, so the test compares it exactly.
		assertEquals("anyType{s=true; }", soapAs(WANG, "AddGroupBuddy", "group_number", "1003", "buddyUserName", ME,
				"groupMainUserName", WANG, "groupType", "200"));
		waitFor("group", () -> query(m -> m.selGroupNameByGroupNum("1003")) != null);
		assertEquals("球友群", query(m -> m.selGroupNameByGroupNum("1003")).getGroupName());
		// The group picture must have been saved to a non-empty local file.
		assertTrue(new File(query(m -> m.selGroupNameByGroupNum("1003")).getPicUrl()).length() > 0);
		assertEquals("true", soapAs(WANG, "DissolutionGroup", "group_number", "1003"));
		// Once the group is dissolved, its record for number 1003 disappears from the store.
		waitFor("removal", () -> query(m -> m.selGroupNameByGroupNum("1003")) == null);
	}
}
