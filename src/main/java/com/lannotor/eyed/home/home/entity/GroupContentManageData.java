/*
 * Holds one content row for the review screens as ten String fields and one int count, with plain
 * getters and setters and no checks. The String fields start null and the int starts at 0, so an
 * unset count shows as 0 rather than as missing. Two ids, contentId and gpContentId, are kept side
 * by side and never derived from each other.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * A content item of a group in the old review screens.
 */
public class GroupContentManageData {
    private String contentId;
    /**
     * Independent of contentId; nothing here copies one into the other, so a caller must fill
     * whichever id the next request needs.
     */
    private String gpContentId;
    private String date;
    private String name;
    private String permission;
    private String photo;
    private String title;
    /**
     * Kept as text, so a check for a pinned row is a string comparison; null matches no value.
     */
    private String topFlag;
    private String userId;
    private String chatId;
    /**
     * The only primitive field, so it defaults to 0 and cannot hold null like its String
     * neighbours.
     */
    private int gpContentCount;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getGpContentId() {
        return gpContentId;
    }

    public void setGpContentId(String gpContentId) {
        this.gpContentId = gpContentId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getGpContentCount() {
        return gpContentCount;
    }

    public void setGpContentCount(int gpContentCount) {
        this.gpContentCount = gpContentCount;
    }

}
