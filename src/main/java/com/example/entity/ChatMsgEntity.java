/*
 * Serializable holder for one chat message. ChatActivity.send fills it for new outgoing messages,
 * and VoicePlayClickListener reads its id, context and direct. getChatType is a second getter for
 * porttner_type.
 */
package com.example.entity;

import java.io.Serializable;

/**
 * One chat message. direct is "SEND" or "RECEIVE"; type is "TXT", "IMAGE", "VOICE" or "ADDFRIEND";
 * state is "" (not sent yet), "inprogress", "true" or "false"; context holds the text or a file path.
 */
public class ChatMsgEntity implements Serializable {

	/**
	 * Fixed at 1; changing the fields while keeping this value can break reading entries that were
	 * serialized before the change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Row id that VoicePlayClickListener and ChatActivity.playMsgId use to tell voice messages
	 * apart; entries built by send keep the default 0.
	 */
	private int id;
	private String toPhoneNum;
	/**
	 * Milliseconds since the epoch, as System.currentTimeMillis gives it in send.
	 */
	private long date;
	private String context;
	public String direct;
	private String type;
	private String state;
	/**
	 * Whole seconds as text for VOICE entries, e.g. "3" for a 2.1-second clip (3099 / 1000); empty
	 * for other types as send sets it.
	 */
	private String voiceLength;
	/**
	 * The group number for group entries and empty for single-chat ones, as send sets it.
	 */
	private String groupid;
	private String porttner_type;
	private String nickname;
	private int position;
	private String groupType;
	private String theManGroup;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getToPhoneNum() {
		return toPhoneNum;
	}

	public void setToPhoneNum(String toPhoneNum) {
		this.toPhoneNum = toPhoneNum;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getDirect() {
		return direct;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getPorttner_type() {
		return porttner_type;
	}

	public void setPorttner_type(String porttner_type) {
		this.porttner_type = porttner_type;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getTheManGroup() {
		return theManGroup;
	}

	public void setTheManGroup(String theManGroup) {
		this.theManGroup = theManGroup;
	}

	/** The chat kind, "SingleChat" or "GroupChat". */
	public String getChatType() {
		return porttner_type;
	}
}
