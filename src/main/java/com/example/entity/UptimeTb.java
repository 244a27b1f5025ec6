/*
 * Serializable row holder. Each of its nine fields has a setter, but only type, uptime, name,
 * picurl and time have getters, so id, nicheng, nichengingroup and limit are written but never
 * read through this class.
 */
package com.example.entity;

import java.io.Serializable;

/**
 * A row of uptimetb (type, uptime) or of a contact / group member list read for its times.
 */
public class UptimeTb implements Serializable {

	/**
	 * Fixed at 1, as in the other entity classes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String type;
	private String uptime;
	private String nicheng;
	private String name;
	private String picurl;
	private String time;
	private String nichengingroup;
	private String limit;

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public void setNicheng(String nicheng) {
		this.nicheng = nicheng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setNichengingroup(String nichengingroup) {
		this.nichengingroup = nichengingroup;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}
}
