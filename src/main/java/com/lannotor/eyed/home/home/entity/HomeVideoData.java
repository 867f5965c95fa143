/*
 * Maps one saved video to a row of the local home_video table through xUtils annotations. Each
 * field's column name, not the field name, is what the database uses. The id is generated by the
 * database on insert, and the other fields are plain values copied in by the caller. videoType is
 * an int column that separates the feeds sharing this table.
 */
package com.lannotor.eyed.home.home.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A video of the old home feeds (featured, followed, friends), kept in the local table by
 * HomeContentDB under its feed (videoType 1, 2 or 3) so that a feed shows before it reloads.
 */
@Table(name = "home_video")
public class HomeVideoData {
    /**
     * autoGen means the database assigns this on save; before a row is saved the field is still 0.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "content_id")
    private String contentId;
    /**
     * Kept apart from localPath, so a row can hold both a remote and a local location for the same
     * video.
     */
    @Column(name = "content_path")
    private String contentPath;
    @Column(name = "local_path")
    private String localPath;
    @Column(name = "title")
    private String title;
    @Column(name = "label")
    private String label;
    @Column(name = "flag")
    private String flag;
    @Column(name = "type")
    private String type;
    /**
     * Stored as an int, so an unset row saves 0 and falls into none of the feed values.
     */
    @Column(name = "video_type")
    private int videoType;
    @Column(name = "gp_id")
    private String gpId;
    @Column(name = "gp_name")
    private String gpName;
    @Column(name = "head_image")
    private String headImage;
    @Column(name = "user_id")
    private String userId;
    @Column(name = "nick_name")
    private String nickName;
    @Column(name = "photo")
    private String photo;
    /**
     * Text, while commentsCount below is an int column; the two counts need different handling
     * when read or updated.
     */
    @Column(name = "thumb_count")
    private String thumbCount;
    /**
     * Primitive, so it defaults to 0 when unset and can never be saved as null.
     */
    @Column(name = "comments_count")
    private int commentsCount;
    /**
     * Saved as text exactly as given; ordering by it in a query sorts the strings, not dates.
     */
    @Column(name = "publish_date")
    private String publishDate;

    public int getId() {
        return id;
    }

    /**
     * Needed so the mapping layer can write back the generated key; setting it by hand changes
     * which row a later update targets.
     */
    public void setId(int id) {
        this.id = id;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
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

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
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

    public String getThumbCount() {
        return thumbCount;
    }

    public void setThumbCount(String thumbCount) {
        this.thumbCount = thumbCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }
}
