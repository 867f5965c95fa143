/*
 * Adds the ids of the invited user and of the inviter to the shared RequestCircleData fields,
 * which hold only their names.
 */
package com.lannotor.eyed.home.message.entity;


/**
 * A circle invitation row.
 */
public class RequestInviteData extends RequestCircleData {
    private String userId;
    private String inviteUserId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(String inviteUserId) {
        this.inviteUserId = inviteUserId;
    }
}
