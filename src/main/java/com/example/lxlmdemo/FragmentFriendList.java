/*
 * Reads the contacts from DatabaseManager.selTXLList and sorts them by header. Each user becomes a
 * map of avatar Bitmap, nick and username, which a SimpleAdapter binds. refresh rebuilds that map
 * list in place; it runs when the view is created, when the fragment is shown again, and on each
 * "txl" broadcast. A tap on a contact opens ChatActivity as a single chat, passing the user as
 * UserInfo JSON.
 */
package com.example.lxlmdemo;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import base.lingtouhu.com.lslmpro.R;

import com.example.chat.ChatActivity;
import com.example.entity.EaseUser;
import com.example.entity.UserInfo;
import com.example.friend.SearchFriendActivity;
import com.example.group.GroupListActivity;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contacts tab: the group chats and add-friend rows, then the contacts sorted by their initial.
 */
public class FragmentFriendList extends Fragment {

	/**
	 * The adapter holds this very list, so refresh clears and refills it rather than replacing it.
	 */
	private List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	private DatabaseManager manage;
	private TxlBroadcastReceiver txlReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friend_list, container, false);
		manage = new DatabaseManager(getActivity(), MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
		view.findViewById(R.id.group_chat).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GroupListActivity.class));
			}
		});
		view.findViewById(R.id.add_friend).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchFriendActivity.class));
			}
		});
		ListView listView = (ListView) view.findViewById(R.id.listView);
		adapter = new SimpleAdapter(getActivity(), contacts, R.layout.listview_group_item,
				new String[] {"avatar", "nick"}, new int[] {R.id.groupheadpic, R.id.groupname});
		// SimpleAdapter does not bind a Bitmap to an ImageView by itself, so this binder handles
		// that case and returns false for everything else, leaving the nick text to the default
		// binding.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView && data instanceof Bitmap) {
					((ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				UserInfo ui = new UserInfo();
				ui.setUserid(contacts.get(position).get("username").toString());
				ui.setNickname(contacts.get(position).get("nick").toString());
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("param", new Gson().toJson(ui));
				intent.putExtra("porttner_type", "SingleChat");
				startActivity(intent);
			}
		});
		refresh();
		txlReceiver = new TxlBroadcastReceiver();
		// Registered here and unregistered in onDestroyView, so each created view has exactly one
		// receiver.
		getActivity().registerReceiver(txlReceiver, new IntentFilter("txl"));
		return view;
	}

	public void refresh() {
		SQLiteDatabase db = manage.openDb();
		List<EaseUser> users = manage.selTXLList();
		manage.CloseDb(db);
		Collections.sort(users, new Comparator<EaseUser>() {
			public int compare(EaseUser u1, EaseUser u2) {
				// Sorting by the header string orders contacts by their initial; every user needs
				// a non-null header here.
				return u1.getHeader().compareTo(u2.getHeader());
			}
		});
		contacts.clear();
		for (EaseUser user : users) {
			Map<String, Object> map = new HashMap<String, Object>();
			// All avatars are decoded on each refresh; a null or empty path gets the default
			// picture.
			map.put("avatar", user.getAvatar() != null && !user.getAvatar().equals("")
					? BitmapFactory.decodeFile(user.getAvatar())
					: BitmapFactory.decodeResource(getResources(), R.drawable.default_useravatar));
			map.put("nick", user.getNick());
			map.put("username", user.getUsername());
			contacts.add(map);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fragments switched by hide and show get this callback rather than onResume, so coming
		// back into view reloads the list.
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(txlReceiver);
	}

	/** A friend was removed over the socket. */
	private class TxlBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	}
}
