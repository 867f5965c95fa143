/*
 * Maps a row of the chatPeople table: one conversation entry with its partner IDs, last message
 * text and time, unread and mention counts, pin value, mute flag and deletion marker. Two of these
 * columns, remark and msgStatus, do not exist in older files; XmppDBConfig adds them in its
 * version 2 and version 3 upgrade steps. isCheck carries no column annotation, so it is never
 * saved.
 */
package com.lannotor.eyed.home.message.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "chatPeople")
public class ChatPeople implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as this
	 * value stays unchanged.
	 */
	private static final long serialVersionUID = 46464163416L;
	@Column(name = "id", isId = true)
	private int id;

	/**
	 * The field is status but the column is msgStatus, which is the name XmppDBConfig's version-3
	 * step adds; any query or upgrade must use the column name.
	 */
	@Column(name = "msgStatus")
	private int status;

	@Column(name = "eyedID")
	private String eyedID;
	@Column(name = "chatType")
	private String chatType;
	@Column(name = "chatPhoto")
	private String chatPhoto;
	@Column(name = "userID")
	private String userID;
	@Column(name = "tigaseID")
	private String tigaseID;
	@Column(name = "chatName")
	private String chatName;
	@Column(name = "latestMsg")
	private String latestMsg;
	@Column(name = "msgTime")
	private long msgTime;
	/**
	 * unreadCount and hideUnreadCount are separate columns, and setting one leaves the other
	 * untouched.
	 */
	@Column(name = "unreadCount")
	private int unreadCount;
	@Column(name = "stick")
	private long stick;

	@Column(name = "msgId")
	private long msgId;

	@Column(name = "atCount")
	private int atCount;

	/**
	 * New objects start unmuted; the column stores the boolean that xUtils maps for it.
	 */
	@Column(name = "nodisturb")
	private boolean nodisturb = false;
	@Column(name = "hideUnreadCount")
	private int hideUnreadCount;
	@Column(name = "remark")
	private String remark;
	/**
	 * Deletion is kept as text, defaulting to "0" on every new object unless a setter changes it,
	 * the same pattern GroupData uses for deletede.
	 */
	@Column(name = "hasDeleted")
	private String hasDeleted = "0";

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getHideUnreadCount() {
		return hideUnreadCount;
	}

	public void setHideUnreadCount(int hideUnreadCount) {
		this.hideUnreadCount = hideUnreadCount;
	}

	public boolean isNodisturb() {
		return nodisturb;
	}

	public void setNodisturb(boolean nodisturb) {
		this.nodisturb = nodisturb;
	}

	/**
	 * Sets only the last message; id and every count stay 0, nodisturb stays false and hasDeleted
	 * stays "0".
	 */
	public ChatPeople(String latestMsg) {
		this.latestMsg = latestMsg;
	}

	/**
	 * xUtils builds entities by reflection through a no-argument constructor when it reads rows,
	 * so this one must stay alongside the one-argument form.
	 */
	public ChatPeople() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getEyedID() {
		return eyedID;
	}

	public void setEyedID(String eyedID) {
		this.eyedID = eyedID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getTigaseID() {
		return tigaseID;
	}

	public void setTigaseID(String tigaseID) {
		this.tigaseID = tigaseID;
	}

	public String getChatName() {
		return chatName;
	}

	public void setChatName(String chatName) {
		this.chatName = chatName;
	}

	public String getLatestMsg() {
		return latestMsg;
	}

	public void setLatestMsg(String latestMsg) {
		this.latestMsg = latestMsg;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getChatPhoto() {
		return chatPhoto;
	}

	public void setChatPhoto(String chatPhoto) {
		this.chatPhoto = chatPhoto;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public long getStick() {
		return stick;
	}

	public void setStick(long stick) {
		this.stick = stick;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getAtCount() {
		return atCount;
	}

	public void setAtCount(int atCount) {
		this.atCount = atCount;
	}

	public String getHasDeleted() {
		return hasDeleted;
	}

	public void setHasDeleted(String hasDeleted) {
		this.hasDeleted = hasDeleted;
	}

	/**
	 * Public and unannotated, so it lives only in memory and is false on every object built from a
	 * database row.
	 */
	public boolean isCheck = false;

}
