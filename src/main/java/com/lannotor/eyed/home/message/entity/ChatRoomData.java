/*
 * Holds the display values of a chat room as strings, together with the room ID; it has no table
 * mapping, so it exists only in memory.
 */
package com.lannotor.eyed.home.message.entity;

public class ChatRoomData {
	
	/**
	 * Accessors drop the m prefix, so getIv returns mIv and getNum returns mNum.
	 */
	private String mIv;
	private String mName;
	private String mCreate;
	/**
	 * The count and the time are kept as text, so any arithmetic or sorting on them needs parsing
	 * first.
	 */
	private String mNum;
	private String mDetail;
	private String mTime;
	
	private String gpChatRoomId;
	
	public String getGpChatRoomId() {
		return gpChatRoomId;
	}
	public void setGpChatRoomId(String gpChatRoomId) {
		this.gpChatRoomId = gpChatRoomId;
	}
	public String getIv() {
		return mIv;
	}
	public void setIv(String mIv) {
		this.mIv = mIv;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public String getCreate() {
		return mCreate;
	}
	public void setCreate(String mCreate) {
		this.mCreate = mCreate;
	}
	public String getNum() {
		return mNum;
	}
	public void setNum(String mNum) {
		this.mNum = mNum;
	}
	public String getDetail() {
		return mDetail;
	}
	public void setDetail(String mDetail) {
		this.mDetail = mDetail;
	}
	public String getTime() {
		return mTime;
	}
	public void setTime(String mTime) {
		this.mTime = mTime;
	}

	
}
