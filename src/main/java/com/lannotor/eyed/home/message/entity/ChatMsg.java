/*
 * Maps one chatMsg row through xUtils Column annotations and can also be passed between components
 * as a Serializable. ChatPeopleDB uses userID and chatType to find the conversation row, and time
 * to set or compare the stored msgTime. It also reads msgType to choose the list text and at to
 * detect mentions of the current user.
 */
package com.lannotor.eyed.home.message.entity;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One chat message (chat db of XmppDBConfig). userID is the conversation (peer or room),
 * mUserID the sender; isComing 0 = received, 1 = sent; sendStatus 0 sent, 1 sending, 2 failed, 3 uploaded.
 * checked is the multi-select state of the chat screen, not stored.
 */
@Table(name = "chatMsg")
public class ChatMsg implements Serializable {
    /**
     * A fixed value keeps instances serialized earlier readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "msgId")
    private String msgId;
    @Column(name = "userID")
    private String userID;
    @Column(name = "userName")
    private String userName;
    @Column(name = "mUserID")
    private String mUserID;
    @Column(name = "mUserName")
    private String mUserName;
    @Column(name = "tigaseID")
    private String tigaseID;
    @Column(name = "chatType")
    private String chatType;
    @Column(name = "msgType")
    private String msgType;
    @Column(name = "message")
    private String message;
    @Column(name = "params")
    private String params;
    /**
     * Copied into the conversation's msgTime and compared with it using "<=" in
     * updatePeopleWithRaw, so it must use the same scale as msgTime, which is elsewhere set from
     * System.currentTimeMillis.
     */
    @Column(name = "time")
    private long time;
    @Column(name = "isComing")
    private int isComing;
    @Column(name = "sendStatus")
    private int sendStatus;
    @Column(name = "personavatar")
    private String personavatar;
    @Column(name = "location")
    private String location;
    /**
     * Either "all" or comma-separated user IDs. ChatPeopleDB.isAtMe matches these exactly against
     * the current user's ID.
     */
    @Column(name = "at")
    private String at;
    /**
     * Has no Column annotation, so it is never stored. It is not transient, so Java serialization
     * still copies it.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getmUserID() {
        return mUserID;
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getTigaseID() {
        return tigaseID;
    }

    public void setTigaseID(String tigaseID) {
        this.tigaseID = tigaseID;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsComing() {
        return isComing;
    }

    public void setIsComing(int isComing) {
        this.isComing = isComing;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getPersonavatar() {
        return personavatar;
    }

    public void setPersonavatar(String personavatar) {
        this.personavatar = personavatar;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
