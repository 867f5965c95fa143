/*
 * Plain holder for one user found by search: id, nickname, logo, signature and join status, all
 * Strings that stay null until set.
 */
package com.lannotor.eyed.home.search.entity;

/**
 * 搜索到的用户
 */
public class FriendEntity {

    /**
     * userId is a String here, unlike the int userId in ContentEntity, so matching users across
     * the two needs a conversion.
     */
    private String userId;
    private String nickName;
    private String logo;
    private String signature;
    private String joinStatus;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

}
