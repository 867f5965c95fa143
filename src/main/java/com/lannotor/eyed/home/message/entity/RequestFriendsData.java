/*
 * Carries one friend request as shown in a list: the requester (friendid, nickName, photo), the
 * message, the time and a circle (gpId, gpName), with type as a free string code. It has no
 * behavior; all fields are strings and stay null until set.
 */
package com.lannotor.eyed.home.message.entity;


/**
 * A friend request row.
 */
public class RequestFriendsData {
    /**
     * id is a string here, unlike the int key of NewFriendDbData, so values cannot be moved
     * between the two types without conversion.
     */
    private String id;
    private String friendid;
    private String nickName;
    private String photo;
    private String message;
    private String createTime;
    /**
     * The circle fields sit beside the person fields, so the same row type can hold a circle along
     * with the requester.
     */
    private String gpId;
    private String gpName;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
