package com.example.entity;

import java.io.Serializable;

/**
 * A user: username is the account, name the display name. The service's user information record
 * gives the nine constructor arguments in this order; headPortrait is the Base64-decoded field 6.
 */
public class UserEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String name;
	private String type;
	private String phone;
	private String sex;
	private String address;
	private byte[] headPortrait;
	private String picurl;
	private String addTime;

	public UserEntity() {
	}

	public UserEntity(String username, String name, String type, String phone, String sex,
			String address, byte[] headPortrait, String picurl, String addTime) {
		this.username = username;
		this.name = name;
		this.type = type;
		this.phone = phone;
		this.sex = sex;
		this.address = address;
		this.headPortrait = headPortrait;
		this.picurl = picurl;
		this.addTime = addTime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getPicurl() {
		return picurl;
	}

	public byte[] getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(byte[] headPortrait) {
		this.headPortrait = headPortrait;
	}
}
