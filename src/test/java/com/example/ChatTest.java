/*
 * Drives ChatActivity and ShowBigImage under Robolectric against the backend inherited from
 * AppTest. Each test logs in, pushes messages to the logged-in user with sendToMe or soapAs, opens
 * a chat with open and acts on its views. Each action is then checked in up to three places: the
 * list view's row count, the messages the backend recorded (read by sent), and the rows the local
 * store returns through query. Delivery and storage finish off the test thread, so results are
 * awaited with waitFor rather than asserted right after the action.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import backend.Backend;
import base.lingtouhu.com.lslmpro.R;

import com.example.chat.ChatActivity;
import com.example.chat.ShowBigImage;
import com.example.entity.ChatMsgEntity;
import com.example.friend.ChatPersonInfoActivity;
import com.example.group.SharedGroupMainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Single and group chats, and the big picture. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {

	/**
	 * Starts ChatActivity with the chat kind under "porttner_type" and its target under "param": a
	 * JSON user object for "SingleChat", a bare group number such as "1002" for "GroupChat".
	 */
	static ChatActivity open(String type, String param) {
		return start(ChatActivity.class, "porttner_type", type, "param", param);
	}

	/**
	 * True when the backend recorded a message whose fields equal the given ones in order, e.g.
	 * {"SendMessage", ME, "200", "你好李四"}. The scan holds the list's own monitor, so writers that
	 * also lock it cannot change it mid-stream.
	 */
	static boolean sent(String... message) {
		synchronized (backend.messages) {
			return backend.messages.stream().anyMatch(m -> Arrays.equals(m, message));
		}
	}

	/**
	 * Fills the message field and clicks send, the same path a user takes; callers check the
	 * outcome with waitFor rather than right after the call.
	 */
	static void type(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void singleChatShowsHistorySendsTextPictureAndVoiceAndPlaysALiveVoice() throws Exception {
		launchAndLogin();
		// The incoming message must be stored before the chat opens, so the list starts with
		// exactly one history row.
		sendToMe(LI, "200", "早", null);
		waitFor("history", () -> query(m -> m.selMsgData(LI, "")).size() == 1);
		ChatActivity chat = open("SingleChat", "{\"userid\":\"" + LI + "\",\"nickname\":\"李四\"}");
		ListView list = (ListView) chat.findViewById(R.id.list);
		assertEquals(1, list.getCount());

		// An empty text is not added: the list still holds only the history row.
		type(chat, "");
		assertEquals(1, list.getCount());
		type(chat, "你好李四");
		// Both the backend record (sender ME, type "200", the text) and a second stored row are
		// required, because either may complete first.
		waitFor("text sent and stored", () -> sent("SendMessage", ME, "200", "你好李四")
				&& query(m -> m.selMsgData(LI, "")).size() == 2);
		// Row 1 is the sent text; once confirmed, its progress bar and status icon are hidden and
		// its stored state is "true".
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.pb_sending).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.msg_status).getVisibility());
		assertEquals("true", query(m -> m.selMsgData(LI, "")).get(1).getState());

		// The picture is written as PNG bytes into the cache and returned as a file URI to the
		// ACTION_GET_CONTENT request the picture button started; the backend sees it as type "201"
		// with "jpg".
		File picture = new File(chat.getCacheDir(), "pick.png");
		Files.write(picture.toPath(), Backend.png(0x00ff00));
		chat.findViewById(R.id.btn_picture).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor("picture sent", () -> sent("SendMessage", ME, "201", "jpg"));

		// A press and release on the speak button, 300 ms apart, records a clip sent as type "202"
		// with "1"; it becomes the fourth stored row after history, text and picture.
		View speak = chat.findViewById(R.id.btn_press_to_speak);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(300);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor("voice sent", () -> sent("SendMessage", ME, "202", "1") && query(m -> m.selMsgData(LI, "")).size() == 4);
		ChatMsgEntity voice = query(m -> m.selMsgData(LI, "")).get(3);
		assertTrue(voice.getContext().endsWith(".wav"));
		// The stored content is a file path, and its first four bytes must be the RIFF tag that
		// opens a WAV file.
		assertEquals("RIFF", new String(Files.readAllBytes(new File(voice.getContext()).toPath()), 0, 4, "US-ASCII"));

		// A "202" message with "2" and base64 data arrives as a live voice, becoming the fifth
		// row. ShadowMediaPlayer is given a 2000 ms clip for its data source so playback can
		// start.
		sendToMe(LI, "202", "2", Base64.encodeToString(new byte[] {1, 2, 3}, Base64.DEFAULT));
		waitFor("live voice", () -> list.getCount() == 5);
		ChatMsgEntity received = (ChatMsgEntity) list.getAdapter().getItem(4);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(received.getContext()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		// The row is built straight from the adapter; the first click on its voice icon sets
		// playMsgId to the message id and the second clears it to null.
		ImageView icon = (ImageView) list.getAdapter().getView(4, null, list).findViewById(R.id.iv_voice);
		icon.performClick();
		assertEquals(Integer.valueOf(received.getId()), chat.playMsgId);
		icon.performClick();
		assertNull(chat.playMsgId);

		// In a single chat the info button opens ChatPersonInfoActivity with the partner's id
		// under "youname".
		chat.findViewById(R.id.btn_chat_info).performClick();
		Intent info = shadowOf(chat).getNextStartedActivity();
		assertEquals(ChatPersonInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(LI, info.getStringExtra("youname"));
	}

	@Test
	public void groupChatsSendByGroupTypeAndReceiveGroupMessages() throws Exception {
		launchAndLogin();
		// The group number picks the send call: 1002 goes through SendGroupKinderMessage and 1001
		// through SendGroupMessage. In both, the first field joins the group number and the sender
		// with a colon, e.g. "1002:" + ME.
		ChatActivity kinder = open("GroupChat", "1002");
		type(kinder, "明天放假");
		waitFor("type 300", () -> sent("SendGroupKinderMessage", "1002:" + ME, "200", "明天放假"));
		kinder.finish();
		ChatActivity chat = open("GroupChat", "1001");
		type(chat, "周末见");
		waitFor("other type", () -> sent("SendGroupMessage", "1001:" + ME, "200", "周末见"));
		ListView list = (ListView) chat.findViewById(R.id.list);
		// LI posts to 1001 over SOAP; the open chat shows it as row 1 with LI as sender
		// (getToPhoneNum), and the store then holds both the sent and the received message.
		assertEquals("true", soapAs(LI, "SendGroupMessage", "group_number", "1001", "groupMainUserName", LI,
				"instruct", "200", "txtdata", "大家好", "binarydata", "", "imagetype", "", "groupType", "200"));
		waitFor("group message", () -> list.getCount() == 2);
		ChatMsgEntity got = (ChatMsgEntity) list.getAdapter().getItem(1);
		assertEquals("大家好", got.getContext());
		assertEquals(LI, got.getToPhoneNum());
		List<ChatMsgEntity> stored = query(m -> m.selGroupMsgData("1001"));
		assertEquals(2, stored.size());
		// In a group chat the info button opens SharedGroupMainActivity with "from" set to "chat".
		chat.findViewById(R.id.btn_chat_info).performClick();
		Intent info = shadowOf(chat).getNextStartedActivity();
		assertEquals(SharedGroupMainActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("chat", info.getStringExtra("from"));
	}

	@Test
	public void bigPictureIsDownloadedOnceAndASentOneShownFromItsFile() throws Exception {
		launchAndLogin();
		byte[] png = Backend.png(0x0000ff);
		// A received picture ("201", "jpg") carries its PNG bytes base64-encoded.
		sendToMe(LI, "201", "jpg", Base64.encodeToString(png, Base64.DEFAULT));
		waitFor("picture", () -> query(m -> m.selMsgData(LI, "")).size() == 1);
		ChatMsgEntity picture = query(m -> m.selMsgData(LI, "")).get(0);
		// Opened with the message id and "RECEIVE", the viewer downloads the full image. The
		// download shows as the stored row's voice-length field ending in "_BIG", and the image
		// view then has a drawable.
		Intent intent = new Intent().putExtra("id", picture.getId()).putExtra("from", "RECEIVE");
		ShowBigImage big = Robolectric.buildActivity(ShowBigImage.class, intent).setup().get();
		waitFor("download", () -> query(m -> m.selLastMsgDataById(picture.getId())).getVoiceLength().endsWith("_BIG"));
		waitFor("shown", () -> ((ImageView) big.findViewById(R.id.image)).getDrawable() != null);

		// Opened with "SEND" and the stored content as imgUrl, the viewer shows the picture from
		// its file at once, with no wait.
		intent = new Intent().putExtra("imgUrl", picture.getContext()).putExtra("from", "SEND");
		ShowBigImage sent = Robolectric.buildActivity(ShowBigImage.class, intent).setup().get();
		assertNotNull(((ImageView) sent.findViewById(R.id.image)).getDrawable());
	}
}
