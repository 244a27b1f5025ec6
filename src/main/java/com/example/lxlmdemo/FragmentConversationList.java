/*
 * Shows the signed-in user's stored conversations, each with an avatar, a display name, the last
 * message and a time, and narrows the list by a search box. initView opens the per-user
 * DatabaseManager and reads rows from selMsgList. It fills in images and names from the peer or
 * group tables, then puts the result into both maps, which the SimpleAdapter renders, and
 * saveMaps, the unfiltered copy. The search watcher always rebuilds maps from saveMaps, and
 * refresh reloads both lists and re-applies the current query. Tapping a row opens ChatActivity,
 * and a long press offers deletion from the database and from both lists.
 */
package com.example.lxlmdemo;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import base.lingtouhu.com.lslmpro.R;

import com.example.chat.ChatActivity;
import com.example.entity.EqEntity;
import com.example.entity.GroupEntity;
import com.example.entity.UserInfo;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentConversationList extends Fragment {

	private View view;
	protected ImageButton clearSearch;
	protected EditText query;
	private ListView listView;
	private InputMethodManager inputMethodManager;
	/**
	 * Starts true so the first onResume does not reload what initView just loaded. A row tap or
	 * being shown sets it to false, which makes the next onResume call refresh once.
	 */
	private boolean hidden = true;
	/**
	 * The SimpleAdapter holds this exact list, so it is only cleared and refilled, never
	 * reassigned; otherwise notifyDataSetChanged would render a stale list.
	 */
	private List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
	/**
	 * The full, unfiltered conversation list that every search and refresh rebuilds maps from; it
	 * holds the same map objects as maps.
	 */
	private List<Map<String, Object>> saveMaps = new ArrayList<Map<String, Object>>();
	private DatabaseManager manage=null;
	private SimpleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.fragment_conversation_list,
					container, false);
		 initView();
		return view;
	}
	
	public void initView() {
		try {
			// The database is scoped by the "name" entry of the login info; MainActivity only
			// switches to this tab when login info is non-null.
			manage=new DatabaseManager(getActivity(), MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
			
			inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			
			query = (EditText) view.findViewById(R.id.query);
			clearSearch = (ImageButton)view.findViewById(R.id.search_clear);
			//搜索框输入监听
			query.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The button follows the raw text, but filtering uses the trimmed text, so
					// typing "  " shows the clear button while the whole list stays visible.
					if(s.length()>0){
						clearSearch.setVisibility(View.VISIBLE);
					}else{
						clearSearch.setVisibility(View.INVISIBLE);
					}
					// Rebuilding from saveMaps on each change keeps filters from compounding:
					// typing "13" then "138" filters the full list twice, not the filtered one.
					maps.clear();
					String search = s.toString().trim();
					if(TextUtils.isEmpty(search)){
						maps.addAll(saveMaps);
					}else{
						for (int i = 0; i < saveMaps.size(); i++) {
							Map<String, Object> map =  saveMaps.get(i);
							String ts= map.get("toPhoneNum").toString();
							// The match is a case-sensitive substring test on toPhoneNum, so "138"
							// matches "13812345678". For rows that were found in the lookups, this
							// is the user name or group number written there.
							if(ts.indexOf(search)!=-1){
								maps.add(map);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
			//搜索框下的删除文本的ImageButton
			clearSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the text fires onTextChanged with an empty string, which restores
					// the full list.
					query.getText().clear();
					hideSoftKeyboard();
				}
			});
			
			// The returned handle is kept only so it can be passed back to CloseDb after the
			// lookups below.
			SQLiteDatabase openDb = manage.openDb();
			List<Map<String, Object>> all_maps=manage.selMsgList();
			for (int i = 0; i < all_maps.size(); i++) {
				if(all_maps.get(i).get("porttner_type").toString().equals("SingleChat")){
					// A single chat takes its avatar from the peer's picture file when a path is
					// set, or the default avatar otherwise. It then replaces userName and
					// toPhoneNum with the peer entity's nickname and user name. Without an entity,
					// only the default avatar is added.
					EqEntity eq=manage.selUserheadpicByYouname(all_maps.get(i).get("toPhoneNum").toString());
					if(eq!=null){
					if(eq.getPicurl()!=null&&(!eq.getPicurl().equals(""))){
						all_maps.get(i).put("itemImg", BitmapFactory.decodeFile(eq.getPicurl()));
					}else{
						all_maps.get(i).put("itemImg", BitmapFactory.decodeResource(getResources(), R.drawable.default_useravatar));
					}
					all_maps.get(i).put("userName", eq.getNichen());
					all_maps.get(i).put("toPhoneNum", eq.getUserName());
					}else{
						all_maps.get(i).put("itemImg", BitmapFactory.decodeResource(getResources(), R.drawable.default_useravatar));
					}
					} else if(all_maps.get(i).get("porttner_type").toString().equals("GroupChat")){
						// For a group chat, the default avatar is set only when the group has no
						// head picture. The group name and number replace userName and toPhoneNum.
						GroupEntity ge=manage.selGroupNameByGroupNum(all_maps.get(i).get("toPhoneNum").toString());
						if(ge!=null){
							if(ge.getHeadPic()==null){
								all_maps.get(i).put("itemImg", BitmapFactory.decodeResource(getResources(), R.drawable.default_useravatar));
							}
							all_maps.get(i).put("userName", ge.getGroupName());
							all_maps.get(i).put("toPhoneNum", ge.getGroup_number());
						}else{
							all_maps.get(i).put("itemImg", BitmapFactory.decodeResource(getResources(), R.drawable.default_useravatar));
						}
					}
			}
			maps.addAll(all_maps);
			manage.CloseDb(openDb);
			// saveMaps is filled from maps, so both lists share the same row maps;
			// onContextItemSelected relies on this when it removes a row from each.
			saveMaps.addAll(maps);
			
			listView = (ListView) view.findViewById(R.id.listView);
			 // The userName column is shown in the view whose id is R.id.toPhoneNum; "message" and
			 // "time" come straight from the stored rows.
			 adapter = new SimpleAdapter(getActivity(), maps, R.layout.chat_listview_item,new String[]{"userName", "message", "itemImg", "time"},new int[]{R.id.toPhoneNum,R.id.message,R.id.itemImg,R.id.time});
			 adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
					@Override
					public boolean setViewValue(View view, Object data,String textRepresentation) {
						// Only a Bitmap bound to an ImageView is handled here. Returning false
						// lets SimpleAdapter apply its own binding to the text columns.
						boolean b=false;
						if(view instanceof ImageView && data instanceof Bitmap){
							 ImageView iv = (ImageView) view;
							 iv.setImageBitmap((Bitmap) data);
							 b=true;
						}
						return b;
					}
				 });  
			//配置适配器
			listView.setAdapter(adapter);
			//item点击监听
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Marks that the user is leaving for a chat, so onResume on return reloads the
					// list with any new messages.
					hidden=false;
					Intent intent=new Intent(getActivity(),ChatActivity.class);
					Bundle bundle=new Bundle();
					
					// A group chat passes the bare group number as "param". A single chat passes a
					// JSON-serialised UserInfo built from the row's toPhoneNum and userName.
					if(maps.get(position).get("porttner_type").toString().equals("GroupChat")){
						bundle.putString("param", maps.get(position).get("toPhoneNum").toString());
						bundle.putString("porttner_type", "GroupChat");
					}else{
						Gson gson=new Gson();
						UserInfo ui=new UserInfo();
						ui.setUserid(maps.get(position).get("toPhoneNum").toString());
						ui.setNickname(maps.get(position).get("userName").toString());
						String paramFromJS=gson.toJson(ui);
						bundle.putString("param",paramFromJS);
						bundle.putString("porttner_type", "SingleChat");
					}
					
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			// A long press on a row opens the menu built in onCreateContextMenu.
			registerForContextMenu(listView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if(item.getItemId() == R.id.delete_conversation) {
			// SimpleAdapter reports an item's position as its id, so this is the index into maps,
			// the possibly filtered list.
			int id = (int) menuInfo.id;
			SQLiteDatabase db=manage.openDb();
			// The stored conversation is deleted by the row's toPhoneNum, the key of msg_list.
			manage.deleteMsgList(maps.get(id).get("toPhoneNum").toString());
			manage.CloseDb(db);
			// the visible list may be filtered, so remove the same entry from the full list
			Map<String, Object> removed = maps.remove(id);
			// Removes the first saveMaps entry equal to the removed row, so a deletion made while
			// filtering also disappears from the unfiltered list.
			saveMaps.remove(removed);
			adapter.notifyDataSetChanged();
			return true;
		}
		// Every menu item is reported as handled, including ones other than delete.
		return true;
	}
	protected void hideSoftKeyboard() {
		// The keyboard is hidden only when the window is not already in the hidden soft-input
		// state and some view holds focus to take the window token from.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Reloads and enriches the rows the same way initView does, and must run after initView has
	 * created manage, adapter and query.
	 */
	public void refresh(){
		// Both lists are emptied before reloading, so rows are not duplicated.
		saveMaps.clear();
		maps.clear();
		SQLiteDatabase db=manage.openDb();
		List<Map<String, Object>> all_maps=manage.selMsgList();
		for (int i = 0; i < all_maps.size(); i++) {
			if(all_maps.get(i).get("porttner_type").toString().equals("SingleChat")){
				EqEntity eq=manage.selUserheadpicByYouname(all_maps.get(i).get("toPhoneNum").toString());
				if(eq!=null){
				if(eq.getPicurl()!=null&&(!eq.getPicurl().equals(""))){
					all_maps.get(i).put("itemImg", BitmapFactory.decodeFile(eq.getPicurl()));
				}else{
					all_maps.get(i).put("itemImg", BitmapFactory.decodeResource(getResources(), R.drawable.default_useravatar));
				}
				all_maps.get(i).put("userName", eq.getNichen());
				all_maps.get(i).put("toPhoneNum", eq.getUserName());
				}else{
					all_maps.get(i).put("itemImg", BitmapFactory.decodeResource(getResources(), R.drawable.default_useravatar));
				}
				} else if(all_maps.get(i).get("porttner_type").toString().equals("GroupChat")){
					GroupEntity ge=manage.selGroupNameByGroupNum(all_maps.get(i).get("toPhoneNum").toString());
					if(ge!=null){
						if(ge.getHeadPic()==null){
							all_maps.get(i).put("itemImg", BitmapFactory.decodeResource(getResources(), R.drawable.default_useravatar));
						}
						all_maps.get(i).put("userName", ge.getGroupName());
						all_maps.get(i).put("toPhoneNum", ge.getGroup_number());
					}else{
						all_maps.get(i).put("itemImg", BitmapFactory.decodeResource(getResources(), R.drawable.default_useravatar));
					}
				}
		}
		manage.CloseDb(db);
		maps.addAll(all_maps);
		saveMaps.addAll(all_maps);
		adapter.notifyDataSetChanged();
		// 搜索框里还有文字时按它重新筛选
		query.setText(query.getText());
		// setText puts the cursor at the start, so it is moved back to the end of the restored
		// query.
		query.setSelection(query.length());
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Being shown again, for example by a tab switch, triggers a reload.
		this.hidden=hidden;
		if(!hidden){
			refresh();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only after a row tap or being shown, then resets the flag so later resumes do
		// not reload again.
		if(!hidden){
			hidden=true;
			refresh();
		}
	}
}
