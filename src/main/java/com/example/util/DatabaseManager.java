/*
 * Keeps a local SQLite store of conversation summaries, individual messages, per-user avatar and
 * nickname rows, group records, group member rows and per-type refresh times, and maps its rows to
 * entity objects or string-keyed maps. Static state ties everything to one DBHelper, one shared
 * SQLiteDatabase handle and an open count. Callers must call openDb before any instance method,
 * because every query and write goes through the static db field, and must pair each openDb with a
 * CloseDb. Each write runs one statement inside its own transaction. Each reader walks a cursor
 * and closes it in a finally block.
 */
package com.example.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import base.lingtouhu.com.lslmpro.R;

import com.example.entity.ChatMsgEntity;
import com.example.entity.EaseUser;
import com.example.entity.EqEntity;
import com.example.entity.GroupEntity;
import com.example.entity.UptimeTb;
import com.example.entity.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLiteOpenHelper单例模式,解决多线程操作
 * SQLite数据库时出现异常的方法
 */
public class DatabaseManager {
	/**
	 * Shared by every caller because it is static; the constructor assigns it and openDb reads it
	 * to get the database.
	 */
	private static DBHelper dbHelper;
	/**
	 * Counts openDb calls not yet matched by CloseDb; both methods change it only while holding
	 * the class lock.
	 */
	private static int mCount;
	/**
	 * Declared volatile so the double-checked locking in getInstance sees a fully built instance.
	 */
	private  volatile static DatabaseManager mInstance = null;
	/**
	 * The one connection used by every instance method; only openDb assigns it, and only when the
	 * count is zero.
	 */
	private static SQLiteDatabase db;
	/**
	 * Used only to decode the default avatar resource in selGroupList and selPeopleInGroup.
	 */
	private Context context;
	public DatabaseManager(Context context ,String mobile) {
		this.context = context;
		dbHelper = new DBHelper(context,mobile);
	}
	
	/**
	 * Only the first call builds the instance, so only its context and mobile reach DBHelper.
	 * Later calls return the same object and ignore their arguments. The outer null check skips
	 * the lock once the instance exists.
	 */
	public static DatabaseManager getInstance(Context context ,String mobile) { 
		if (mInstance == null) {  
            synchronized (DatabaseManager.class) {  
                if (mInstance == null) {  
                    mInstance = new DatabaseManager(context,mobile);  
                }  
            }  
        }  
        return mInstance;  
    }  
	
	/**
	 * Reference-counts the shared handle. Example: openDb sets the count to 1 and fetches the
	 * database, and a second openDb only raises it to 2. CloseDb then brings it to 1 and leaves
	 * the handle open, and a second CloseDb brings it to 0 and closes it.
	 */
	public static synchronized SQLiteDatabase openDb() {
		try {
			if (mCount == 0) {
				// Only the first opener fetches the database; later openers reuse the cached
				// handle.
				db = dbHelper.getWritableDatabase();
			}
			
			// Skipped when the fetch above throws, so a failed open leaves the count unchanged and
			// returns db as it was, which is null before any success.
			mCount++;
			
		}catch (Exception e){
			e.printStackTrace();
		}
		return db;
	}

