package com.lannotor.eyed.home.mine.entity;

/**
 * 一位访客：访问时间（毫秒）、按昵称拼音的首字母 sort、按日期分组的 sotters。
 */
public class VisitorData {

    private String id;
    private String name;
    private String iv;
    private String info;
    private String time;
    private String sort;
    private String sotters;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSotters() {
        return sotters;
    }

    public void setSotters(String sotters) {
        this.sotters = sotters;
    }
}
