/*
 * Data holder with getters and setters only. Counts and flags are stored as strings, so callers
 * must parse or compare text.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * One comment or reply of a content item: who wrote it, what and when, its likes ("thumbCount")
 * and whether I liked it ("flag" "1"/"0"). The comment lists' rows add their replies to it.
 */
public class CommentData {
    private String id;
    private String userId;
    private String nickName;
    private String logo;
    private String content;
    private String createTime;
    /**
     * Stored as text, so it must be parsed before counting up or down.
     */
    private String thumbCount;
    /**
     * Compare as text, for example "1".equals(getFlag()).
     */
    private String flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getThumbCount() {
        return thumbCount;
    }

    public void setThumbCount(String thumbCount) {
        this.thumbCount = thumbCount;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
