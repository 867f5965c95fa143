/*
 * A plain mutable holder for one published item, with a getter and a setter for each field and no
 * other logic; all fields stay null until set. Without equals or hashCode, two instances are equal
 * only when they are the same object.
 */
package com.lannotor.eyed.version3.view.mine.entity;

import java.util.List;

/**
 * 我发布的一条内容（内容管理：圈子内容、日记、云端），由 ContentManagerModel 从接口数据填写。
 */
public class ContentManagerData {

    /**
     * contentId is the only key in the class, and nothing here checks that it is set.
     */
    private String contentId;
    private String title;
    private String date;
    private String status;
    /**
     * The gp fields come as a set of four: gpManagerId, gpId, gpName and gpLogo. Each is set on
     * its own, so any of them may be null while the others are filled.
     */
    private String gpManagerId;
    private String gpId;
    private String gpName;
    private String gpLogo;
    /**
     * viewCount, date, status, publishScope, permissions and userType are all text, so sorting by
     * date or comparing status values means string comparison unless they are parsed first.
     */
    private String viewCount;
    private String publishScope;
    private String contentText;
    private String contentType;
    private String contentPath;
    /**
     * invisibleList is a single String, unlike imageList; any splitting into entries happens
     * wherever it is read.
     */
    private String invisibleList;
    private String permissions;
    private String userType;
    /**
     * imageList is the only list field, and it is null until setImageList runs.
     */
    private List<String> imageList;
    private String videoPath;
    private String videoImage;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGpManagerId() {
        return gpManagerId;
    }

    public void setGpManagerId(String gpManagerId) {
        this.gpManagerId = gpManagerId;
    }

    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public String getGpLogo() {
        return gpLogo;
    }

    public void setGpLogo(String gpLogo) {
        this.gpLogo = gpLogo;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getPublishScope() {
        return publishScope;
    }

    public void setPublishScope(String publishScope) {
        this.publishScope = publishScope;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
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

    public String getInvisibleList() {
        return invisibleList;
    }

    public void setInvisibleList(String invisibleList) {
        this.invisibleList = invisibleList;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public List<String> getImageList() {
        return imageList;
    }

    /**
     * Keeps the caller's reference, so removing an entry from that list later also removes it
     * here.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }
}
