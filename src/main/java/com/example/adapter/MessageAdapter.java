/*
 * Binds a list of ChatMsgEntity chat messages to six row layouts: text, image and voice, each
 * either sent or received. It also uploads outgoing messages to a SOAP web service. getView picks
 * the layout from the message type and direction, fills a ViewHolder, then hands off to a per-type
 * handler. For sent rows, a handler reads the state string; when it is none of "true", "false" or
 * "inprogress", it marks the row in progress and calls sendMsgInBackground. When that task
 * finishes, updateSendedView writes the result into the shared msgs list, stores the message
 * through DatabaseManager and refreshes the list.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.lingtouhu.com.lslmpro.R;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.ImageUtils;
import com.example.activity.WebServiceEntity;
import com.example.chat.ChatActivity;
import com.example.chat.ShowBigImage;
import com.example.entity.ChatMsgEntity;
import com.example.entity.EqEntity;
import com.example.task.LoadImageTask;
import com.example.util.DatabaseManager;
import com.example.util.ImageCache;
import com.example.util.MyApplication;
import com.example.util.ProjectTool;
import com.example.util.SmileUtils;
import com.example.util.WebService;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 消息列表的适配器
 * 
 * 
 */
public class MessageAdapter extends BaseAdapter {
	
	/**
	 * Row view type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()
	 * minus one, so adding a type means raising that count as well.
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 3;
	private static final int MESSAGE_TYPE_SENT_VOICE = 4;
	private static final int MESSAGE_TYPE_RECV_VOICE = 5;	
	/**
	 * Helper for bitmap and byte conversion, used both for the user's own head picture and for
	 * encoding image and voice payloads before upload.
	 */
	private ProjectTool pt = new ProjectTool();
	/**
	 * SOAP client; its sop call is made only from the background send task.
	 */
	private WebService wb = new WebService();
	/**
	 * Opened and closed around each head picture lookup and each write of a send result; built
	 * once per adapter for the logged-in user's name.
	 */
	private DatabaseManager manage = null;

	private Context context;
	private Activity activity;	
	/**
	 * Backing list shared with the caller; the adapter changes the state and id of entries in
	 * place but never adds or removes rows.
	 */
	private List<ChatMsgEntity> msgs;	
	private LayoutInflater inflater;

	public MessageAdapter(Context context, List<ChatMsgEntity> msgs) {
		this.context = context;  
		inflater = LayoutInflater.from(context);
		// The cast requires an Activity, which is used to start ShowBigImage and to run UI
		// updates; voice rows further cast it to ChatActivity.
		activity = (Activity) context;
		// Reads the "name" entry of the local login info right away, so the adapter can only be
		// built once login info exists.
		manage = new DatabaseManager(context, MyApplication.getInstance().getLocalLoginInfo().get("name").toString());

		this.msgs = msgs;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}
	
	/**
	 * Rebinds the visible rows; a sent row whose state is still none of the known values starts a
	 * send during that rebind.
	 */
	public void refresh() {		
		notifyDataSetChanged();
	}


	@Override
	public ChatMsgEntity getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取item类型数 
	 */
	@Override
	public int getViewTypeCount() {
		// Six matches the constants 0 to 5 declared above.
		return 6;
	}
	
	@Override
	public int getItemViewType(int position) {
		ChatMsgEntity message = msgs.get(position);
		// Stays -1 for any type other than TXT, IMAGE or VOICE; the platform treats -1 as a type
		// to ignore, so such rows are not recycled.
		int type = -1;
		if (message.getType().equals("TXT")) {
			// Any direction other than "RECEIVE" counts as sent.
			if (message.direct.equals("RECEIVE")) {
				type = MESSAGE_TYPE_RECV_TXT;
			} else {
				type = MESSAGE_TYPE_SENT_TXT;
			}
		} else if (message.getType().equals("IMAGE")) {
			if (message.direct.equals("RECEIVE")) {
				type = MESSAGE_TYPE_RECV_IMAGE;
			} else {
				type = MESSAGE_TYPE_SENT_IMAGE;
			}
		} else if (message.getType().equals("VOICE")) {
			if (message.direct.equals("RECEIVE")) {
				type = MESSAGE_TYPE_RECV_VOICE;
			} else {
				type = MESSAGE_TYPE_SENT_VOICE;
			}
		}

		return type;
	}

