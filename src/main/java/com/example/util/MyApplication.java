package com.example.util;

import android.app.Application;

import com.example.entity.UserEntity;

import java.util.HashMap;

/**
 * Holds what the app knows of the signed-in user: the portal's login info (null until a login),
 * the user's own profile, and the socket connection that pushes messages.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	private HashMap<String, Object> localLoginInfo;
	private UserEntity myInfo;
	private ConnectSocketTool socketTool;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/** Keys skip, skport, theKey, webip, webport, namespace, utype, nickname, name; null before a login. */
	public HashMap<String, Object> getLocalLoginInfo() {
		return localLoginInfo;
	}

	public void saveLocalLoginInfo(HashMap<String, Object> loginInfo) {
		localLoginInfo = loginInfo;
	}

	/** Keeps the portal's profile JSON (nickname, headpic) in the preferences. */
	public void saveMyInfoByJson(String json) {
		getSharedPreferences("myinfo", MODE_PRIVATE).edit().putString("json", json).apply();
	}

	public void saveMyInfo(UserEntity userEntity) {
		myInfo = userEntity;
	}

	public UserEntity getMyInfo() {
		return myInfo;
	}

	/** Connects the push socket off the calling thread: ConnectSocketTool blocks until it is connected. */
	public void startSocket() {
		stopSocket();
		new Thread(new Runnable() {
			public void run() {
				ConnectSocketTool tool = new ConnectSocketTool(MyApplication.this);
				synchronized (MyApplication.this) {
					socketTool = tool;
				}
			}
		}).start();
	}

	/** Ends the push connection, as a logout does. */
	public synchronized void stopSocket() {
		if (socketTool != null) {
			socketTool.stopped = true;
			socketTool.close();
			socketTool = null;
		}
	}
}
