/*
 * Plain holder for one friend request as the request list shows it. Every field is a string with a
 * getter and a setter, and nothing checks or converts the values.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * 一条好友申请：申请人、验证消息、时间、状态（joinStatus）与 flag。
 */
public class FriendVerifyData {

    private String id;
    private String name;
    private String iv;
    private String message;
    private String time;
    /**
     * status and flag are kept as given; the code that reads them decides what each value means,
     * so any comparison must match the source's exact text.
     */
    private String status;
    private String flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
