/*
 * One bean shape is shared by news, group and user hits. A hit of one kind leaves the fields of
 * the others null. Counts, statuses and flags are all strings, and imageList is the only list.
 * FragmentNearPerson reuses the type for nearby people: it puts the first profile photo in logo
 * and a distance such as "1.2km" in signature. Code reading these fields must therefore know which
 * screen built the object. There is no logic beyond the accessors.
 */
package com.lannotor.eyed.version3.view.find.entity;

import java.util.List;

/**
 * One hit of a search (news, group or user) as v3/search/find*ByKeyword return it.
 */
public class SearchResultData {
    private String content;
    private String contentId;
    private String contentPath;
    private String contentType;
    private String gpId;
    private String gpName;
    private String gpLabels;
    private String headImage;
    /**
     * Already a list here, unlike the comma-joined text that NewsContentData stores.
     */
    private List<String> imageList;
    /**
     * For nearby people this holds a photo address rather than a group logo.
     */
    private String logo;
    private String nickName;
    private String publishDate;
    /**
     * For nearby people this holds the distance text, not a signature.
     */
    private String signature;
    private String sourceFlag;
    private String title;
    private String userId;
    /**
     * Text here, while NearGroupData keeps the same count as an int.
     */
    private String userNum;
    private String videoImage;
    /**
     * The video address sits apart from videoImage, which is its still image.
     */
    private String videoFile;
    private String introduction;
    private String joinStatus;
    /**
     * Flag text as received; no value is interpreted here.
     */
    private String enableFlag;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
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

    public String getGpLabels() {
        return gpLabels;
    }

    public void setGpLabels(String gpLabels) {
        this.gpLabels = gpLabels;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(String sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public String getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }
}
