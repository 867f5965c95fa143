/*
 * Holds one group-owner invitation entry as strings: user and group ids, nickname, image, ability
 * labels, and join, friend and invite states, each behind a plain getter and setter.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * 圈主邀请实体类
 */
public class GpOwnerInvitationData {

    //用户ID
    private String userId;
    //圈ID
    private String gpId;
    //用户昵称
    private String nickName;
    //用户头像，圈头像
    private String logo;
    //能力标签
    private String abilityLabels;
    //申请状态
    private String joinStatus;
    //朋友状态
    private String frendFlag;
    //邀请状态
    private String inviteStatus;

    //标识串
    private String charId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The group id is kept apart from userId; setting one does not touch the other.
     */
    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Ability labels are kept as a single string and are not split here.
     */
    public String getAbilityLabels() {
        return abilityLabels;
    }

    public void setAbilityLabels(String abilityLabels) {
        this.abilityLabels = abilityLabels;
    }

    /**
     * Join, friend and invite states are raw strings; this class does no parsing or checking, so
     * callers compare them as text.
     */
    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public String getFrendFlag() {
        return frendFlag;
    }

    public void setFrendFlag(String frendFlag) {
        this.frendFlag = frendFlag;
    }

    public String getInviteStatus() {
        return inviteStatus;
    }

    public void setInviteStatus(String inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    /**
     * Returned exactly as set, and null if never assigned.
     */
    public String getCharId() {
        return charId;
    }

    public void setCharId(String charId) {
        this.charId = charId;
    }
}
