/*
 * Shows the details screen of one shared group: the member grid with add and remove tiles, the
 * group name and the user's own name in the group, and entry points for renaming, the notice, the
 * QR code, sending a message, and leaving or dissolving the group. onCreate reads the group number
 * from the intent, initData loads the group record and the user's own name from the local
 * database, and initView binds the views and starts a background sync thread. That thread
 * reconciles the local member table with the web service and posts to mHandler, which rebuilds the
 * grid from the database through refresh. Leaving or dissolving runs on a worker thread, purges
 * the local group data on success and reports to delGroup, which closes the screen. Child screens
 * report back through onActivityResult.
 */
package com.example.group;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import base.lingtouhu.com.lslmpro.R;

import com.example.activity.WebServiceEntity;
import com.example.chat.ChatActivity;
import com.example.entity.EqEntity;
import com.example.entity.GroupEntity;
import com.example.entity.UptimeTb;
import com.example.friend.ChatPersonInfoActivity;
import com.example.group.groupInfo.AddSharePersionActivity;
import com.example.group.groupInfo.GroupQRActivity;
import com.example.group.groupInfo.MyNameInShareGroupActivity;
import com.example.group.groupInfo.UpdateGroupNameActivity;
import com.example.group.groupInfo.UpdateNoticeActivity;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.example.util.ProjectTool;
import com.example.util.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 共享群主界面
 */
public class SharedGroupMainActivity extends Activity {
	/**
	 * Points to the most recently created instance, assigned in onCreate, so other code can reach
	 * this screen directly.
	 */
	public static SharedGroupMainActivity _instance = null;
	private RelativeLayout mynameinsharegrouprela;
	private RelativeLayout delgruopbtn, sendgroupmessage;
	private WebService webService = new WebService();
	private TextView sharegroupname, mygroupname;
	/**
	 * Number of the group shown, taken from the "groupnum" intent extra; every database query and
	 * web request here is keyed by it.
	 */
	private String groupnum = "";
	/**
	 * Backing list for the grid; the two action tiles "添加" (add) and "移除" (remove) always occupy
	 * its last two positions, after the members.
	 */
	private List<Map<String, Object>> groupPeopleList;
	private SimpleAdapter adapter;
	private GridView gridView;
	private TextView textView;
	private ToggleButton qcyncToggleButton, xxmdrToggleButton;
	private ProjectTool projectTool = new ProjectTool();
	private String myNameInGroup = "";
	/**
	 * Group record loaded from the local database; its owner name, type and limit string decide
	 * permissions and which name is shown for each member.
	 */
	private GroupEntity grouppeze;
	private DatabaseManager manage = null;
	private String groupstr = "";
	/**
	 * Holds "chat" when the screen was opened from a chat. In that case the send-message row is
	 * hidden, and the chat screen is closed as well once the user leaves the group.
	 */
	private String from = "";

