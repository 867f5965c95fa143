/*
 * Maps one row of the xUtils table ChatObject: a chat's IDs, type, photo, name, note and group,
 * held as plain fields with getters and setters that do no checking.
 */
package com.lannotor.eyed.home.message.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ChatObject")
public class ChatObject {


	/**
	 * Primary key of the table; every other field is an ordinary column whose name matches the
	 * field.
	 */
	@Column(name = "id", isId = true)
	private int id;

	@Column(name = "eyedID")
	private String eyedID;
	/**
	 * chatType is text here, while GroupData stores its chatType as an int, so values are not
	 * interchangeable without conversion.
	 */
	@Column(name = "chatType")
	private String chatType;
	@Column(name = "chatPhoto")
	private String chatPhoto;
	@Column(name = "userID")
	private String  userID;
	@Column(name = "tigaseID")
	private String tigaseID;
	@Column(name = "chatName")
	private String chatName;
	@Column(name = "chatNote")
	private String chatNote;

	@Column(name = "group")
	private String group;


	/**
	 * Accessors only read and write the fields, so a null or empty value is stored exactly as
	 * given.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEyedID() {
		return eyedID;
	}

	public void setEyedID(String eyedID) {
		this.eyedID = eyedID;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public String getChatPhoto() {
		return chatPhoto;
	}

	public void setChatPhoto(String chatPhoto) {
		this.chatPhoto = chatPhoto;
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

	public String getChatNote() {
		return chatNote;
	}

	public void setChatNote(String chatNote) {
		this.chatNote = chatNote;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
