/*
 * Holds one friend row for an invite list. The check flag lives in the row itself, so it survives
 * only as long as this object does.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * A friend who can be invited into a group, with the index letter of his name and a check mark.
 */
public class GroupFriendData {
    private String userId;
    private String name;
    private String imgUrl;
    /**
     * Set from outside; nothing here derives it from name, so it can disagree with the name if
     * only one is updated.
     */
    private String sortLetters;
    /**
     * False until set, so a newly built list starts with no friend checked.
     */
    private boolean check;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
