/*
 * Holds one content search hit with its counts, media references and a list of recent comments; it
 * has no logic and is only filled through setters and read through getters. Number types are
 * mixed: thumbCount, commentsCount and shareCount are ints while collectCount is a String, so code
 * that shows, adds or compares them must handle each by its own type.
 */
package com.lannotor.eyed.home.search.entity;

import java.util.List;

/**
 * 搜索到的内容（文章、图片、视频）及最近的评论
 */
public class ContentEntity {

    /**
     * Both ids are long while userId is an int, and Comment.userId is a String, so matching a
     * content author with a commenter needs a conversion.
     */
    private long contentId;
    private long gpId;
    private int userId;
    private String author;
    private String name;
    private String logo;
    private String ulogo;
    private String title;
    private String textContent;
    private String label;
    private String flag;
    private String contentType;
    /**
     * A plain String; this class applies no parsing or format check.
     */
    private String publishTime;
    private int thumbCount;
    /**
     * thumbType and collectType are Strings with no allowed values defined here, so checks against
     * them must use exactly the values the data carries.
     */
    private String thumbType;
    private int commentsCount;
    private String collectCount;
    private String collectType;
    private int shareCount;
    /**
     * This is a single String, not a list, so splitting it into separate paths is left to the
     * caller.
     */
    private String imagesPathList;
    private String videoFile;
    /**
     * Defaults to false until setChecked runs; nothing in this class derives it from the other
     * fields.
     */
    private boolean checked;
    /**
     * This stays null until setmComments runs, so readers must handle a null list as well as an
     * empty one.
     */
    private List<Comment> mComments;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getGpId() {
        return gpId;
    }

    public void setGpId(long gpId) {
        this.gpId = gpId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUlogo() {
        return ulogo;
    }

    public void setUlogo(String ulogo) {
        this.ulogo = ulogo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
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

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getThumbCount() {
        return thumbCount;
    }

    public void setThumbCount(int thumbCount) {
        this.thumbCount = thumbCount;
    }

    public String getThumbType() {
        return thumbType;
    }

    public void setThumbType(String thumbType) {
        this.thumbType = thumbType;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public String getCollectType() {
        return collectType;
    }

    public void setCollectType(String collectType) {
        this.collectType = collectType;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getImagesPathList() {
        return imagesPathList;
    }

    public void setImagesPathList(String imagesPathList) {
        this.imagesPathList = imagesPathList;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The accessor names keep the m prefix, so bean-style lookups see a property named mComments,
     * not comments.
     */
    public List<Comment> getmComments() {
        return mComments;
    }

    public void setmComments(List<Comment> mComments) {
        this.mComments = mComments;
    }

    /** 内容的评论 */
    public static class Comment {
        /**
         * userId and time are Strings here, and this class neither parses nor range-checks them.
         */
        private String userId;
        private String nickName;
        private String photo;
        private String content;
        private String time;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
