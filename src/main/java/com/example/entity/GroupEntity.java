/*
 * Serializable data holder for a group, mostly strings plus an int id and a byte array. The full
 * constructor stores its arguments untrimmed and only replaces the placeholder string "anyType{}"
 * with an empty string in groupName, group_notice and isgxtime. headPic, groupid, theManGroup,
 * methodstyle and grouptypestr are filled only through setters, so after construction they are
 * null, or 0 for groupid. Setters store values as given, without the placeholder check.
 */
package com.example.entity;

import java.io.Serializable;

public class GroupEntity  implements Serializable {
	   private String userName;
	   private String type;
	   private byte [] headPic;
	   private String groupName;
	   private String group_notice;
	   private String group_number;
	   private String addTime;
	   private String product_talk_limit;
	   private String endProduct_talk_limit;
	   private String product_day;
	   private String groupMain;
	   private String limit;
	   /**
	    * A primitive int, so an unset group id reads as 0 rather than null.
	    */
	   private int groupid;
	   private String theManGroup;
	   private String picUrl;
	   private String isgxtime;
	   private String methodstyle;
	   private String grouptypestr;
	   
	   
	   /**
	    * Fixing the serial version at 1 keeps earlier serialized objects readable as long as the
	    * field layout stays compatible.
	    */
	   private static final long serialVersionUID = 1L; 
		
	   /**
	    * Leaves all object fields null and groupid 0; callers fill it through setters.
	    */
	   public GroupEntity () { 
			 	
		} 
	   
		/**
		 * groupName, group_notice and isgxtime must be non-null, because equals is called on them;
		 * the other arguments may be null and are stored unchanged.
		 */
		public GroupEntity(String userName, String type, String picUrl,String groupName,
				String group_notice, String group_number, String addTime,
				String product_talk_limit, String endProduct_talk_limit,
				String product_day, String groupMain, String limit,String isgxtime) {
			super();
			this.userName = userName;
			this.type = type;
			this.picUrl = picUrl;
			// Only an exact match is replaced: "anyType{}" becomes "", while " anyType{}" with a
			// space is kept as is, since nothing is trimmed.
			if(groupName.equals("anyType{}")){
				this.groupName = "";
			}else{
				this.groupName = groupName;
			}
			if(group_notice.equals("anyType{}")){
				this.group_notice = "";
			}else{
				this.group_notice = group_notice;
			}
			
			this.group_number = group_number;
			this.addTime = addTime;
			this.product_talk_limit = product_talk_limit;
			this.endProduct_talk_limit = endProduct_talk_limit;
			this.product_day = product_day;
			this.groupMain = groupMain;
			this.limit = limit;
			// Same placeholder rule as the name and notice, so a missing value from the server
			// reads as "" instead of the placeholder text.
			if(isgxtime.equals("anyType{}")){
				this.isgxtime = "";
			}else{
				this.isgxtime = isgxtime;
			}
			


		}
		
	   
	public String getUserName() {
			return userName;
		}



		public void setUserName(String userName) {
			this.userName = userName;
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



		public String getGroupName() {
			return groupName;
		}



		/**
		 * Unlike the constructor, this stores "anyType{}" unchanged, so callers passing raw server
		 * values must clean them first.
		 */
		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}



		public String getGroup_notice() {
			return group_notice;
		}



		public void setGroup_notice(String group_notice) {
			this.group_notice = group_notice;
		}



		public String getGroup_number() {
			return group_number;
		}



		public void setGroup_number(String group_number) {
			this.group_number = group_number;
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



		public String getGroupMain() {
			return groupMain;
		}



		public void setGroupMain(String groupMain) {
			this.groupMain = groupMain;
		}



		public String getLimit() {
			return limit;
		}



		public void setLimit(String limit) {
			this.limit = limit;
		}



		public int getGroupid() {
			return groupid;
		}



		/**
		 * The only way to set the id, since the full constructor leaves it at 0.
		 */
		public void setGroupid(int groupid) {
			this.groupid = groupid;
		}



		public String getTheManGroup() {
			return theManGroup;
		}



		public void setTheManGroup(String theManGroup) {
			this.theManGroup = theManGroup;
		}



		public String getPicUrl() {
			return picUrl;
		}



		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}



		public String getIsgxtime() {
			return isgxtime;
		}



		public void setIsgxtime(String isgxtime) {
			this.isgxtime = isgxtime;
		}



        public String getMethodstyle() {
			return methodstyle;
		}



		public void setMethodstyle(String methodstyle) {
			this.methodstyle = methodstyle;
		}




		public String getGrouptypestr() {
			return grouptypestr;
		}




		public void setGrouptypestr(String grouptypestr) {
			this.grouptypestr = grouptypestr;
		}
	   
}
