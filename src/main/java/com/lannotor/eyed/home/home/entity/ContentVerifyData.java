/*
 * Read-only holder for a content item with its publisher's name, photo and permission; its fields
 * have no setters, so only reflection, such as a JSON parser, can fill them.
 */
package com.lannotor.eyed.home.home.entity;

public class ContentVerifyData {
    private String contentId;
    private String photo;
    private String nickName;
    private String publishDate;
    private String title;
    private String contentType;
    private String userId;
    private String permission;

    public String getContent() {
        return content;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    private String thumbnails;
    private String content;
    private String contentPath;


    public String getContentPath() {
        return contentPath;
    }

    public String getContentType() {
        return contentType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTitle() {
        return title;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getPhoto() {
        return photo;
    }

    public String getContentId() {
        return contentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPermission() {
        return permission;
    }

}
