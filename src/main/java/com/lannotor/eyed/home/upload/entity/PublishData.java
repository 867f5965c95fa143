/*
 * Holds the fields of one publish request as plain mutable state: every field is private with a
 * matching getter and setter, and none of them checks or converts its value. Nothing is set in a
 * constructor, so a field that is never set reads as null for the strings and as 0 for
 * publishScope, type and videoDate.
 */
package com.lannotor.eyed.home.upload.entity;

/**
 * 发布内容的请求体（随视频/图片上传到存储，存储回调给服务端）
 */
public class PublishData {

    private String userId;
    private String filePath;
    private String friendId;
    /**
     * publishScope and type are bare ints with no range check here; whatever the caller sets is
     * passed on as is, and 0 is also what an unset value reads as.
     */
    private int publishScope;
    private int type;
    private String content;
    /**
     * Held as a long, so any value the caller sets fits without truncation.
     */
    private long videoDate;
    private String activityId;
    private String level;
    private String groupId;
    private String label;
    private String openGroupId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public int getPublishScope() {
        return publishScope;
    }

    public void setPublishScope(int publishScope) {
        this.publishScope = publishScope;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getVideoDate() {
        return videoDate;
    }

    public void setVideoDate(long videoDate) {
        this.videoDate = videoDate;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOpenGroupId() {
        return openGroupId;
    }

    public void setOpenGroupId(String openGroupId) {
        this.openGroupId = openGroupId;
    }
}
