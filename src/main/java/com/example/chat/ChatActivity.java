/*
 * Loads the conversation from the logged-in user's DatabaseManager according to the intent extras
 * and shows it in a MessageAdapter list. The text box, picture picker and hold-to-talk button each
 * create outgoing entries through send. Each new entry, typed or received, is appended to the same
 * msgs list the adapter holds, then refresh runs and the list scrolls to the end. The static
 * activityInstance and the public playMsgId let other classes reach the open chat and its playing
 * voice. onDestroy unregisters the receiver only while activityInstance still points at this chat.
 */
package com.example.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.lingtouhu.com.lslmpro.R;

import com.example.adapter.AudioRecorder;
import com.example.adapter.MessageAdapter;
import com.example.entity.ChatMsgEntity;
import com.example.entity.GroupEntity;
import com.example.entity.UserInfo;
import com.example.friend.ChatPersonInfoActivity;
import com.example.group.SharedGroupMainActivity;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.example.util.ProjectTool;
import com.google.gson.Gson;

import java.util.List;

/**
 * A single or group chat. Extras: "porttner_type" SingleChat with "param" the partner as UserInfo
 * JSON, or GroupChat with "param" the group number. MessageAdapter sends each new message and
 * stores it; messages pushed over the socket arrive as the "mainActivity" broadcast.
 */
public class ChatActivity extends AppCompatActivity {

	/**
	 * Set only after the chat has loaded; onDestroy clears it only if it still points at this
	 * activity, so a newer chat that replaced it stays reachable.
	 */
	public static ChatActivity activityInstance = null;

	/** The id of the voice message playing, set by VoicePlayClickListener. */
	public Integer playMsgId;

	private static final int REQUEST_PICTURE = 2;

