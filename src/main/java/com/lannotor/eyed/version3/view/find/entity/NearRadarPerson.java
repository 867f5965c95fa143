/*
 * Holds one nearby person's id, photo, nick name and two friend flags, and defines two different
 * notions of sameness. equals and hashCode use userId together with friendFlag, while compare
 * orders by userId alone, so any instance can serve as a Comparator regardless of its own fields.
 */
package com.lannotor.eyed.version3.view.find.entity;

import java.util.Comparator;

/**
 * @description: 雷达数据实体
 *  实现Comparator接口
 */
public class NearRadarPerson implements Comparator<NearRadarPerson>{
	private Long userId;
	private String photo;
	private String nickName;
	private Integer friendFlag;
	private int firstFriendFlag;
	
	public int getFirstFriendFlag() {
		return firstFriendFlag;
	}
	public void setFirstFriendFlag(int firstFriendFlag) {
		this.firstFriendFlag = firstFriendFlag;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public Integer getFriendFlag() {
		return friendFlag;
	}
	public void setFriendFlag(Integer friendFlag) {
		this.friendFlag = friendFlag;
	}
	
	/**
	 * userId 与 friendFlag 都相同时视为相等
	 */
	@Override
	public boolean equals(Object obj) {
		NearRadarPerson nearRadar = (NearRadarPerson)obj;
		// A missing userId or friendFlag only matches another missing value.
		Long id = nearRadar.getUserId();
		Integer flag = nearRadar.getFriendFlag();
		return ((userId == null ? id == null : userId.equals(id))
				&& (friendFlag == null ? flag == null : friendFlag.equals(flag)));
	}
	
	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal objects hash alike; for example userId 5
		// and friendFlag 1 give 31*5+1 = 156.
		return 31 * (userId == null ? 0 : userId.hashCode()) + (friendFlag == null ? 0 : friendFlag.hashCode());
	}
	
	@Override
	public int compare(NearRadarPerson lhs, NearRadarPerson rhs) {
		// The == test compares Long references, and the equals call covers equal values held in
		// distinct objects; for example ids 7 and 3 give 1.
		if(lhs.getUserId() == rhs.getUserId() || lhs.getUserId().equals(rhs.getUserId())) {
			return 0;
		}else if(lhs.getUserId() > rhs.getUserId()){
			return 1;
		}else {
			return -1;
		}
	}
}