	/**
	 * Closes the handle passed in only when the count reaches zero, so callers should pass the
	 * handle that openDb returned.
	 */
	public static synchronized void CloseDb(SQLiteDatabase db) {
		
		mCount--;
	
		if(mCount == 0) {
			db.close();
		}
	}
	
	
	/**
	 * @param type  代表是哪张表
	 * @return  更新时间的对象
	 *                                  返回该表存储的时间点
	 */
	public UptimeTb seluptimetb(String type) {
		// Reads at most the first row for the type and returns null when the type has no row.
		UptimeTb tb = null;
		Cursor c = null;
		try {
			c = db.rawQuery("select * from uptimetb where type = ?", new String[]{type});
			if (c.moveToNext()) {
				tb = new UptimeTb();
				tb.setId(c.getInt(c.getColumnIndex("_id")));
				tb.setType(type);
				tb.setUptime(c.getString(c.getColumnIndex("uptime")));
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return tb;
	}
	
	
	/**
	 * 添加时间更新表
	 */
	public void adduptimetb(UptimeTb ut) {
		// Inserts with no check for an existing row of the same type. A second call for the same
		// type adds another row, and seluptimetb then reads only the first. On failure
		// endTransaction runs without success marked, so the insert rolls back.
		db.beginTransaction();
		try{
			db.execSQL("insert into uptimetb (type,uptime) values (?,?)",new Object[]{ut.getType(),ut.getUptime()});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	

	
	/**
	 * 更新刷新时间信息
	 */
	public boolean uptimetbmethod(UptimeTb ut) {
		// Returns true whenever no exception occurs, including when no row has that type and
		// nothing changes.
		db.beginTransaction();
		try{
			db.execSQL("update uptimetb set uptime = ? where type = ?",
							new Object[]{ut.getUptime(),ut.getType()});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			// Returning here still runs the finally block, which ends the transaction unmarked and
			// rolls it back.
			return false;
		}finally{
			db.endTransaction();
		}
		return true;
	}
	
	
	/**
	 * Copies every userheadpic row into an UptimeTb, putting youname into the name field. The list
	 * is empty when the table is empty.
	 */
	public List<UptimeTb> seltxlbyname() {
		Cursor c = null;
		List<UptimeTb> uts = null;
		try {
			uts = new ArrayList<UptimeTb>();
			c = db.rawQuery("select * from userheadpic", new String[]{});
			while (c.moveToNext()) {
				UptimeTb ut = new UptimeTb();
				ut.setId(c.getInt(c.getColumnIndex("_id")));
				ut.setNicheng(c.getString(c.getColumnIndex("nicheng")));
				ut.setName(c.getString(c.getColumnIndex("youname")));
				ut.setPicurl(c.getString(c.getColumnIndex("picurl")));
				ut.setType(c.getString(c.getColumnIndex("type")));
				ut.setTime(c.getString(c.getColumnIndex("time")));
				uts.add(ut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return uts;
	}
	
	
	/**
	 * Builds one EaseUser per userheadpic row from its picurl, nicheng, youname and type columns.
	 */
	public List<EaseUser> selTXLList() {
		Cursor c = null;
		List<EaseUser> uts = null;
		try {
			uts = new ArrayList<EaseUser>();
			c = db.rawQuery("select * from userheadpic", new String[]{});
			while (c.moveToNext()) {
				EaseUser ut = new EaseUser();
				ut.setAvatar(c.getString(c.getColumnIndex("picurl")));
				// The header is whatever LanguageConvent.getFirstChar returns for the nicheng
				// column.
				ut.setHeader(LanguageConvent.getFirstChar(c.getString(c.getColumnIndex("nicheng"))));
				ut.setNick(c.getString(c.getColumnIndex("nicheng")));
				ut.setUsername(c.getString(c.getColumnIndex("youname")));
				ut.setType(c.getString(c.getColumnIndex("type")));
				uts.add(ut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return uts;
	}
	
	/**
	 * Has no catch, so a failing delete rolls back in endTransaction and the exception reaches the
	 * caller.
	 */
	public void deletetxl(String youname) {
		db.beginTransaction();
		try{
			db.execSQL("delete from userheadpic where youname = ?",
							new Object[]{youname});
			
			db.setTransactionSuccessful();

		}finally{
			db.endTransaction();
		}
	}
	
	
	/**
	 * The loop overwrites ep on each match, so with duplicate youname rows the last row wins; it
	 * returns null when no row matches.
	 */
	public EqEntity selUserheadpicByYouname(String youname) {
		EqEntity ep = null;
		Cursor c = null;
		try {
			c = db.rawQuery("select * from userheadpic where youname = ?", new String[]{youname});
			while (c.moveToNext()) {
				ep = new EqEntity();
				ep.setUserName(c.getString(c.getColumnIndex("youname")));
				ep.setPicurl(c.getString(c.getColumnIndex("picurl")));
				ep.setNichen(c.getString(c.getColumnIndex("nicheng")));
				ep.setType(c.getString(c.getColumnIndex("type")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return ep;
	}
	
	
	/**
	 * Writes UserEntity's getName into nicheng and getPicurl into picurl for every row with that
	 * youname. It returns true even when no row matched.
	 */
	public boolean updateUserheadpic(UserEntity ue) {
		db.beginTransaction();
		try{
			db.execSQL("update userheadpic set nicheng = ?,picurl = ? where youname = ?",
							new Object[]{ue.getName(),ue.getPicurl(),ue.getUsername()});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			db.endTransaction();
		}
		
		return true;
	}
	
	
	/**
	 * Rewrites nicheng, time, type and picurl for every row with that youname. EqEntity's
	 * getUptime value goes into the time column.
	 */
	public void updateLoginTXL(EqEntity ep) {
		db.beginTransaction();
		try{
			db.execSQL("update userheadpic set nicheng = ?,time = ?,type =?,picurl = ? where youname = ?",
							new Object[]{ep.getNichen(),ep.getUptime(),ep.getType(),ep.getPicurl(),ep.getUserName()});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}

	
	
	/**
	 * Inserts with no duplicate check, so repeated calls for one youname leave several rows.
	 */
	public void addUserheadpic(EqEntity ep) {
		db.beginTransaction();
		try{
			db.execSQL("INSERT INTO userheadpic(youname,picurl,nicheng,time,type) VALUES (?,?,?,?,?)",
							new Object[]{ep.getUserName(),ep.getPicurl(),ep.getNichen(),ep.getUptime(),ep.getType()});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	
	
	
	/**
	 * Same insert as addUserheadpic, but the time column is always stored as an empty string.
	 */
	public void addUserheadpicByUserEntity(UserEntity ue) {
		db.beginTransaction();
		try{
			db.execSQL("INSERT INTO userheadpic(youname,picurl,nicheng,time,type) VALUES (?,?,?,?,?)",
							new Object[]{ue.getUsername(),ue.getPicurl(),ue.getName(),"",ue.getType()});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	
	
	
	/**
	 * Lists groups ordered by addtime, newest first. Because addtime is a VARCHAR column, the
	 * order is text order. Each map holds groupnum, isgxtime, groupheadpic (a Bitmap) and
	 * groupname.
	 */
	public List<Map<String,Object>> selGroupList() {
		List<Map<String,Object>> maps = null;
		Cursor c = null;
		try {
			maps = new ArrayList<Map<String,Object>>();
			c = db.rawQuery("select * from grouplist order by addtime desc", new String[]{});
			while (c.moveToNext()) {
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("groupnum",c.getString(c.getColumnIndex("groupid")));
				map.put("isgxtime",c.getString(c.getColumnIndex("isgxtime")));
				// A non-empty grouppic is treated as a file path and decoded on every read;
				// decodeFile gives null for an unreadable file, and that null goes into the map.
				if(c.getString(c.getColumnIndex("grouppic")) != null  && !c.getString(c.getColumnIndex("grouppic")).equals("")){
					map.put("groupheadpic", 
							BitmapFactory.decodeFile(c.getString(c.getColumnIndex("grouppic"))));
				}else{
					// A null or empty grouppic falls back to the default avatar drawable, decoded
					// again for each such row.
					map.put("groupheadpic",
							BitmapFactory.decodeResource(context.getResources(), 
									R.drawable.default_useravatar));
				}
				map.put("groupname", c.getString(c.getColumnIndex("groupname")));
				maps.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return maps;
	}
	
	
	/**
	 * Removes only the grouplist row. Member rows and messages for the group stay until
	 * delALLPeopleIngroup and deleteGroupChatMsg are called.
	 */
	public void deleteGoupByGroupNum(String groupid) {
		db.beginTransaction();
		try{
			db.execSQL("delete from grouplist where groupid = ? ",
							new Object[]{groupid});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	
	
	/**
	 * Fills a GroupEntity from the first matching row, or returns null. isgxtime is not read, and
	 * the group number comes from the argument, not the row.
	 */
	public GroupEntity selGroupNameByGroupNum(String groupnum) {
		GroupEntity ge = null;
		Cursor c = null;
		try {
			c = db.rawQuery("select * from grouplist where groupid = ? ", new String[]{groupnum});
			if (c.moveToNext()) {
				ge = new GroupEntity();
				ge.setGroupName(c.getString(c.getColumnIndex("groupname")));
				ge.setTheManGroup(c.getString(c.getColumnIndex("themangroup")));
				ge.setPicUrl(c.getString(c.getColumnIndex("grouppic")));
				ge.setProduct_talk_limit(c.getString(c.getColumnIndex("product_talk_limit")));
				ge.setEndProduct_talk_limit(c.getString(c.getColumnIndex("endProduct_talk_limit")));
				ge.setType(c.getString(c.getColumnIndex("grouptype")));
				ge.setLimit(c.getString(c.getColumnIndex("grouplimit")));
				ge.setGroup_notice(c.getString(c.getColumnIndex("groupnotice")));
				ge.setAddTime(c.getString(c.getColumnIndex("addtime")));
				ge.setGroup_number(groupnum);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return ge;
	}
	
	
	/**
	 * Rewrites eight columns keyed by getGroup_number. product_talk_limit and
	 * endProduct_talk_limit keep their stored values; only addGroupData writes them.
	 */
	public boolean updateGroup(GroupEntity ge) {
		db.beginTransaction();
		try{
			db.execSQL("update grouplist set groupname = ?,grouptype = ?,groupnotice = ?,grouppic = ?,themangroup = ?,addtime = ?,isgxtime = ?,grouplimit = ? where groupid = ?",
							new Object[]{ge.getGroupName(),ge.getType(),ge.getGroup_notice(),
								ge.getPicUrl(),ge.getTheManGroup(),ge.getAddTime(),ge.getIsgxtime(),
								ge.getLimit(),ge.getGroup_number()});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			db.endTransaction();
		}
		
		return true;
	}
	
	/**
	 * Changes only groupname. It returns false only when the statement throws, not when no group
	 * matched.
	 */
	public boolean updateGroupName(String groupname,String groupid) {
		db.beginTransaction();
		try{
			db.execSQL("update grouplist set groupname = ? where groupid = ?",
							new Object[]{groupname,groupid});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			db.endTransaction();
		}
		
		return true;
	}
	
	/**
	 * Changes only groupnotice, with the same true/false rule as updateGroupName.
	 */
	public boolean updateGroupNotice(String groupnotice,String groupid) {
		db.beginTransaction();
		try{
			db.execSQL("update grouplist set groupnotice = ? where groupid = ?",
							new Object[]{groupnotice,groupid});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			db.endTransaction();
		}
		
		return true;
	}
	
	/**
	 * 添加群数据
	 */
	public boolean addGroupData(GroupEntity ge) {
		// Writes all eleven grouplist columns, including both talk limits. There is no duplicate
		// check on groupid.
		db.beginTransaction();
		try{
			db.execSQL("INSERT INTO grouplist(groupid,groupname,grouptype,groupnotice,grouppic,themangroup,addtime,isgxtime,grouplimit,product_talk_limit,endProduct_talk_limit) VALUES(?,?,?,?,?,?,?,?,?,?,?)",
							new Object[]{ge.getGroup_number(),ge.getGroupName(),ge.getType(),ge.getGroup_notice(),ge.getPicUrl(),ge.getTheManGroup(),
								ge.getAddTime(),ge.getIsgxtime(),ge.getLimit(),
								ge.getProduct_talk_limit(),ge.getEndProduct_talk_limit()});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			db.endTransaction();
		}
		return true;
	}
	
	
	/**
	 * Adds one summary row per call; updateMsgList later rewrites it by toPhoneNum rather than
	 * inserting again.
	 */
	public void addMsgList(ChatMsgEntity ce) {
		db.beginTransaction();
		try {
			db.execSQL("INSERT INTO msg_list(toPhoneNum,msg_type,content,date,porttner_type,nickname) VALUES (?,?,?,?,?,?)",
					new Object[]{ce.getToPhoneNum(),ce.getType(),ce.getContext(),ce.getDate(),ce.getPorttner_type(),ce.getNickname()});

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	
	/**
	 * Reads conversation summaries newest date first. Each map carries message, toPhoneNum,
	 * userName (from nickname), time, type and porttner_type.
	 */
	public List<Map<String,Object>> selMsgList() {
		List<Map<String,Object>> list = null;
		Cursor cursor = null;
		try {
			list = new ArrayList<Map<String,Object>>();
			cursor = db.rawQuery("select * from msg_list order by date desc", new String[]{});
			while (cursor.moveToNext()) {
				Map<String,Object> map = new HashMap<String, Object>();
				String toPhoneNum = cursor.getString(cursor.getColumnIndex("toPhoneNum"));
				// The stored date is read as a long and passed to ProjectTool.getNewChatTime, and
				// its result becomes the map's time entry.
				String date = ProjectTool.getNewChatTime(cursor.getLong(cursor.getColumnIndex("date")));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String type = cursor.getString(cursor.getColumnIndex("msg_type"));
				// IMAGE and VOICE rows show the fixed labels instead of their content; ADDFRIEND
				// and all other types show content as stored. A null msg_type throws here, which
				// ends the loop.
				if (type.equals("IMAGE")) {
					map.put("message", "[图片]");
				}else if (type.equals("VOICE")) {
					map.put("message", "[语音]");
				}else if (type.equals("ADDFRIEND")) {
					map.put("message", content);
				}else {
					map.put("message", content);
				}
				
					
				map.put("toPhoneNum", toPhoneNum);
					map.put("userName", cursor.getString(cursor.getColumnIndex("nickname")));
				map.put("time", date);
				map.put("type", type);
				map.put("porttner_type", cursor.getString(cursor.getColumnIndex("porttner_type")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	
	/**
	 * Returns the _id of the first row for that phone number, or 0 when none exists. AUTOINCREMENT
	 * ids start at 1, so 0 never names a real row. Returning inside the loop still runs the
	 * finally block that closes the cursor.
	 */
	public int selMsgListByUidAndToPhoneNum(String phoneNum) {
		Cursor c = null;
		try {
			c = db.rawQuery("select _id from msg_list where toPhoneNum = ?", new String[]{phoneNum});
			while (c.moveToNext()) {
				return c.getInt(c.getColumnIndex("_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return 0;
	}
	
	
	/**
	 * Inserts a message and returns its new _id, or 0 when the insert or the id lookup fails.
	 */
	public int addMsgData(ChatMsgEntity ce) {
		int id = 0;
		db.beginTransaction();
		try {
			db.execSQL("INSERT INTO msg_data(toPhoneNum,msg_type,content,date,direct,porttner_type,groupid,voiceLength) VALUES (?,?,?,?,?,?,?,?)",
					new Object[]{ce.getToPhoneNum(),ce.getType(),ce.getContext(),ce.getDate(),ce.getDirect(),ce.getPorttner_type(),ce.getGroupid(),ce.getVoiceLength()});
			
			// Success is marked before the id lookup, so a failing lookup still commits the insert
			// but leaves id at 0.
			db.setTransactionSuccessful();
			/*查询刚插入数据的行号*/
			Cursor cur = db.rawQuery("select LAST_INSERT_ROWID() from msg_data where toPhoneNum = ?", new String[]{ce.getToPhoneNum()});  
			cur.moveToFirst();  
			id = cur.getInt(0);  
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return id;
	}
	
	/**
	 * Returns one conversation's messages in ascending _id, which is insert order. Each message is
	 * marked with state "true", and toPhoneNum and groupid are taken from the arguments.
	 */
	public List<ChatMsgEntity> selMsgData(String toPhoneNum,String groupid) {
		List<ChatMsgEntity> list = null;
		Cursor c = null;
		try {
			list = new ArrayList<ChatMsgEntity>();
			c = db.rawQuery("select * from msg_data where toPhoneNum =? and groupid = ? order by _id ", new String[]{toPhoneNum,groupid});
			while (c.moveToNext()) {
				ChatMsgEntity ce = new ChatMsgEntity();
				long date = c.getLong(c.getColumnIndex("date"));
				String content = c.getString(c.getColumnIndex("content"));
				String direct = c.getString(c.getColumnIndex("direct"));
				String type = c.getString(c.getColumnIndex("msg_type"));
				ce.setId(c.getInt(c.getColumnIndex("_id")));
				ce.setToPhoneNum(toPhoneNum);
				ce.setDate(date);
				ce.setContext(content);
				ce.setDirect(direct);
				ce.setState("true");
				ce.setType(type);
				ce.setVoiceLength(c.getString(c.getColumnIndex("voiceLength")));
				ce.setGroupid(groupid);
				ce.setPorttner_type(c.getString(c.getColumnIndex("porttner_type")));
				list.add(ce);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}
	
	
	/**
	 * Like selMsgData, but it matches on groupid alone, so each message keeps its own toPhoneNum
	 * from the row.
	 */
	public List<ChatMsgEntity> selGroupMsgData(String groupid) {
		List<ChatMsgEntity> list = null;
		Cursor c = null;
		try {
			list = new ArrayList<ChatMsgEntity>();
			c = db.rawQuery("select * from msg_data where  groupid = ? order by _id ", new String[]{groupid});
			while (c.moveToNext()) {
				ChatMsgEntity ce = new ChatMsgEntity();
				long date = c.getLong(c.getColumnIndex("date"));
				String content = c.getString(c.getColumnIndex("content"));
				String direct = c.getString(c.getColumnIndex("direct"));
				String type = c.getString(c.getColumnIndex("msg_type"));
				ce.setId(c.getInt(c.getColumnIndex("_id")));
				ce.setToPhoneNum(c.getString(c.getColumnIndex("toPhoneNum")));
				ce.setDate(date);
				ce.setContext(content);
				ce.setDirect(direct);
				ce.setState("true");
				ce.setType(type);
				ce.setVoiceLength(c.getString(c.getColumnIndex("voiceLength")));
				ce.setGroupid(groupid);
				ce.setPorttner_type(c.getString(c.getColumnIndex("porttner_type")));
				list.add(ce);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}
	
	/**
	 * Returns null when no row has that _id. Unlike the list readers, it does not set groupid.
	 */
	public ChatMsgEntity selLastMsgDataById(int lastMsgId) {
		ChatMsgEntity ce = null;
		Cursor c = null;
		try {
			c = db.rawQuery("select * from msg_data where _id = ?", new String[]{String.valueOf(lastMsgId)});
			if (c.moveToNext()) {
				ce = new ChatMsgEntity();
				long date = c.getLong(c.getColumnIndex("date"));
				String content = c.getString(c.getColumnIndex("content"));
				String direct = c.getString(c.getColumnIndex("direct"));
				String type = c.getString(c.getColumnIndex("msg_type"));
				ce.setId(lastMsgId);
				ce.setToPhoneNum(c.getString(c.getColumnIndex("toPhoneNum")));
				ce.setDate(date);
				ce.setContext(content);
				ce.setDirect(direct);
				ce.setState("true");
				ce.setType(type);
				ce.setVoiceLength(c.getString(c.getColumnIndex("voiceLength")));
				ce.setPorttner_type(c.getString(c.getColumnIndex("porttner_type")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return ce;
	}
	
	
	/**
	 * Returns the empty string when no row matches and null when the stored picurl is null.
	 */
	public String selHeadPicByName(String name) {
		String headPic = "";
		Cursor c = null;
		try {
			c = db.rawQuery("select picurl from userheadpic where youname = ? ", new String[]{name});
			if (c.moveToNext()) {
				headPic = c.getString(c.getColumnIndex("picurl"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return headPic;
	}
	
	
	/**
	 * Rewrites content, date and msg_type on every summary row for toPhoneNum; nickname and
	 * porttner_type keep their values.
	 */
	public void updateMsgList(ChatMsgEntity ce) { 
		db.beginTransaction();
		try {
			db.execSQL("update msg_list set content = ?,date = ?,msg_type = ? where toPhoneNum = ?",
					new Object[]{ce.getContext(),ce.getDate(),ce.getType(),ce.getToPhoneNum()});

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	
	/**
	 * Only rows whose current type equals msgType change. Example: ("x", "IMAGE") turns x's IMAGE
	 * summaries into TXT and leaves its VOICE rows as they are.
	 */
	public void updateMsgType(String toPhoneNum,String msgType) {
		db.beginTransaction();
		try {
			db.execSQL("update msg_list set msg_type = ? where toPhoneNum = ? and msg_type = ?",
					new Object[]{"TXT",toPhoneNum,msgType});

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	
	/**
	 * 清空消息记录
	 */
	public void deleteChatMsg(String youname,String groupid) {
		// Has no catch; a failure rolls back and propagates to the caller. It clears only messages
		// matching both the contact and groupid.
		db.beginTransaction();
		try {
			db.execSQL("delete from msg_data where toPhoneNum = ? and groupid = ?",
					new Object[]{youname,groupid});

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	
	/**
	 * Clears all messages for the group, whatever their toPhoneNum; a failure propagates after
	 * rollback.
	 */
	public void deleteGroupChatMsg(String groupid) {
		db.beginTransaction();
		try {
			db.execSQL("delete from msg_data where  groupid = ?",
					new Object[]{groupid});

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	
	/**
	 * Removes the conversation summary only; msg_data rows stay. A failure propagates after
	 * rollback.
	 */
	public void deleteMsgList(String youname) {
		db.beginTransaction();
		try {
			db.execSQL("delete from msg_list where toPhoneNum = ?",
					new Object[]{youname});

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	
	/**
	 * Removes one member from one group; the member's rows in other groups stay.
	 */
	public void delPeopleIngroup(String name,String groupid) {
		db.beginTransaction();
		try {
			db.execSQL("delete from peopleingroup where username = ? and groupid = ?",
					new Object[]{name,groupid});

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	
	/**
	 * The loop keeps the last matching row. isgxtime is read into the time field and grouplimit
	 * into limit, and the result is null when nothing matches.
	 */
	public UptimeTb selGroupPeopleByName(String groupnum,String name) {
		UptimeTb ut = null;
		Cursor c = null;
		try {
			c = db.rawQuery("select * from peopleingroup where groupid = ? and username = ?", new String[]{groupnum,name});
			while (c.moveToNext()) {
				ut = new UptimeTb();
				ut.setId(c.getInt(c.getColumnIndex("_id")));
				ut.setNicheng(c.getString(c.getColumnIndex("nicheng")));
				ut.setName(c.getString(c.getColumnIndex("username")));
				ut.setPicurl(c.getString(c.getColumnIndex("picurl")));
				ut.setNichengingroup(c.getString(c.getColumnIndex("nichengingroup")));
				ut.setType(c.getString(c.getColumnIndex("type")));
				ut.setTime(c.getString(c.getColumnIndex("isgxtime")));
				ut.setLimit(c.getString(c.getColumnIndex("grouplimit")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return ut;
	}
	
	
	/**
	 * Returns the empty string when no row matches, and null when the stored nichengingroup is
	 * null.
	 */
	public String selMyNameInGroup(String group_number,String myusername) {
		String myname = "";
		Cursor c = null;
		try {
			c = db.rawQuery("select nichengingroup from peopleingroup where groupid = ? and username = ?", 
					new String[]{group_number,myusername});
			if (c.moveToNext()) {
				myname = c.getString(c.getColumnIndex("nichengingroup"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return myname;
	}
	
	
	/**
	 * EqEntity's getUptime goes into isgxtime and getBeizhu into nichengingroup. There is no
	 * duplicate check on username and groupid.
	 */
	public void addPeopleInGroup(EqEntity ep) {
		db.beginTransaction();
		try{
			db.execSQL("INSERT INTO peopleingroup(username,picurl,nicheng,isgxtime,type,grouplimit,groupid,nichengingroup) VALUES (?,?,?,?,?,?,?,?)",
							new Object[]{ep.getUserName(),ep.getPicurl(),ep.getNichen(),ep.getUptime(),
								ep.getType(),ep.getLimit(),ep.getGroupid(),ep.getBeizhu()});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	
	
	/**
	 * Stores empty isgxtime and nichengingroup and a fixed grouplimit of "01"; the other fields
	 * come from the EaseUser.
	 */
	public void addPeopleInGroup(EaseUser easeUser,String groupid) {
		db.beginTransaction();
		try{
			db.execSQL("INSERT INTO peopleingroup(username,picurl,nicheng,isgxtime,type,grouplimit,groupid,nichengingroup) VALUES (?,?,?,?,?,?,?,?)",
							new Object[]{easeUser.getUsername(),easeUser.getAvatar(),easeUser.getNick(),"",
								easeUser.getType(),"01",groupid,""});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	
	
	/**
	 * Builds one display map per member and decodes each member's avatar file on every call. limit
	 * must be non-null, or the first row throws and the result is empty.
	 */
	public List<Map<String,Object>> selPeopleInGroup(String groupnum,String limit) {
		List<Map<String,Object>> list = null;
		Cursor c = null;
		try {
			list = new ArrayList<Map<String,Object>>();
			c = db.rawQuery("select * from peopleingroup where groupid = ? ", new String[]{groupnum});
			while (c.moveToNext()) {
				Map<String,Object> map = new HashMap<String, Object>();
				if(c.getString(c.getColumnIndex("picurl")) != null  && !c.getString(c.getColumnIndex("picurl")).equals("")){
					map.put("upic", 
							BitmapFactory.decodeFile(c.getString(c.getColumnIndex("picurl"))));
				}else{
					map.put("upic",
							BitmapFactory.decodeResource(context.getResources(), 
									R.drawable.default_useravatar));
				}
				// With limit "0" the plain nickname is shown. Otherwise the group nickname wins,
				// then the nickname, then the username; a null one counts as empty.
				if(limit.equals("0")){
					map.put("uname", c.getString(c.getColumnIndex("nicheng")));
				}else{
					if(TextUtils.isEmpty(c.getString(c.getColumnIndex("nichengingroup")))){
						if(TextUtils.isEmpty(c.getString(c.getColumnIndex("nicheng")))){
							map.put("uname", c.getString(c.getColumnIndex("username")));
						}else{
							map.put("uname", c.getString(c.getColumnIndex("nicheng")));
						}
					}else{
						map.put("uname", c.getString(c.getColumnIndex("nichengingroup")));
					}
				}
				map.put("userName", c.getString(c.getColumnIndex("username")));
				// A null or empty isgxtime becomes the empty string, so uptime is never null.
				if(c.getString(c.getColumnIndex("isgxtime")) != null &&  
						!c.getString(c.getColumnIndex("isgxtime")).equals("")){
					map.put("uptime", c.getString(c.getColumnIndex("isgxtime")));
				}else{
					map.put("uptime", "");
				}
				// Passed through raw, so it may be null or empty unlike uname.
				map.put("mynameingroup", c.getString(c.getColumnIndex("nichengingroup")));
				map.put("limit", c.getString(c.getColumnIndex("grouplimit")));
				map.put("type", c.getString(c.getColumnIndex("type")));
				map.put("groupid", c.getString(c.getColumnIndex("groupid")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}
	
	
	/**
	 * Has no groupid filter, so it updates this username's row in every group.
	 */
	public void updatePeopleInGroup(EqEntity eq) {
		db.beginTransaction();
		try {
			db.execSQL("update peopleingroup set nicheng = ?,picurl = ?  where username = ?",
					new Object[]{eq.getNichen(),eq.getPicurl(),eq.getUserName()});

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	
	/**
	 * Lists the group's members except uname. Rows with a null username are dropped too, since
	 * NULL <> ? is never true.
	 */
	public List<EaseUser> selPeopleinGroupNnotTheManGroup(String groupnum,String uname) {
		List<EaseUser> uts = null;
		Cursor c = null;
		try {
			uts = new ArrayList<EaseUser>();
			c = db.rawQuery("select * from peopleingroup where groupid = ? and username <> ?", new String[]{groupnum,uname});
			while (c.moveToNext()) {
				EaseUser ut = new EaseUser();
				ut.setAvatar(c.getString(c.getColumnIndex("picurl")));
				ut.setHeader(LanguageConvent.getFirstChar(c.getString(c.getColumnIndex("nicheng"))));
				ut.setNick(c.getString(c.getColumnIndex("nicheng")));
				ut.setUsername(c.getString(c.getColumnIndex("username")));
				ut.setType(c.getString(c.getColumnIndex("type")));
				uts.add(ut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return uts;
	}
	
	
	/**
	 * Scoped to one group, unlike updatePeopleInGroup.
	 */
	public void updateMyNickInGroup(String groupnicheng,String username,String groupNum) {
		db.beginTransaction();
		try{
			db.execSQL("update peopleingroup set nichengingroup = ? where username = ? and groupid = ?",
							new Object[]{groupnicheng,username,groupNum});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	
	
	/**
	 * Writes grouplist.grouplimit, not the member rows' grouplimit. It returns false only when the
	 * statement throws.
	 */
	public boolean updateGroupLimit(String limit,String gropnum) {
		db.beginTransaction();
		try{
			db.execSQL("update grouplist set grouplimit = ? where groupid = ?",
							new Object[]{limit,gropnum});
			
			db.setTransactionSuccessful();

		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			db.endTransaction();
		}
		
		return true;
	}
	
	
	/**
	 * Stores reName in the voiceLength column of the message with that _id, such as one returned
	 * by addMsgData.
	 */
	public void updateLocalImg(int id,String reName) {
		db.beginTransaction();
		try {
			db.execSQL("update msg_data set voiceLength = ? where _id = ?",
					new Object[]{reName,id});

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	
	/**
	 * Empties the member list of one group while leaving the grouplist row in place.
	 */
	public void delALLPeopleIngroup(String groupid) {
		db.beginTransaction();
		try {
			db.execSQL("delete from peopleingroup where groupid = ?",
					new Object[]{groupid});

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	
	/**
	 * 创建新信息的数据表
	 */
	public void createXxtb() {

            // Rebuilds the schema by dropping seven tables, which deletes all their rows, and then
            // creating them again.
            try {

                // None of this runs in a transaction. A failing statement stops the ones after it,
                // and earlier drops stay in effect.
                db.execSQL("DROP TABLE IF EXISTS msg_list");
                db.execSQL("DROP TABLE IF EXISTS msg_data");
                db.execSQL("DROP TABLE IF EXISTS grouplist");
                db.execSQL("DROP TABLE IF EXISTS userheadpic");
                db.execSQL("DROP TABLE IF EXISTS uptimetb");
                db.execSQL("DROP TABLE IF EXISTS peopleingroup");
                db.execSQL("DROP TABLE IF EXISTS userinfo");

            	db.execSQL("CREATE TABLE IF NOT EXISTS msg_list ("
				            	+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				            	+ "toPhoneNum VARCHAR,"
				            	+ "msg_type VARCHAR,"
				            	+ "date VARCHAR,"
				            	+ "content VARCHAR,"
				            	+ "picUrl TEXT,"
				            	+ "porttner_type VARCHAR,"
				            	+ "nickname VARCHAR)");
            	db.execSQL("CREATE TABLE IF NOT EXISTS msg_data ("
				            	+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				            	+ "toPhoneNum VARCHAR,"
				            	+ "date VARCHAR,"
				            	+ "porttner_type VARCHAR,"
				            	+ "direct VARCHAR,"
				            	+ "msg_type VARCHAR,"
				            	+ "content VARCHAR,"
				            	+ "groupid VARCHAR,"
				            	+ "voiceLength VARCHAR)");
            	db.execSQL("CREATE TABLE IF NOT EXISTS userheadpic ("
				            	+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				            	+ "youname VARCHAR,"
				            	+ "picurl VARCHAR,"
				            	+ "nicheng VARCHAR,"
				            	+ "time VARCHAR , "
				            	+ "type VARCHAR)");
            	// groupid here has integer affinity. Under SQLite's comparison rules, a numeric
            	// string bound to a ? parameter still matches it.
            	db.execSQL("CREATE TABLE IF NOT EXISTS grouplist ("
				            	+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				            	+ "groupid INT,"
				            	+ "groupname VARCHAR,"
				            	+ "grouptype VARCHAR,"
				            	+ "groupnotice VARCHAR,"
				            	+ "grouppic VARCHAR,"
				            	+ "themangroup VARCHAR,"
				            	+ "addtime VARCHAR,"
				            	+ "isgxtime VARCHAR,"
				            	+ "grouplimit VARCHAR,"
				            	+ "product_talk_limit VARCHAR,"
				            	+ "endProduct_talk_limit VARCHAR)");
            	db.execSQL("CREATE TABLE IF NOT EXISTS uptimetb ("
                    		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    		+ "type VARCHAR,"
                    		+ "uptime VARCHAR)");
            	db.execSQL("CREATE TABLE IF NOT EXISTS peopleingroup ("
                    		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    		+ "groupid VARCHAR,"
                    		+ "username VARCHAR,"
                    		+ "picurl VARCHAR,"
                    		+ "nicheng VARCHAR,"
                    		+ "isgxtime VARCHAR, "
                    		+ "type VARCHAR,"
                    		+ "grouplimit VARCHAR,"
                    		+ "nichengingroup VARCHAR)");
            	// Declares no _id column; rows get only SQLite's implicit rowid. No method in this
            	// class reads the table.
            	db.execSQL("CREATE TABLE IF NOT EXISTS userinfo ("
                    		+ "username VARCHAR,"
                    		+ "nicheng VARCHAR,"
                    		+ "picurl VARCHAR,"
                    		+ "phone VARCHAR)");
            	// devicelist is not dropped above, so its rows survive this method; no method in
            	// this class reads or writes it.
            	db.execSQL("CREATE TABLE IF NOT EXISTS devicelist ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "device_name VARCHAR,"
						+ "device_id VARCHAR,"
						+ "device_type VARCHAR)");
            	
            } catch (Exception e) {
            	// Prints the failure and returns, leaving the schema partly rebuilt if a later
            	// statement failed.
            	e.printStackTrace();
            }
	}

}
