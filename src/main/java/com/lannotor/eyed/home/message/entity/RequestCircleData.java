/*
 * Holds the fields shared by RequestGroupData and RequestInviteData, so code that only shows a
 * row, its circle, message and time can take either through this type. Every value is a plain
 * string set from outside, with no parsing or checks.
 */
package com.lannotor.eyed.home.message.entity;


/**
 * What a circle join request row and a circle invitation row both carry: who, which circle, who
 * invited, the message, where it came from and when.
 */
public class RequestCircleData {
    private String userName;
    private String photo;
    /**
     * gpId identifies the circle and gpName is its shown name; both stay strings as received.
     */
    private String gpId;
    private String gpName;
    private String inviteUserName;
    private String message;
    /**
     * A string code for where the request came from; nothing in this class interprets its values.
     */
    private String sourceFlag;
    /**
     * Kept as text, so ordering rows by it is string ordering unless it is parsed first.
     */
    private String createTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public String getInviteUserName() {
        return inviteUserName;
    }

    public void setInviteUserName(String inviteUserName) {
        this.inviteUserName = inviteUserName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(String sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
