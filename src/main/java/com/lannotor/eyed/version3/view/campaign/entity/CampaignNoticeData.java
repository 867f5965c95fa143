/*
 * Plain holder for one notice; its accessors read and write fields without conversion, and nothing
 * here loads the images or the page.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

/**
 * A campaign notice (v3/notice/noticeShowList): thumbnails are the image keys, url the page of its text.
 */
public class CampaignNoticeData {

    private String id;
    private String userId;
    private String name;
    private String title;
    private String content;
    /**
     * All keys are held in this one string; splitting them is left to whoever reads it.
     */
    private String thumbnails;
    private String url;
    /**
     * time is text in whatever form it was filled with; nothing here parses it.
     */
    private String time;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
