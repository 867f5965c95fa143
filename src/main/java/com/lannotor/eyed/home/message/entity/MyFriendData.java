/*
 * Maps one row of the myFriendData table through xUtils annotations. Each @Column field is a
 * stored column, while the unannotated fields hold list-only state that comes back empty or "0"
 * whenever rows are reloaded from the database.
 */
package com.lannotor.eyed.home.message.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 我的好友（好友数据表，DBConfig 数据库）
 */
@Table(name = "myFriendData")
public class MyFriendData {

	/**
	 * isId makes this int the table's primary key. userId is an ordinary column, so nothing here
	 * stops two rows from sharing one userId.
	 */
	@Column(name = "id", isId = true)
	private int id;

	@Column(name = "user_id")
	private String userId;

	@Column(name = "nick_name")
	private String nickName;

	@Column(name = "remark_name")
	private String remarkName;

	@Column(name = "photo")
	private String photo;

	@Column(name = "signature")
	private String signature;

	/** "1" 已拉黑 */
	@Column(name = "blockFlag")
	private String blockFlag;

	/** "1" 已删除 */
	@Column(name = "deleteFriend")
	private String deleteFriend;

	/** 首字母索引，不存库 */
	private String sotters;

	/** 转发选择状态："0" 未选中，"1" 选中，不存库 */
	public String selType = "0";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getBlockFlag() {
		return blockFlag;
	}

	public void setBlockFlag(String blockFlag) {
		this.blockFlag = blockFlag;
	}

	public String getDeleteFriend() {
		return deleteFriend;
	}

	public void setDeleteFriend(String deleteFriend) {
		this.deleteFriend = deleteFriend;
	}

	public String getSotters() {
		return sotters;
	}

	public void setSotters(String sotters) {
		this.sotters = sotters;
	}

	/**
	 * Leaves out id, photo, signature and the unstored fields, so log output shows who the friend
	 * is and the two flags but not the picture or signature.
	 */
	@Override
	public String toString() {
		return "MyFriendData{userId=" + userId + ", nickName=" + nickName + ", remarkName=" + remarkName
				+ ", blockFlag=" + blockFlag + ", deleteFriend=" + deleteFriend + "}";
	}
}
