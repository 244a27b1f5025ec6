/*
 * Serializable data holder with string fields and one byte array. The full constructor cleans
 * server input: it trims most values and replaces the placeholder string "anyType{}" in two
 * fields. Setters store values as given, without trimming or placeholder checks. The fields
 * myname, picurl and groupid are filled only through setters and stay null after either
 * constructor.
 */
package com.example.entity;

import java.io.Serializable;

public class EqEntity implements Serializable {
	
     private String myname;
	 private String userName;
	 private String nichen;
     private String type;
     private byte [] headPic;
     private String beizhu;
     private String addTime;
     private String product_talk_limit;
     private String endProduct_talk_limit;
     private String product_day;
     private String limit;
     private String uptime;
     
     private String picurl;
  
 	 private String groupid;
     
   
	/**
	 * Fixing the serial version at 1 keeps earlier serialized objects readable as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L; 
	
	/**
	 * Leaves every field null; callers fill it through setters.
	 */
	public EqEntity () { 
		 	
	} 
	
	
	
	
	 /**
	  * Every string argument except uptime must be non-null, because each is trimmed or compared;
	  * headPic and uptime are stored as given.
	  */
	 public EqEntity(String userName, String nichen, String type,
		byte[] headPic, String beizhu, String addTime,
		String product_talk_limit, String endProduct_talk_limit,
		String product_day, String limit ,String uptime) {
	
	this.userName = userName.trim();
	// A blank or placeholder nickname falls back to the untrimmed userName argument, so userName "
	// u1 " gives userName "u1" but nichen " u1 ".
	if(nichen.trim().equals("")||nichen.trim().equalsIgnoreCase("anyType{}")){
		this.nichen = userName;
	}else{
		this.nichen = nichen.trim();
	}
	this.type = type.trim();
	this.headPic = headPic;
	// The placeholder check runs before trimming, so " anyType{} " becomes "anyType{}" rather than
	// "".
	if(beizhu.equals("anyType{}")){
		this.beizhu = "";
	}else{
		this.beizhu = beizhu.trim();
	}
	
	this.addTime = addTime.trim();
	this.product_talk_limit = product_talk_limit.trim();
	this.endProduct_talk_limit = endProduct_talk_limit.trim();
	this.product_day = product_day.trim();
	this.limit = limit.trim();
	// uptime is not trimmed and may be null.
	this.uptime = uptime;
	}
	 
	public String getMyname() {
		return myname;
	}




	public void setMyname(String myname) {
		this.myname = myname;
	}




	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}




	public String getNichen() {
		return nichen;
	}




	public void setNichen(String nichen) {
		this.nichen = nichen;
	}




	public String getType() {
		return type;
	}




	public void setType(String type) {
		this.type = type;
	}




	/**
	 * Returns the stored array itself, so changes made by the caller show in this object.
	 */
	public byte[] getHeadPic() {
		return headPic;
	}




	/**
	 * Stores the caller's array reference, not a copy.
	 */
	public void setHeadPic(byte[] headPic) {
		this.headPic = headPic;
	}




	public String getBeizhu() {
		return beizhu;
	}




	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}




	public String getAddTime() {
		return addTime;
	}




	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}




	public String getProduct_talk_limit() {
		return product_talk_limit;
	}




	public void setProduct_talk_limit(String product_talk_limit) {
		this.product_talk_limit = product_talk_limit;
	}




	public String getEndProduct_talk_limit() {
		return endProduct_talk_limit;
	}




	public void setEndProduct_talk_limit(String endProduct_talk_limit) {
		this.endProduct_talk_limit = endProduct_talk_limit;
	}




	public String getProduct_day() {
		return product_day;
	}




	public void setProduct_day(String product_day) {
		this.product_day = product_day;
	}




	public String getLimit() {
		return limit;
	}




	public void setLimit(String limit) {
		this.limit = limit;
	}




	public String getUptime() {
		return uptime;
	}




	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
	 
	public String getPicurl() {
		return picurl;
	}




	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}




	public String getGroupid() {
		return groupid;
	}




	public void setGroupid(String groupid) {
		this.groupid = groupid;
	} 
	    
	 
}