	/**
	 * "GroupChat", or any other value, which is then handled as a single chat.
	 */
	private String porttnerType;
	/** The partner's account, or the group number. */
	private String toChatUsername;
	/** The partner's or group's name, shown in the conversation list. */
	private String nickname;
	private GroupEntity group;
	private DatabaseManager manage;
	private List<ChatMsgEntity> msgs;
	private MessageAdapter adapter;
	private ListView listView;
	private EditText editText;
	/**
	 * One recorder is reused for every press; each start creates a new AudioRecord.
	 */
	private final AudioRecorder recorder = new AudioRecorder();
	private final ProjectTool pt = new ProjectTool();
	private final NewMessageReceiver receiver = new NewMessageReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		Bundle bundle = getIntent().getExtras();
		porttnerType = bundle.getString("porttner_type");
		String param = bundle.getString("param");
		// The database belongs to the logged-in user, named by the name entry of the login info.
		manage = new DatabaseManager(this, MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
		// Every query in this class sits between openDb and CloseDb on the same handle.
		SQLiteDatabase db = manage.openDb();
		if ("GroupChat".equals(porttnerType)) {
			toChatUsername = param;
			group = manage.selGroupNameByGroupNum(param);
			msgs = manage.selGroupMsgData(param);
		} else {
			UserInfo ui = new Gson().fromJson(param, UserInfo.class);
			toChatUsername = ui.getUserid();
			nickname = ui.getNickname();
			msgs = manage.selMsgData(toChatUsername, "");
		}
		manage.CloseDb(db);
		// Checked after CloseDb so the database is closed before the early finish; a group chat
		// with an unknown number never sets activityInstance or registers the receiver.
		if ("GroupChat".equals(porttnerType) && group == null) {
			Toast.makeText(this, "群不存在", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// A group chat's title is the stored group name; a single chat keeps the nickname from the
		// JSON.
		if (group != null) {
			nickname = group.getGroupName();
		}
		activityInstance = this;
		initView();
		IntentFilter filter = new IntentFilter("mainActivity");
		// Below MainActivity's 3: it aborts what is not for the open chat.
		filter.setPriority(2);
		registerReceiver(receiver, filter);
		// The permission is only requested here; onCreate does not wait for the answer.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.RECORD_AUDIO}, 1);
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_chat_name)).setText(nickname);
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter(this, msgs);
		listView.setAdapter(adapter);
		// Scrolls to the newest message, the last one in msgs.
		listView.setSelection(msgs.size() - 1);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = editText.getText().toString();
				// Empty text is not sent; text made only of spaces is.
				if (text.length() > 0) {
					send("TXT", text, "");
					editText.setText("");
				}
			}
		});
		findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICTURE);
			}
		});
		findViewById(R.id.btn_press_to_speak).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// ACTION_DOWN starts recording; ACTION_UP stops it and sends the WAV path with
					// its length in seconds. A failure in either step shows a toast and sends
					// nothing.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						recorder.start();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						String path = recorder.stop();
						send("VOICE", path, String.valueOf(recorder.getSeconds()));
					}
				} catch (Exception e) {
					Toast.makeText(ChatActivity.this, "录音失败", Toast.LENGTH_SHORT).show();
				}
				// Returning true consumes the gesture, so the button goes on receiving its events
				// through ACTION_UP.
				return true;
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_chat_info).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				// A group chat opens the group's page with its number; a single chat opens the
				// partner's info by account.
				if (group != null) {
					intent = new Intent(ChatActivity.this, SharedGroupMainActivity.class);
					intent.putExtra("groupnum", toChatUsername);
					intent.putExtra("from", "chat");
				} else {
					intent = new Intent(ChatActivity.this, ChatPersonInfoActivity.class);
					intent.putExtra("youname", toChatUsername);
				}
				startActivity(intent);
			}
		});
	}

	/** Adds a new message to the list; MessageAdapter sends it when it binds the row. */
	private void send(String type, String context, String voiceLength) {
		ChatMsgEntity ce = new ChatMsgEntity();
		ce.setDirect("SEND");
		// The empty state is the not-yet-sent mark.
		ce.setState("");
		ce.setType(type);
		ce.setContext(context);
		ce.setVoiceLength(voiceLength);
		ce.setToPhoneNum(toChatUsername);
		// groupid is the group number in a group chat and empty in a single chat; only group
		// entries carry the group's type and theManGroup.
		ce.setGroupid(group != null ? toChatUsername : "");
		ce.setPorttner_type(porttnerType);
		ce.setNickname(nickname);
		ce.setDate(System.currentTimeMillis());
		if (group != null) {
			ce.setGroupType(group.getType());
			ce.setTheManGroup(group.getTheManGroup());
		}
		// The entry goes into the list the adapter already holds, so refresh alone makes it
		// appear.
		msgs.add(ce);
		adapter.refresh();
		listView.setSelection(msgs.size() - 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or a result without a content Uri, does nothing.
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				// The picked image is decoded, turned back into bytes by ProjectTool and written
				// to a file whose path becomes the message content.
				byte[] picture = pt.getBitmapByte(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())));
				send("IMAGE", ProjectTool.getFileFromBytes(picture, "IMAGE"), "");
			} catch (Exception e) {
				Toast.makeText(this, "图片无法读取", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps a chat that failed to load, and so never registered its receiver, from
		// unregistering it.
		if (activityInstance == this) {
			activityInstance = null;
			unregisterReceiver(receiver);
		}
	}

	/** A message for this chat arrived over the socket and is stored under msgId. */
	private class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Messages for other chats are ignored; toPhoneNum must equal this chat's partner
			// account or group number.
			if (!toChatUsername.equals(intent.getStringExtra("toPhoneNum"))) {
				return;
			}
			SQLiteDatabase db = manage.openDb();
			// A missing msgId reads as 0; a null result adds nothing to the list.
			ChatMsgEntity ce = manage.selLastMsgDataById(intent.getIntExtra("msgId", 0));
			manage.CloseDb(db);
			if (ce != null) {
				msgs.add(ce);
				adapter.refresh();
				listView.setSelection(msgs.size() - 1);
			}
		}
	}
}
