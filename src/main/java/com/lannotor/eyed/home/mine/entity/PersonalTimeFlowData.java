/*
 * Holds one time-flow post as a flat set of fields, each with a plain getter and setter and no
 * checks or conversions. Every value is kept as a string, counts and dates included, so a screen
 * that sorts by date or adds to a count must parse first. A non-numeric value fails at that point,
 * not here. The only collection is imageList, which is stored as given, so the caller's list is
 * shared rather than copied.
 */
package com.lannotor.eyed.home.mine.entity;

import java.util.List;

/**
 * 一条时光流内容（个人主页与时光流列表），由 TimeFlowDataParse 从接口数据填写。
 */
public class PersonalTimeFlowData {

    /**
     * authorId and userId are separate fields that nothing here relates. Code that checks whether
     * a post belongs to the user must compare the right pair.
     */
    private String authorId;
    private String userId;
    /**
     * contentId, uniqueContendId and traceId are independent strings, so a lookup must use
     * whichever one the source filled for that purpose.
     */
    private String contentId;
    private String uniqueContendId;
    private String traceId;
    private String title;
    private String content;
    private String contentPath;
    /**
     * Kept as a text code with no fixed set of values here, so any comparison must match the
     * source's exact string, case included.
     */
    private String contentType;
    private String videoPath;
    private String videoImage;
    /**
     * Null until it is set. A post with no images may carry null or an empty list, so check both
     * before reading the first image.
     */
    private List<String> imageList;
    /**
     * headImage, photo and ulogo are three separate image strings, and nothing here chooses
     * between them.
     */
    private String headImage;
    private String photo;
    private String ulogo;
    private String nickName;
    private String gpId;
    private String gpName;
    private String label;
    /**
     * flag, sourceFlag, topFlag and publishScope are stored verbatim, so a check against a given
     * code must match the source's exact text, including spaces.
     */
    private String flag;
    private String sourceFlag;
    private String topFlag;
    private String publishScope;
    /**
     * Text as received. String order matches time order only for fixed-width formats, so parse it
     * before sorting posts by time.
     */
    private String publishDate;
    /**
     * Counts are text: adding one to thumbCount "9" needs parsing first, since "9" + 1 joined as
     * strings gives "91".
     */
    private String viewCount;
    private String thumbCount;
    private String commentsCount;
    private String shareCount;

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getUniqueContendId() {
        return uniqueContendId;
    }

    public void setUniqueContendId(String uniqueContendId) {
        this.uniqueContendId = uniqueContendId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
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

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUlogo() {
        return ulogo;
    }

    public void setUlogo(String ulogo) {
        this.ulogo = ulogo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(String sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public String getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }

    public String getPublishScope() {
        return publishScope;
    }

    public void setPublishScope(String publishScope) {
        this.publishScope = publishScope;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getThumbCount() {
        return thumbCount;
    }

    public void setThumbCount(String thumbCount) {
        this.thumbCount = thumbCount;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }
}
