/*
 * Carries one notification entry as plain string fields added to RowData, with a getter and setter
 * for each and no logic between them. Every value stays text, the time included, so any parsing,
 * sorting or comparing happens in the code that reads it. A field that was never set reads as
 * null.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * 一条通知（赞、关注、评论、私信）：谁、何时、对哪条内容。
 */
public class ThumbData extends RowData {
    /**
     * Answers the "who" of the notification; time is the "when", and the content fields name the
     * item that was acted on.
     */
    private String thumbUserId;
    private String time;
    private String path;
    private String pathType;
    private String contentId;
    private String contentType;
    private String contentPath;
    private String gpId;
    private String commentId;

    public String getThumbUserId() {
        return thumbUserId;
    }

    public void setThumbUserId(String thumbUserId) {
        this.thumbUserId = thumbUserId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathType() {
        return pathType;
    }

    public void setPathType(String pathType) {
        this.pathType = pathType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
