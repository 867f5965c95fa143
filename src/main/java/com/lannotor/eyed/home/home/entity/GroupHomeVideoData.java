/*
 * Holds one video row of the older group-home tab as twenty String fields plus a list of comments.
 * Every field is set one by one through its setter and nothing is derived or checked, so any field
 * left out stays null. Counts are all text, so a screen that changes one after a user action must
 * parse it, change it and write the new text back.
 */
package com.lannotor.eyed.home.home.entity;

import com.lannotor.eyed.home.search.entity.ContentEntity;

import java.util.List;

/**
 * One video of the older group-home video tab, filled by hand from listGpVedio.do's reply.
 */
public class GroupHomeVideoData {
    /**
     * The key of the video row; nothing ties it to gpId, so both must be filled for a row that
     * links back to its group.
     */
    private String contentId;
    private String gpId;
    private String gpName;
    private String videoFile;
    /**
     * Filled separately from videoFile, so a row can have a video without an image or the reverse.
     */
    private String firstImage;
    private String title;
    private String content;
    private String label;
    private String logo;
    private String userId;
    private String nickName;
    private String photo;
    /**
     * Free text with no fixed set of values checked here; a comparison against null or an
     * unexpected value simply fails to match.
     */
    private String flag;
    private String thumbUpType;
    /**
     * Text, not a number. Adding one like means a parse, an increment and a write back, e.g. "12"
     * becomes "13". Null or non-numeric text makes Integer.parseInt throw.
     */
    private String thumbCount;
    private String commentCount;
    private String shareCount;
    /**
     * Like the other counts, stored as text, so the same parse rule applies before any arithmetic.
     */
    private String collectionNum;
    /**
     * Free text read back as received; nothing here keeps it in step with collectionNum.
     */
    private String collectionType;
    private String date;
    /**
     * Null until set. Its element type adds nothing to ContentEntity.Comment but is a distinct
     * type, so this list cannot be passed where a List<ContentEntity.Comment> is expected without
     * copying or a wildcard.
     */
    private List<Comment> comments;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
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

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public void setFirstImage(String firstImage) {
        this.firstImage = firstImage;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setThumbUpType(String thumbUpType) {
        this.thumbUpType = thumbUpType;
    }

    public String getThumbCount() {
        return thumbCount;
    }

    public void setThumbCount(String thumbCount) {
        this.thumbCount = thumbCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list change what
     * getComments returns.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    /** A first-level comment shown under the video. */
    public static class Comment extends ContentEntity.Comment {
    }
}
