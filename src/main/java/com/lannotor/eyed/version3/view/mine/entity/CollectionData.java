/*
 * A plain mutable holder for one collected item: each field has a getter and a setter and no other
 * logic, and every field stays null until something sets it. There is no equals or hashCode, so
 * two instances with the same contentId still count as different in lists and sets.
 */
package com.lannotor.eyed.version3.view.mine.entity;

import java.util.List;

/**
 * 我收藏的一条内容（v3/mine/listCollections），由 CollectionModel 从接口数据填写。
 */
public class CollectionData {

    /**
     * id and contentId are independent fields; neither setter touches the other.
     */
    private String id;
    private String contentId;
    private String collectType;
    /**
     * Every field but imageList is a String, including collectTime, publishDate, enableFlag and
     * viewCount. Ordering by time or comparing counts therefore needs parsing wherever they are
     * read, and nothing here checks their format.
     */
    private String collectTime;
    private String content;
    private String contentPath;
    private String contentType;
    private String enableFlag;
    /**
     * imageList is the only field that is not a String; getImageList returns null, not an empty
     * list, until setImageList has run.
     */
    private List<String> imageList;
    private String logo;
    private String name;
    private String publishDate;
    private String source;
    private String title;
    private String videoImage;
    private String videoPath;
    private String viewCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCollectType() {
        return collectType;
    }

    public void setCollectType(String collectType) {
        this.collectType = collectType;
    }

    public String getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }

    public List<String> getImageList() {
        return imageList;
    }

    /**
     * Stores the given list itself, not a copy, so later changes made through the caller's
     * reference show in getImageList.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
