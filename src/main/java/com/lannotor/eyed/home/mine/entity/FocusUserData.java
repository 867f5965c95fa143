package com.lannotor.eyed.home.mine.entity;

/**
 * 关注的一个用户（关注用户列表的一格）。
 */
public class FocusUserData {

    private String id;
    private String name;
    private String iv;
    private String info;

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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
