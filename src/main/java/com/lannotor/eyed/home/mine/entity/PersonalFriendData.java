/*
 * Plain holder for one friend, with a getter and a setter per field.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * 我的好友（带字母索引的好友列表的一项）。
 */
public class PersonalFriendData {

    private String id;
    private String name;
    private String iv;
    /**
     * The index letter this friend is filed under, for example "A". Nothing here derives it from
     * the name, so whoever fills the object must set it before the list is sorted.
     */
    private String sortLetters;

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

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
