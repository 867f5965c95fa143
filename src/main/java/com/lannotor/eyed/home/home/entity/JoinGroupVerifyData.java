/*
 * Read-only record of one join-group request from the server: who sent it, the target group, the
 * message, the source flag and the inviting user. It has no setters, so it is filled only by
 * reflection.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * 加群验证信息，从云端获取到的数据
 */

public class JoinGroupVerifyData {
    private String sender;
    private String userName;
    private String photo;
    private String gpId;
    private String gpName;
    /**
     * A primitive long, so it reads 0 when the reply leaves it out.
     */
    private long createTime;
    private String message;
    private String sourceFlag;
    private String inviteUserId;
    private String inviteUserName;

    public String getSender() {
        return sender;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getGpId() {
        return gpId;
    }

    public String getGpName() {
        return gpName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getMessage() {
        return message;
    }

    public String getSourceFlag() {
        return sourceFlag;
    }

    public String getInviteUserId() {
        return inviteUserId;
    }

    public String getInviteUserName() {
        return inviteUserName;
    }
}