	/**
	 * Uses the same type and direction split as getItemViewType, so a recycled row always has the
	 * layout it was built with; any other type gives null.
	 */
	@SuppressLint("InflateParams") private View createViewByMessage(ChatMsgEntity message, int position) {
		View view = null;		
		
		if (message.getType().equals("IMAGE")) {
			view = message.direct.equals("RECEIVE") ? inflater.inflate(
					R.layout.row_received_picture, null) : inflater.inflate(
					R.layout.row_sent_picture, null);
		} else if (message.getType().equals("VOICE")) {
			view = message.direct.equals("RECEIVE") ? inflater.inflate(
					R.layout.row_received_voice, null) : inflater.inflate(
					R.layout.row_sent_voice, null);
		} else if (message.getType().equals("TXT")) {
			view = message.direct.equals("RECEIVE") ? inflater.inflate(
					R.layout.row_received_message, null) : inflater.inflate(
					R.layout.row_sent_message, null);
		}

		return view;
	}
	
	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;	
		try {
			final ChatMsgEntity message = getItem(position);
			if(message!=null){
				// Records the list index so updateSendedView can write the send result back into
				// msgs after the task finishes.
				message.setPosition(position);
				if (convertView == null) {
					System.out.println("为空："+position);
					// A new row gets a holder whose views are looked up once for its layout; views
					// absent from that layout stay null in the holder.
					holder = new ViewHolder(); 	
					convertView = createViewByMessage(message, position); 
					if (message.getType().equals("IMAGE")) {
						try {
							// Image rows take percentage as tv and progressBar as pb, while text
							// and voice rows use pb_sending for pb.
							holder.iv = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
							holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
							holder.tv = (TextView) convertView.findViewById(R.id.percentage);
							holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
							holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
							holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
						} catch (Exception e) {
						}
					} else if (message.getType().equals("TXT")) {
						try {
							holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
							holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
							holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
							holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
							holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
						} catch (Exception e) {
						}
					} else if (message.getType().equals("VOICE")) {
						try {
							holder.iv = ((ImageView) convertView.findViewById(R.id.iv_voice));
							holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
							holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
							holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
							holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
							holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
							holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
						} catch (Exception e) {
						}
					}
					// The holder rides on the row so recycled rows skip the lookups; this works
					// because the list only hands back views of the same view type.
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag(); 
				}
				
				// Content is bound on every call, new or recycled, because a recycled row still
				// shows the message it last held.
				if (message.getType().equals("IMAGE")) {
					handleImageMessage(message, holder, position, convertView);
				} else if (message.getType().equals("VOICE")) { 
					handleVoiceMessage(message, holder, position, convertView);
				} else if (message.getType().equals("TXT")) {
					handleTextMessage(message, holder, position);
				}
				
				TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				// Every row shows its own formatted time, the first row included.
				String nowtime = ProjectTool.getNewChatTime(message.getDate());
				if (position == 0) {
					timestamp.setText(nowtime);
					timestamp.setVisibility(View.VISIBLE);
				} else {
					timestamp.setText(nowtime);
					timestamp.setVisibility(View.VISIBLE);
				}		
				
				// Received rows show the other party's picture from the local database; sent rows
				// show the user's own portrait.
				if(message.getDirect().equals("RECEIVE")){
					// The database is open only for the picture lookup below and is closed after
					// both chat types.
					SQLiteDatabase db = manage.openDb();
					if(message.getPorttner_type().equals("GroupChat")){
						// Looked up by getToPhoneNum; a missing entry, a null path or an empty
						// path all fall back to the default image.
						EqEntity eq = manage.selUserheadpicByYouname(message.getToPhoneNum());
						Bitmap bitmap;
						if (eq != null) {
							if(eq.getPicurl()!=null&&!eq.getPicurl().equals("")){
								bitmap = BitmapFactory.decodeFile(eq.getPicurl());								
							}else{
								bitmap = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.default_image);
							}
						} else {
							bitmap = BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.default_image);
						}
						holder.head_iv.setImageBitmap(bitmap);
					}
					else if(message.getPorttner_type().equals("SingleChat")){
						EqEntity eq = manage.selUserheadpicByYouname(message.getToPhoneNum());
						Bitmap bitmap;
						// Unlike the group branch, only a missing entry or a null path falls back
						// to the default; an empty path is still handed to decodeFile.
						if (eq != null && eq.getPicurl()!=null) {
							bitmap = BitmapFactory.decodeFile(eq.getPicurl());
						} else {
							bitmap = BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.default_image);
						}
						holder.head_iv.setImageBitmap(bitmap);
					}					
					manage.CloseDb(db);
				}else{					
					Bitmap bitmap;
				    // The own portrait is kept as bytes in the app's user info and is converted to
				    // a bitmap on each bind.
				    if (MyApplication.getInstance().getMyInfo().getHeadPortrait()==null) {
						bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.default_image);
					}else{
						bitmap = pt.getBitmapFromByte(MyApplication.getInstance().getMyInfo().getHeadPortrait());						
					}
				    
				    holder.head_iv.setImageBitmap(bitmap);
				}
			}
		} catch (Exception e) {
			// Any failure while binding is printed, and the row is returned as far as binding got.
			e.printStackTrace();			
		}

		return convertView;
	}

	private void handleTextMessage(ChatMsgEntity message, ViewHolder holder, 
			final int position) {
		// Emoticon codes in the text become image spans before display.
		Spannable span = SmileUtils.getSmiledText(context, message.getContext());
		// 设置内容
		holder.tv.setText(span, TextView.BufferType.SPANNABLE);
		
		// Only sent rows carry a send state; received text rows only show their content.
		if(message.direct.equals("SEND"))
		{
			// The state string drives the row: "true" means sent with nothing extra shown, "false"
			// means failed with the status icon, and "inprogress" shows the spinner.
			if(message.getState().equals("true"))
			{
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.GONE);				
			}else if(message.getState().equals("false"))
			{
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.VISIBLE);				
			}else if(message.getState().equals("inprogress"))
			{
				holder.pb.setVisibility(View.VISIBLE);
				holder.staus_iv.setVisibility(View.GONE);				
			}
			else{
				// Marked in progress before the task starts, so a rebind while it runs shows the
				// spinner instead of sending again; message and msgs.get(position) are the same
				// entry.
				msgs.get(position).setState("inprogress");
				sendMsgInBackground(message, holder);
			}
		}
	} 
	
	/**
	 * Shows the spinner at once, then uploads on an AsyncTask; the result is drawn into the holder
	 * captured here.
	 */
	public void sendMsgInBackground(final ChatMsgEntity message, final ViewHolder holder) {
		holder.staus_iv.setVisibility(View.GONE);
		holder.pb.setVisibility(View.VISIBLE);	
		
		AsyncTask<ChatMsgEntity, Integer, ChatMsgEntity> asyncTask = new AsyncTask<ChatMsgEntity, Integer, ChatMsgEntity>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}				
			@Override
			protected ChatMsgEntity doInBackground(ChatMsgEntity... nmessage) {			
				// Starts empty and becomes "true" or "false" in every handled branch.
				String receviceStr = "";
				ChatMsgEntity ce = nmessage[0];
				// Group chats pick the endpoint by groupType: "300" goes to
				// getSendGroupKinderMessage and any other value to getSendGroupMessage; the
				// payload is otherwise built the same way.
				if (ce.getPorttner_type().equals("GroupChat")) {// 群聊
					if (ce.getGroupType().equals("300")) {
						try {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("userName", MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
							hashMap.put("group_number", ce.getGroupid());
							hashMap.put("groupMainUserName", ce.getTheManGroup());

							// instruct codes the kind of message: 201 for image, 202 for voice,
							// 200 for text; binarydata holds the Base64 file bytes, or null for
							// text.
							if (ce.getType().equals("IMAGE")) {
								hashMap.put("instruct", 201);								
								// For image messages getContext holds a local file path; the file
								// is decoded to a bitmap and turned back into bytes before
								// encoding.
								String pic = Base64.encodeToString(pt.getBitmapByte(BitmapFactory.decodeFile(ce.getContext())), Base64.DEFAULT);
								hashMap.put("txtdata", "jpg");
								hashMap.put("binarydata", pic);
							} else if (ce.getType().equals("VOICE")) {
								hashMap.put("instruct", 202);
								// Voice messages send the raw file bytes at that path, with
								// getVoiceLength as txtdata.
								String voice = Base64.encodeToString(pt.getBytes(ce.getContext()), Base64.DEFAULT);
								hashMap.put("txtdata", ce.getVoiceLength());
								hashMap.put("binarydata", voice);
							} else if (ce.getType().equals("TXT")) {
								hashMap.put("instruct", 200);
								hashMap.put("txtdata", ce.getContext());
								hashMap.put("binarydata", null);
							}

							hashMap.put("imagetype", "");
							hashMap.put("groupType", ce.getGroupType());
							hashMap.put("product_talk_limit", "-1");
							hashMap.put("endProduct_talk_limit", "-1");

							// A null reply counts as failure, as does any reply whose first
							// property is not "true", in any letter case.
							SoapObject result = wb.sop(hashMap, WebServiceEntity.getSendGroupKinderMessage());
							if (result!=null) {
								String so = result.getProperty(0).toString();
								if (so.equalsIgnoreCase("true")) {
									receviceStr = "true";
								} else {
									receviceStr = "false";
								}
							} else {
								receviceStr = "false";
							}
						} catch (Exception e) {
							receviceStr = "false";
							ce.setState("false");
						}
					}else{
						try {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("userName", MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
							hashMap.put("group_number", ce.getGroupid());
							hashMap.put("groupMainUserName", ce.getTheManGroup());

							if (ce.getType().equals("IMAGE")) {
								hashMap.put("instruct", 201);								
								String pic = Base64.encodeToString(pt.getBitmapByte(BitmapFactory.decodeFile(ce.getContext())), Base64.DEFAULT);								
								hashMap.put("txtdata", "jpg");
								hashMap.put("binarydata", pic);
							} else if (ce.getType().equals("VOICE")) {
								hashMap.put("instruct", 202);								
								String voice = Base64.encodeToString(pt.getBytes(ce.getContext()), Base64.DEFAULT);
								hashMap.put("txtdata", ce.getVoiceLength());
								hashMap.put("binarydata", voice);
							} else if (ce.getType().equals("TXT")) {
								hashMap.put("instruct", 200);
								hashMap.put("txtdata", ce.getContext());
								hashMap.put("binarydata", null);
							}
							
							hashMap.put("imagetype", "");
							hashMap.put("groupType", ce.getGroupType());
							hashMap.put("product_talk_limit", "-1");
							hashMap.put("endProduct_talk_limit", "-1");

							SoapObject result = wb.sop(hashMap, WebServiceEntity.getSendGroupMessage());
							if (result!=null) {
								String so = result.getProperty(0).toString();
								if (so.equalsIgnoreCase("true")) {
									receviceStr = "true";
								} else {
									receviceStr = "false";
								}
							} else {
								receviceStr = "false";
							}
						} catch (Exception e) {
							receviceStr = "false";
							ce.setState("false");
						}
					}
				} else if (ce.getPorttner_type().equals("SingleChat")) {// 单聊
					try {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("sendUserType", "0");
						hashMap.put("sendUserName", MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
						hashMap.put("userNameType", "0");

						hashMap.put("userNameNickname", MyApplication.getInstance().getMyInfo().getUsername());
						// Reads the outer message, which is the same object that was passed to
						// execute and arrives here as ce.
						hashMap.put("userName", message.getToPhoneNum());
						if (ce.getType().equals("IMAGE")) {
							hashMap.put("instruct", 201);							
							String pic = Base64.encodeToString(pt.getBitmapByte(BitmapFactory.decodeFile(ce.getContext())), Base64.DEFAULT);
							
							hashMap.put("txtdata", "jpg");
							hashMap.put("binarydata", pic);
							hashMap.put("imagetype", "jpg");
						} else if (ce.getType().equals("VOICE")) {
							hashMap.put("instruct", 202);							
							String voice = Base64.encodeToString(pt.getBytes(ce.getContext()), Base64.DEFAULT);
							hashMap.put("txtdata", ce.getVoiceLength());
							hashMap.put("binarydata", voice);
							hashMap.put("imagetype", "wav");
						} else if (ce.getType().equals("TXT")) {
							hashMap.put("instruct", 200);
							hashMap.put("txtdata", ce.getContext());
							hashMap.put("binarydata", null);
							hashMap.put("imagetype", "");
						}

						SoapObject result = wb.sop(hashMap, WebServiceEntity.getSendMessage());
						if (result!=null) {
							String so = result.getProperty(0).toString();
							if (so.equalsIgnoreCase("true")) {
								receviceStr = "true";
							} else if (so.equalsIgnoreCase("false")) {
								receviceStr = "false";
							} else {
								receviceStr = "false";
							}
						} else {
							receviceStr = "false";
						}
					} catch (Exception e) {
						receviceStr = "false";
						ce.setState(receviceStr);
					}

				}
				// This overwrites whatever the catch blocks set. An empty receviceStr stays empty
				// here when the chat type matches neither branch. On the next bind, the row then
				// sends again.
				ce.setState(receviceStr);
				return ce;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(ChatMsgEntity message) {
				super.onPostExecute(message);
				// Runs on the UI thread, so the runOnUiThread call inside updateSendedView
				// executes its work straight away.
				updateSendedView(message, holder);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onCancelled(ChatMsgEntity message) {
				super.onCancelled(message);
			}
		};
		asyncTask.execute(message);

	}

	/**
	 * 处理图片消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void handleImageMessage(final ChatMsgEntity message, final ViewHolder holder,
			final int position, View convertView) {
		// Tags the progress bar with the row index.
		holder.pb.setTag(position);

		if (message.direct.equals("RECEIVE")) {
			holder.pb.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
			// The default picture is set first and then replaced by the decoded file, scaled by
			// upImageSize to 300 by 400.
			holder.iv.setImageResource(R.drawable.default_image);
			Bitmap bitmap = BitmapFactory.decodeFile(message.getContext());
			holder.iv.setImageBitmap(ProjectTool.upImageSize(context, bitmap, 300, 400));
			
			holder.iv.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					// Received images open by message id and sent ones by file path; each passes
					// its direction as "from".
					Intent it = new Intent(activity, ShowBigImage.class);
					it.putExtra("id", message.getId());
					it.putExtra("from", "RECEIVE");
					activity.startActivity(it);						
				}
			});
		} else {
			String filePath = message.getContext();
			
			// A sent image whose file still exists is scaled the same way and given a click to the
			// full view; otherwise ImageUtils decodes the path at 360 by 360.
			if(filePath!=null&&new File(filePath).exists()){
				try {					
					holder.iv.setImageBitmap(ProjectTool.upImageSize(context, BitmapFactory.decodeFile(message.getContext()), 300, 400));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				holder.iv.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(activity, ShowBigImage.class);
						it.putExtra("imgUrl", message.getContext());
						it.putExtra("from", "SEND");
						activity.startActivity(it);						
					}
				});				
			}else{
				Bitmap bm = ImageUtils.decodeScaleImage(message.getContext(), 360, 360);
	     		holder.iv.setImageBitmap(bm);
			}

			// Both views start hidden; the state check below shows the spinner or the status icon
			// only for rows whose direction is "SEND".
			holder.pb.setVisibility(View.GONE);		
			holder.tv.setVisibility(View.GONE);

			if (message.direct.equals("SEND")) {
				if (message.getState().equals("true")) {
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
				} else if (message.getState().equals("false")) {
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.VISIBLE);
				} else if (message.getState().equals("inprogress")) {
					holder.pb.setVisibility(View.VISIBLE);
					holder.staus_iv.setVisibility(View.GONE);
				} else {
					// Same rule as text rows: an unknown state is marked in progress, then sent.
					msgs.get(position).setState("inprogress");
					sendMsgInBackground(message, holder);
				}
			}
		}
	}

	/**
	 * 语音消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void handleVoiceMessage(final ChatMsgEntity message, final ViewHolder holder,
			final int position, View convertView) {
		
		// Shows the voice length followed by a double quote mark, e.g. 12 is shown as 12".
		holder.tv.setText(message.getVoiceLength() + "\"");
		
		// A new listener on each bind ties the icon to the message now shown in this row.
		holder.iv.setOnClickListener(new VoicePlayClickListener(message, holder.iv, this, activity));
		// The hosting activity must be a ChatActivity; only the message whose id equals playMsgId
		// while playback runs gets the animated drawable, and all other rows get a static one.
		if (((ChatActivity) activity).playMsgId != null && ((ChatActivity) activity).playMsgId.equals(message.getId())
				&& VoicePlayClickListener.isPlaying) {
			if (message.getDirect().equals("RECEIVE")) {
				holder.iv
						.setImageResource(R.drawable.voice_from_icon);
			} else {
				holder.iv
						.setImageResource(R.drawable.voice_to_icon);
			}
			// The cast assumes both drawables chosen above are animation lists.
			AnimationDrawable voiceAnimation = (AnimationDrawable) holder.iv
					.getDrawable();
			voiceAnimation.start();
		} else {
			if (message.getDirect().equals("RECEIVE")) {
				holder.iv
						.setImageResource(R.drawable.chatfrom_voice_playing);
			} else {
				holder.iv
						.setImageResource(R.drawable.chatto_voice_playing);
			}
		}

		if (message.getDirect().equals("RECEIVE")) {
			// The unread marker is hidden for every received voice row.
			holder.iv_read_status.setVisibility(View.INVISIBLE);
		}

		if (message.getDirect().equals("SEND")) {
			if (message.getState().equals("true")) {
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.GONE);
			} else if (message.getState().equals("false")) {
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.VISIBLE);
			} else if (message.getState().equals("inprogress")) {
				holder.pb.setVisibility(View.VISIBLE);
				holder.staus_iv.setVisibility(View.GONE);
			} else {
				// Same rule as text and image rows: an unknown state is marked in progress, then
				// sent.
				msgs.get(position).setState("inprogress");
				sendMsgInBackground(message, holder);
			}
		}

	}

	/**
	 * Shows the progress views and hooks a download callback onto the message body; every view
	 * change from the callback goes through runOnUiThread.
	 */
	private void showDownloadImageProgress(final EMMessage message, final ViewHolder holder) {
		System.err.println("!!! show download image progress");
		FileMessageBody msgbody = (FileMessageBody) message.getBody();
		if (holder.pb != null)
			holder.pb.setVisibility(View.VISIBLE);
		if (holder.tv != null)
			holder.tv.setVisibility(View.VISIBLE);

		msgbody.setDownloadCallback(new EMCallBack() {

			@Override
			public void onSuccess() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (message.getType() == EMMessage.Type.IMAGE) {
							holder.pb.setVisibility(View.GONE);
							holder.tv.setVisibility(View.GONE);
						}
						// Refreshing the whole list lets the downloaded image be bound.
						notifyDataSetChanged();
					}
				});

			}

			@Override
			public void onError(int code, String message) {

			}

			@Override
			public void onProgress(final int progress, String status) {
				if (message.getType() == EMMessage.Type.IMAGE) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// progress is shown as a percentage, e.g. 45 is shown as 45%.
							holder.tv.setText(progress + "%");
						}
					});
				}

			}

		});
	}

	/**
	 * 
	 * 图片显示方法
	 * 
	 * @param thumbernailPath 图片略缩图路径
	 * @param iv 用到的imageview
	 * @param localFullSizePath 本地大图路径
	 * @param remoteDir 从服务器下载的大图片url
	 * @param message 消息
	 */
	private boolean showImageView(String thumbernailPath, ImageView iv, String localFullSizePath,
			String remoteDir, final ChatMsgEntity message) {
		// first check if the thumbnail image already loaded into cache
		String remote = remoteDir;
		// The cache is keyed by the thumbnail path; a hit binds the bitmap and a click at once,
		// and a miss hands every argument to LoadImageTask.
		Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
		if (bitmap != null) {
			// thumbnail image is already loaded, reuse the drawable
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(activity, ShowBigImage.class);
					it.putExtra("imgUrl", message.getContext());
					activity.startActivity(it);
				}
			});
			return true;
		} else {
			new LoadImageTask().execute(thumbernailPath, localFullSizePath, remote,
					message.getChatType(), iv, activity, message);
			// Both paths return true.
			return true;
		}

	}
	
	/**
	 * 更改消息状态到session和listview的实例中
	 * */
	private void updateSendedView(final ChatMsgEntity message, final ViewHolder holder)
	{		
		 // 更新到session和listview的实例中
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Both outcomes do the same work: write the state into msgs at the recorded
				// position, hide the spinner, show the status icon only on failure, store the
				// message, then insert or update the conversation summary. Any other state skips
				// all of this.
				SQLiteDatabase db = manage.openDb();
				if(message.getState().equals("true"))
				{	
					// 更改session的状态					
					msgs.get(message.getPosition()).setState("true");					
					// 更改listview上显示的条目
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
					
					// Failed messages are stored too; the id returned by the store becomes the
					// row's id.
					int msgid = manage.addMsgData(message);
					msgs.get(message.getPosition()).setId(msgid);
					
					//判断是否已存在MsgList表中
					int id = manage.selMsgListByUidAndToPhoneNum(message.getToPhoneNum());
					// A result of 0 means no summary row exists yet for this receiver, so one is
					// added instead of updated.
					if(id!=0){//存在，则更新。
						manage.updateMsgList(message);
					}else{//不存在，则添加。
						manage.addMsgList(message);
					}
					
				}else if(message.getState().equals("false"))
				{
					// 更改session的状态
					msgs.get(message.getPosition()).setState("false");					
					// 更改listview上显示的条目
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.VISIBLE);
					
					int msgid = manage.addMsgData(message);
					msgs.get(message.getPosition()).setId(msgid);
					
					//判断是否已存在MsgList表中
					int id = manage.selMsgListByUidAndToPhoneNum(message.getToPhoneNum());
					if(id!=0){//存在，则更新。
						manage.updateMsgList(message);
					}else{//不存在，则添加。
						manage.addMsgList(message);
					}
				}
				manage.CloseDb(db);
				// Rebinds the rows so the new state and id are shown.
				notifyDataSetChanged();// 重新刷界面
			}
		});

	}

	/**
	 * Holds a row's views for reuse; only the fields looked up in getView for that row's type are
	 * set, and the rest stay null.
	 */
	public static class ViewHolder {
		TextView tv;
		TextView tv_file_name;
		TextView tv_file_size; 
		TextView tv_file_download_state;
		ImageView staus_iv;
		ImageView head_iv;
		TextView tv_userId;
		ImageView playBtn;
		TextView timeLength;
		TextView size;
		LinearLayout container_status_btn;
		LinearLayout ll_container;
		ImageView iv_read_status;
		public void setImageBitmap(Bitmap decodeFile) {
			
		}
		TextView tv_ack;
		TextView tv_delivered;
		ImageView iv;
		ProgressBar pb;

	}

}
