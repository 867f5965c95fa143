/*
 * Maps a row of the groupData table, one saved group with its IDs, name, photo, two type codes,
 * remarks and a deletion marker. Older files gain the remarks column through XmppDBConfig's
 * version-3 upgrade step. There are three constructors: the five-argument one fills the main
 * fields, the one-argument one sets only the deletion marker, and the no-argument one leaves the
 * defaults in place.
 */
package com.lannotor.eyed.home.message.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用于保存群
 */
@Table(name = "groupData")
public class GroupData {

	@Column(name = "id", isId = true)
	private int id;

	@Column(name = "groupID")
	private String groupID;

	@Column(name = "groupName")
	private String groupName;

	@Column(name = "tigaseID")
	private String tigaseID;

	@Column(name = "groupPhoto")
	private String groupPhoto;

	/**
	 * The default 1 survives in the one- and no-argument constructors; the five-argument
	 * constructor overwrites both type fields.
	 */
	@Column(name = "groupType")
	private int groupType = 1;

	@Column(name = "chatType")
	private int chatType = 1;

	@Column(name = "remarks")
	private String remarks;
	/**
	 * Text flag defaulting to "0", following the same convention as ChatPeople.hasDeleted.
	 */
	@Column(name = "deletede")
	private String deletede = "0";

	/**
	 * tigaseID is copied from groupID, so GroupData("g1", "Name", photo, 2, 2) has tigaseID "g1";
	 * setTigaseID can change it later without touching groupID.
	 */
	public GroupData(String groupID, String groupName, String groupPhoto, int groupType, int chatType) {
		super();
		this.groupID = groupID;
		this.groupName = groupName;
		this.groupPhoto = groupPhoto;
		this.groupType = groupType;
		this.chatType = chatType;
		this.tigaseID = groupID;
	}

	/**
	 * Sets only deletede; the ID, name and photo stay null and both type fields stay 1.
	 */
	public GroupData(String deletede) {
		this.deletede = deletede;
	}

	public GroupData() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getTigaseID() {
		return tigaseID;
	}

	public void setTigaseID(String tigaseID) {
		this.tigaseID = tigaseID;
	}

	public String getGroupPhoto() {
		return groupPhoto;
	}

	public void setGroupPhoto(String groupPhoto) {
		this.groupPhoto = groupPhoto;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getDeletede() {
		return deletede;
	}
	public void setDeletede(String deletede) {
		this.deletede = deletede;
	}
}
