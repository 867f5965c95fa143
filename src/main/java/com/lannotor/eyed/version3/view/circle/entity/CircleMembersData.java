/*
 * Holds one member of a circle as read from the members reply: the user id, several names (own
 * nickname, friend name and name within the circle), logo, signature and a numeric user type, plus
 * a choose flag. All fields are plain values with getters and setters and no checks.
 */
package com.lannotor.eyed.version3.view.circle.entity;

/**
 * A circle member from v3/gp/listGpMemberModelTwo.
 */
public class CircleMembersData {
    private String userId;
    private String nickName;
    private String friendName;
    private String groupNickName;
    private String logo;
    private String signature;
    /**
     * An int, so it reads 0 when never set.
     */
    private int userType;
    /**
     * Defaults to false, so a new member starts unchosen until setChoose(true) is called.
     */
    private boolean choose;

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

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

}
