/*
 * Adds three string fields to RowData for one visitor entry, each with a getter and setter and no
 * checks; the sort letter and grouping key are stored as given, not computed here.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * 一位访客：访问时间（毫秒）、按昵称拼音的首字母 sort、按日期分组的 sotters。
 */
public class VisitorData extends RowData {
    private String time;
    private String sort;
    private String sotters;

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
