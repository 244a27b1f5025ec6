package com.example.entity;

import java.io.Serializable;

/**
 * The partner of a single chat, handed to ChatActivity as Gson JSON.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String nickname;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
