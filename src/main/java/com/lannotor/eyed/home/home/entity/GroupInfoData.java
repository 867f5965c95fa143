/*
 * Models the group news list reply through one class used at two levels. The outer object holds
 * the item list in result. Each item is a Result, a subclass with no members of its own, so it
 * carries the same content fields (title, body, thumbnails, top flag, view count, publish scope).
 * Because of that, each item also has its own result field, which stays null for list items. Every
 * field is a string with only a getter.
 */
package com.lannotor.eyed.home.home.entity;

import java.util.List;

/**
 * 群组相关内容数据
 */

public class GroupInfoData {
    private String contentId;
    private String content;
    private String title;
    private String userId;
    private String publishDate;
    private String thumbnails;
    private String photo;
    private String nickName;
    private String topFlag;
    private String contentType;
    private String contentPath;
    /**
     * Kept as a string, so any numeric use needs parsing by the caller.
     */
    private String viewCount;

    public String getPublishScope() {
        return publishScope;
    }

    private String publishScope;

    public String getPublishDate() {
        return publishDate;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public String getPhoto() {
        return photo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTopFlag() {
        return topFlag;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentPath() {
        return contentPath;
    }

    /** The news list reply (v3/gp/listGpInformation): its items are in result. */
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /** An item of the news list reply; it has the fields of a content record. */
    public static class Result extends GroupInfoData {
    }
}
