/*
 * Holds one channel's id, display name, sort number and selection flag, each read and written
 * through a plain getter and setter with no checks.
 */
package com.lannotor.eyed.version3.view.find.entity;

/**
 * @description: 频道数据实体
 */
public class ChannelData {
	private String channelId;
	private String channelName;
	private int sortNum;
	/**
	 * Starts false, so a new channel is unselected until setSelected is called.
	 */
	private boolean isSelected;
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public int getSortNum() {
		return sortNum;
	}
	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