	/**
	 * Receives the result of the IsUpGroupFriendList sync: 1 means the member table was updated,
	 * and -1 means the request failed. A message with what 0, sent when the service returned
	 * nothing, only dismisses the progress dialog.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(getApplication(), "请检查网络是否保持通畅", Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				mygroupname.setText((String) msg.obj);
				// The sync wrote its changes to the database, so the grid is rebuilt from there
				// and its height is measured again for the new row count.
				refresh();
				projectTool.setListViewHeightBasedOnChildren(gridView);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			// Runs for every message code, so the dialog opened in onCreate is dismissed whatever
			// the outcome.
			projectTool.hiddenDialog();

		};
	};

	/**
	 * Receives the outcome of ExitGroup or DissolutionGroup: 1 means the server accepted and the
	 * local data is gone, 0 means the server refused, and -1 means a network or parsing failure.
	 */
	Handler delGroup = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// A chat screen opened from this group would now point at a group that no longer
				// exists, so it is closed together with this screen.
				if (from.equals("chat")) {
					if (ChatActivity.activityInstance != null) {
						ChatActivity.activityInstance.finish();
					}
				}
				finish();
				break;
			case 0:
				Toast.makeText(getApplication(), "删除群失败", Toast.LENGTH_LONG)
						.show();
				break;
			case -1:
				Toast.makeText(getApplication(), "请检查网络是否保持通畅", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
			projectTool.hiddenDialog();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shared_group_main);
		projectTool.showDialog(this);
		_instance = this;
		// The database manager is opened per logged-in user name, so every table read here belongs
		// to the current account.
		manage = new DatabaseManager(this, MyApplication.getInstance()
				.getLocalLoginInfo().get("name").toString());
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			groupnum = bundle.getString("groupnum");
			from = bundle.getString("from");
			// initView reads groupPeopleList and grouppeze, which only initData assigns, so the
			// screen depends on the intent carrying these extras.
			initData();
		}
		initView();
	}

	private void initData() {
		SQLiteDatabase db = manage.openDb();
		grouppeze = manage.selGroupNameByGroupNum(groupnum);
		myNameInGroup = manage.selMyNameInGroup(groupnum, MyApplication
				.getInstance().getLocalLoginInfo().get("name").toString());
		groupPeopleList = new ArrayList<Map<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The action tiles store drawable resource ids rather than Bitmaps; the view binder leaves
		// those to SimpleAdapter's default image binding.
		map.put("upic", R.drawable.gjia);
		map.put("uname", "添加");
		groupPeopleList.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("upic", R.drawable.rcd_cancel_icon);
		map1.put("uname", "移除");
		groupPeopleList.add(map1);
		manage.CloseDb(db);
	}

	public void initView() {

		textView = (TextView) findViewById(R.id.countuser);
		// The count excludes the two action tiles. A list holding only the tiles shows 0.
		textView.setText(groupPeopleList.size() - 2 + "");
		sharegroupname = (TextView) findViewById(R.id.sharegrouptextview);
		sharegroupname.setText(grouppeze.getGroupName());

		gridView = (GridView) findViewById(R.id.shareGridView);
		adapter = new SimpleAdapter(this, groupPeopleList,
				R.layout.share_gridview_item, new String[] { "upic", "uname" },
				new int[] { R.id.upic, R.id.uname }) {
		};
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// Only Bitmap values from member rows are bound by hand. Resource ids and text
				// return false so SimpleAdapter binds them itself.
				if ((view instanceof ImageView) & (data instanceof Bitmap)) {
					ImageView iv = (ImageView) view;
					Bitmap bm = (Bitmap) data;
					iv.setImageBitmap(bm);
					return true;
				}
				return false;
			}
		});
		gridView.setAdapter(adapter);
		projectTool.setListViewHeightBasedOnChildren(gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String, Object> map = groupPeopleList.get(arg2);
				// The add tile is the second-to-last entry and the remove tile is the last. For
				// example, with 3 members the size is 5, so position 3 means add and position 4
				// means remove.
				if (arg2 == groupPeopleList.size() - 2) {
					// In groups of type "300" only the owner may add members; in any other type
					// every member may.
					if (grouppeze.getType().equals("300")) {
						if (MyApplication.getInstance().getLocalLoginInfo()
								.get("name").toString()
								.equals(grouppeze.getTheManGroup())) {
							Intent it = new Intent();
							it.setClass(SharedGroupMainActivity.this,
									AddSharePersionActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("groupnum", groupnum);
							bundle.putString("method", "jia");
							it.putExtras(bundle);
							// Request code 1 with method "jia" opens the member picker in add
							// mode. The result comes back through onActivityResult, which
							// refreshes on result code 4.
							startActivityForResult(it, 1);
						} else {
							projectTool.showMessage(SharedGroupMainActivity.this,
									"您不是群主，无法进行此操作");
						}
					} else {
						Intent it = new Intent();
						it.setClass(SharedGroupMainActivity.this,
								AddSharePersionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("groupnum", groupnum);
						bundle.putString("method", "jia");
						it.putExtras(bundle);
						startActivityForResult(it, 1);
					}
				} else if (arg2 == groupPeopleList.size() - 1) {
					// Removing members ("jian" mode) is always limited to the group owner,
					// whatever the group type.
					if (MyApplication.getInstance().getLocalLoginInfo()
							.get("name").toString()
							.equals(grouppeze.getTheManGroup())) {
						Intent it = new Intent();
						it.setClass(SharedGroupMainActivity.this,
								AddSharePersionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("groupnum", groupnum);
						bundle.putString("method", "jian");
						it.putExtras(bundle);
						startActivityForResult(it, 1);
					} else {
						projectTool.showMessage(SharedGroupMainActivity.this,
								"您不是群主，无法进行此操作");
					}
				} else {
					Intent it = new Intent();
					Bundle bundle = new Bundle();
					// Member entries carry the account name under "userName", which the profile
					// screen receives as "youname".
					bundle.putString("youname", map.get("userName").toString());
					it.putExtras(bundle);
					it.setClass(SharedGroupMainActivity.this,
							ChatPersonInfoActivity.class);
					startActivity(it);
				}
			}
		});
		delgruopbtn = (RelativeLayout) findViewById(R.id.delgruopbtn);
		delgruopbtn.setOnClickListener(oc);
		sendgroupmessage = (RelativeLayout) findViewById(R.id.sendgroupmessage);
		sendgroupmessage.setOnClickListener(oc);
		// Opened from a chat, the send-message row would only reopen that same chat, so it is
		// removed.
		if (from.equals("chat")) {
			sendgroupmessage.setVisibility(View.GONE);
		}
		Button btn = (Button) findViewById(R.id.sharebtn);
		btn.setOnClickListener(oc);
		RelativeLayout groupNameRela = (RelativeLayout) findViewById(R.id.sharegroupnamerela);
		groupNameRela.setOnClickListener(oc);
		RelativeLayout qrCodeRela = (RelativeLayout) findViewById(R.id.sharegroupqrcoderela);
		qrCodeRela.setOnClickListener(oc);
		RelativeLayout noticeRela = (RelativeLayout) findViewById(R.id.sharegroupnoticerela);
		noticeRela.setOnClickListener(oc);
		mygroupname = (TextView) findViewById(R.id.mygroupname);
		mygroupname.setText(myNameInGroup);
		mynameinsharegrouprela = (RelativeLayout) findViewById(R.id.mynameinsharegrouprela);
		mynameinsharegrouprela.setOnClickListener(oc);
		// The member sync does network and database work, so it runs off the UI thread and reports
		// through mHandler.
		new Thread(IsUpGroupFriendList).start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code set by the child screen, not on the request code: 1 carries
		// a new group name under "result", 3 carries the user's own new name under "res", and 4
		// asks for the member grid to be reloaded.
		switch (resultCode) {
		case 1:
			String resultstr = data.getExtras().getString("result");
			sharegroupname.setText(resultstr);
			break;
		case 3:
			mygroupname.setText(data.getExtras().getString("res"));
			break;
		case 4:
			refresh();
			break;
		default:
			break;
		}
	}

	public View.OnClickListener oc = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delgruopbtn:
				projectTool.showDialog(SharedGroupMainActivity.this);
				// The owner dissolves the group for everyone, while any other member only leaves
				// it. Both paths report to delGroup.
				if (MyApplication.getInstance().getLocalLoginInfo().get("name")
						.toString().equals(grouppeze.getTheManGroup())) {
					new Thread(DissolutionGroup).start();
				} else {
					new Thread(ExitGroup).start();
				}
				break;
			case R.id.sendgroupmessage:
				Intent groupct = new Intent();
				Bundle groupcb = new Bundle();
				groupcb.putString("param", groupnum);
				groupcb.putString("porttner_type", "GroupChat");
				groupct.putExtras(groupcb);
				groupct.setClass(SharedGroupMainActivity.this,
						ChatActivity.class);
				startActivity(groupct);
				// This screen closes after opening the group chat, so going back from the chat
				// does not return here.
				finish();
				break;
			case R.id.sharebtn:
				finish();
				break;
			case R.id.sharegroupnamerela:
				// This owner check ignores case, unlike the exact-match checks in the grid and
				// delete handlers.
				if (MyApplication.getInstance().getLocalLoginInfo().get("name")
						.toString()
						.equalsIgnoreCase(grouppeze.getTheManGroup())) {
					Intent it = new Intent();
					it.setClass(getApplication(),
							UpdateGroupNameActivity.class);
					Bundle bl = new Bundle();
					bl.putString("group_number", groupnum);
					it.putExtras(bl);
					// UpdateGroupNameActivity is expected to return result code 1 with the new
					// name, which onActivityResult shows.
					startActivityForResult(it, 0);
				} else {
					Toast.makeText(getApplication(), "您不是群主，无法修改群名",
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.sharegroupnoticerela:
				Intent ntit = new Intent();
				ntit.setClass(getApplication(), UpdateNoticeActivity.class);
				Bundle bl = new Bundle();
				bl.putString("group_number", groupnum);
				ntit.putExtras(bl);
				startActivity(ntit);
				break;

			case R.id.mynameinsharegrouprela:
				Intent myit = new Intent();
				myit.putExtra("group_number", groupnum);
				myit.setClass(getApplication(), MyNameInShareGroupActivity.class);
				// MyNameInShareGroupActivity is expected to return result code 3 with the new name
				// under "res".
				startActivityForResult(myit, 2);
				break;

			case R.id.sharegroupqrcoderela:
				Intent qrit = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("group_number", groupnum);
				qrit.putExtras(bundle);
				qrit.setClass(getApplication(), GroupQRActivity.class);
				startActivity(qrit);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Rebuilds the grid from the local member table, then appends the two action tiles again so
	 * they stay at the end. It touches the adapter and views, so it must run on the UI thread.
	 */
	public void refresh() {
		SQLiteDatabase db = manage.openDb();
		groupPeopleList.clear();
		List<Map<String, Object>> ngroupPeopleList = manage.selPeopleInGroup(
				groupnum,
				String.valueOf(grouppeze.getLimit().toCharArray()[1]));
		groupPeopleList.addAll(ngroupPeopleList);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("upic", R.drawable.gjia);
		map.put("uname", "添加");
		groupPeopleList.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("upic", R.drawable.rcd_cancel_icon);
		map1.put("uname", "移除");
		groupPeopleList.add(map1);
		adapter.notifyDataSetChanged();
		textView.setText(groupPeopleList.size() - 2 + "");
		manage.CloseDb(db);
	}

	/**
	 * Asks the server to dissolve the group, sending the user name, group number and session key.
	 */
	Runnable DissolutionGroup = new Runnable() {
		@Override
		public void run() {
			SQLiteDatabase db = null;
			Message resg = delGroup.obtainMessage();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userName", MyApplication.getInstance()
						.getLocalLoginInfo().get("name").toString());
				map.put("group_number", groupnum);
				map.put("theKey", MyApplication.getInstance()
						.getLocalLoginInfo().get("theKey").toString());
				SoapObject sop = webService.sop(map,
						WebServiceEntity.getDissolutionGroup());
				if (sop != null) {
					// The first property of the SOAP reply is the success flag; anything other
					// than the text "true" counts as a refusal (code 0).
					if (sop.getProperty(0).toString().equals("true")) {
						db = manage.openDb();
						// After the server agrees, the local group record, its message-list entry,
						// the stored group chat messages and all member rows are deleted, so
						// nothing of the group remains on the device.
						manage.deleteGoupByGroupNum(groupnum);
						manage.deleteMsgList(groupnum);
						manage.deleteGroupChatMsg(groupnum);
						manage.delALLPeopleIngroup(groupnum);
						manage.CloseDb(db);
						resg.what = 1;
					} else {
						resg.what = 0;
					}
				} else {
					// A null reply from the web service is treated the same as a thrown exception:
					// both report code -1.
					resg.what = -1;
				}
				delGroup.sendMessage(resg);
			} catch (Exception e) {
				resg.what = -1;
				delGroup.sendMessage(resg);
			}

		}
	};
	/**
	 * Asks the server to remove the current user from the group, naming the group owner as well.
	 * On success it purges the same local data as DissolutionGroup.
	 */
	Runnable ExitGroup = new Runnable() {
		@Override
		public void run() {
			Message resg = delGroup.obtainMessage();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("groupMainUserName", grouppeze.getTheManGroup());
				map.put("group_number", groupnum);
				map.put("userName", MyApplication.getInstance()
						.getLocalLoginInfo().get("name").toString());
				map.put("theKey", MyApplication.getInstance()
						.getLocalLoginInfo().get("theKey").toString());
				SoapObject sop = webService.sop(map,
						WebServiceEntity.getExitGroup());
				if (sop != null) {
					if (sop.getProperty(0).toString().equals("true")) {
						SQLiteDatabase db = manage.openDb();
						manage.deleteGoupByGroupNum(groupnum);
						manage.deleteMsgList(groupnum);
						manage.deleteGroupChatMsg(groupnum);
						manage.delALLPeopleIngroup(groupnum);
						manage.CloseDb(db);
						resg.what = 1;
					} else {
						resg.what = 0;
					}
				} else {
					resg.what = -1;
				}
				delGroup.sendMessage(resg);
			} catch (Exception e) {
				resg.what = -1;
				delGroup.sendMessage(resg);
			}

		}
	};
	/**
	 * Synchronises the group's member list: the server's full list is compared with the local
	 * member table, rows are inserted, updated or deleted, and the user's own name in the group is
	 * picked up along the way.
	 */
	Runnable IsUpGroupFriendList = new Runnable() {
		@Override
		public void run() {
			SQLiteDatabase db = manage.openDb();
			Message mfe = mHandler.obtainMessage();
			manage.seluptimetb(groupnum);
			try {
				UptimeTb f = new UptimeTb();
				f.setType(groupnum);
				// An empty update time is stored for this group and also sent in the request, so
				// each sync asks for the complete member list.
				f.setUptime("");
				manage.uptimetbmethod(f);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("groupMainUserName", grouppeze.getTheManGroup());
				map.put("group_number", groupnum);
				map.put("userName", MyApplication.getInstance()
						.getLocalLoginInfo().get("name").toString());
				map.put("theKey", MyApplication.getInstance()
						.getLocalLoginInfo().get("theKey").toString());
				map.put("uptime", "");
				SoapObject sop = webService.sop(map,
						WebServiceEntity.getGROUPFRIENDLIST());
				String tempMyNameInGroup = "";
				if (sop != null) {
					SoapObject sop1 = (SoapObject) sop.getProperty(0);
					for (int i = 0; i < sop1.getPropertyCount(); i++) {
						SoapObject object2 = (SoapObject) sop1.getProperty(i);
						// Only entries with exactly 11 properties are read; entries of any other
						// shape are skipped.
						if (object2.getPropertyCount() == 11) {
							EqEntity ep;
							// ksoap2 renders an empty element as "anyType{}"; in that case the
							// member has no head picture, and null is stored instead of decoded
							// bytes.
							if (object2.getProperty(3).toString()
									.equals("anyType{}")) {
								ep = new EqEntity(object2
										.getProperty(0).toString(), object2
										.getProperty(1).toString(), object2
										.getProperty(2).toString(), null,
										object2.getProperty(4).toString(),
										object2.getProperty(5).toString(),
										object2.getProperty(6).toString(),
										object2.getProperty(7).toString(),
										object2.getProperty(8).toString(),
										object2.getProperty(9).toString(),
										object2.getProperty(10).toString());
							} else {
								ep = new EqEntity(object2
										.getProperty(0).toString(), object2
										.getProperty(1).toString(), object2
										.getProperty(2).toString(),
										Base64.decode(object2
												.getProperty(3).toString(),
												Base64.DEFAULT), object2
												.getProperty(4).toString(),
												object2.getProperty(5)
												.toString(), object2
												.getProperty(6).toString(),
												object2.getProperty(7).toString(),
												object2.getProperty(8).toString(),
												object2.getProperty(9).toString(),
												object2.getProperty(10).toString());
							}
							if (MyApplication.getInstance()
									.getLocalLoginInfo().get("name").toString()
									.equals(ep.getUserName())) {
								// Captures the current user's own name in the group from their
								// entry. If the user is missing from the list, the empty default
								// is posted and shown.
								tempMyNameInGroup = ep.getBeizhu();
							}
							// Type "-100" marks a member who has left: the row is deleted from the
							// database and the entry is dropped from the grid list.
							if (ep.getType().equals("-100")) {
								manage.delPeopleIngroup(ep.getUserName(),
										groupnum);
								for (int j = 0; j < groupPeopleList.size(); j++) {
									// The two action tiles carry no userName.
									if (ep.getUserName().equals(
											groupPeopleList.get(j).get("userName"))) {
										groupPeopleList.remove(j);
										break;
									}
								}
							} else {
								UptimeTb temput = manage.selGroupPeopleByName(
										groupnum, ep.getUserName());
								// A member not yet stored locally has the picture downloaded to a
								// new local file and is inserted as a new row.
								if (temput == null) {
									if (ep.getHeadPic() == null) {
										ep.setPicurl("");
									} else {
										// The decoded Base64 bytes hold the picture URL as UTF-8
										// text, not image data; downloadPic fetches it and returns
										// the local path.
										String imgurl = new String(
												ep.getHeadPic(), "UTF-8");
										String localImgUrl = projectTool
												.downloadPic(imgurl);
										ep.setPicurl(localImgUrl);
									}
									ep.setGroupid(groupnum);
									manage.addPeopleInGroup(ep);
								} else {
									// A member who already has a local picture path gets the
									// picture downloaded again into that same path, so the stored
									// path stays unchanged. Otherwise a new local path is created.
									// A member without a head picture keeps none.
									if (ep.getHeadPic() == null) {
										ep.setPicurl("");
									} else if (temput.getPicurl() != null
											&& !temput.getPicurl().equals("")) {
										String imgurl = new String(
												ep.getHeadPic(), "UTF-8");
										projectTool
												.downloadPicAndSaveByLocalImgPath(
														imgurl,
														temput.getPicurl());
										ep.setPicurl(temput.getPicurl());
									} else {
										String imgurl = new String(
												ep.getHeadPic(), "UTF-8");
										String localImgUrl = projectTool
												.downloadPic(imgurl);
										ep.setPicurl(localImgUrl);
									}
									manage.updatePeopleInGroup(ep);
								}
								HashMap<String, Object> m = new HashMap<String, Object>();
								if (ep.getHeadPic() == null) {
									m.put("upic", BitmapFactory.decodeResource(
											getResources(),
											R.drawable.default_useravatar));
								} else {
									m.put("upic", BitmapFactory.decodeFile(ep
											.getPicurl()));
								}
								if (String
										.valueOf(grouppeze.getLimit()
												.toCharArray()[1]).equals("1")) {
									m.put("uname", ep.getBeizhu());
								} else {
									m.put("uname", ep.getNichen());
								}
								m.put("userName", ep.getUserName());
							}
						}
					}
					mfe.obj = tempMyNameInGroup;
					// Code 1 is set only when a reply arrived. A null reply leaves the default
					// code 0, so the handler just dismisses the dialog without refreshing.
					mfe.what = 1;
				}
				mHandler.sendMessage(mfe);
			} catch (Exception e) {
				e.printStackTrace();
				mfe.what = -1;
				mHandler.sendMessage(mfe);
				return;
			} finally {
				// Runs on every path, including the early return after an exception, so the
				// database opened at the start of the sync is always closed.
				manage.CloseDb(db);
			}
		}
	};
}
