package com.example.entity;

import java.io.Serializable;

/**
 * A contact or group member as the contact lists show it; header is the initial it sorts by.
 */
public class EaseUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String nick;
	private String avatar;
	private String header;
	private String type;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
