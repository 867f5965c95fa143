/*
 * Maps one row of the newFriendData table through xUtils annotations. Every value except the int
 * key is kept as a string, including status and createTime, so any comparison on them is a text
 * comparison.
 */
package com.lannotor.eyed.home.message.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A friend request that reached this user (DBConfig db); status "0" is pending.
 */
@Table(name = "newFriendData")
public class NewFriendDbData {
    @Column(name = "id", isId = true)
    private int id;
    /**
     * The Java field is friendid but the column is sender, so database selectors and where clauses
     * must use the name sender while code uses getFriendid.
     */
    @Column(name = "sender")
    private String friendid;
    @Column(name = "message")
    private String message;
    @Column(name = "messageType")
    private String messageType;
    @Column(name = "nickName")
    private String nickName;
    @Column(name = "photo")
    private String photo;
    /**
     * Held as a string code rather than an int, so checks must compare with the string "0", not
     * the number 0.
     */
    @Column(name = "status")
    private String status;
    @Column(name = "createTime")
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
