/*
 * Holds one news item and also maps a row of the local newsContent table through the xUtils db
 * annotations. The tab_type column keeps rows of different channels apart in the one table. List
 * fields have no column, so before saving, a caller joins them with listToString into imageStrings
 * and videoStrings. After loading, stringToList splits them back into lists. The last four fields
 * exist only in memory and come back from the database at their defaults.
 */
package com.lannotor.eyed.version3.view.find.entity;

import android.text.TextUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A news item of a channel (v3/search/findNewsByChannel, findNewsByKeyword), cached per channel
 * (tab_type) in the local database; its image lists are stored as comma-joined text.
 */
@Table(name = "newsContent")
public class NewsContentData {
    /**
     * Local row key, separate from contentId and from uniqueContendId.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Stored as text. Nothing in this class stops two rows from sharing it.
     */
    @Column(name = "contentId")
    private String contentId;
    /**
     * Holds the channel key the row belongs to. A query by channel filters on this column.
     */
    @Column(name = "tab_type")
    private String tabType;
    /**
     * A long stored as is. Nothing in this class fills it.
     */
    @Column(name = "lately_time")
    private long latelyTime;
    @Column(name = "content")
    private String content;
    @Column(name = "publishDate")
    private String publishDate;
    @Column(name = "contentType")
    private String contentType;
    @Column(name = "nickName")
    private String nickName;
    @Column(name = "headImage")
    private String headImage;
    /**
     * Single image values are plain strings next to the joined list columns below.
     */
    @Column(name = "photo")
    private String photo;
    @Column(name = "thumbnails")
    private String thumbnails;
    @Column(name = "title")
    private String title;
    @Column(name = "sourceFlag")
    private String sourceFlag;
    @Column(name = "traceId")
    private String traceId;
    @Column(name = "viewCount")
    private String viewCount;
    @Column(name = "contentPath")
    private String contentPath;
    @Column(name = "uniqueContendId")
    private String uniqueContendId;
    @Column(name = "userId")
    private String userId;
    @Column(name = "gpId")
    private String gpId;
    @Column(name = "gpName")
    private String gpName;
    @Column(name = "showType")
    private String showType;
    /**
     * A count kept as text; parse it before using it as a number.
     */
    @Column(name = "thumbnailsNum")
    private String thumbnailsNum;
    @Column(name = "timeLength")
    private String timeLength;
    @Column(name = "thumbUrl")
    private String thumbUrl;
    @Column(name = "videoImage")
    private String videoImage;
    /**
     * Comma-joined form of imageList. It is empty text for no images and null if never set.
     */
    @Column(name = "imageStrings")
    private String imageStrings;
    /**
     * Comma-joined form of videoImageList, kept the same way as imageStrings.
     */
    @Column(name = "videoStrings")
    private String videoStrings;
    /**
     * Not a column, so a loaded row has imageList null until the caller rebuilds it with
     * stringToList(imageStrings).
     */
    private List<String> imageList;
    /**
     * Not a column either; rebuild it from videoStrings after loading.
     */
    private List<String> videoImageList;
    /**
     * The check and showRefreshTip flags are in-memory state only and reload as false.
     */
    private boolean check;
    private boolean showRefreshTip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public long getLatelyTime() {
        return latelyTime;
    }

    public void setLatelyTime(long latelyTime) {
        this.latelyTime = latelyTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(String sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public String getUniqueContendId() {
        return uniqueContendId;
    }

    public void setUniqueContendId(String uniqueContendId) {
        this.uniqueContendId = uniqueContendId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getThumbnailsNum() {
        return thumbnailsNum;
    }

    public void setThumbnailsNum(String thumbnailsNum) {
        this.thumbnailsNum = thumbnailsNum;
    }

    public String getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getImageStrings() {
        return imageStrings;
    }

    public void setImageStrings(String imageStrings) {
        this.imageStrings = imageStrings;
    }

    public String getVideoStrings() {
        return videoStrings;
    }

    public void setVideoStrings(String videoStrings) {
        this.videoStrings = videoStrings;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public List<String> getVideoImageList() {
        return videoImageList;
    }

    public void setVideoImageList(List<String> videoImageList) {
        this.videoImageList = videoImageList;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShowRefreshTip() {
        return showRefreshTip;
    }

    public void setShowRefreshTip(boolean showRefreshTip) {
        this.showRefreshTip = showRefreshTip;
    }

    /** Joins a list with commas ("" for none); stringToList splits it again. */
    public static String listToString(List<String> list) {
        // Null and an empty list both become "". Items must not contain commas, or they split into
        // separate items on the way back. For example, ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg".
        return list == null ? "" : TextUtils.join(",", list);
    }

    /**
     * Null or "" gives a new empty list, and "a.jpg,b.jpg" gives ["a.jpg", "b.jpg"]. String.split
     * drops trailing empty pieces, so "a," gives ["a"]. The result is copied into an ArrayList, so
     * callers may add or remove items, which the fixed-size Arrays.asList view would refuse.
     */
    public static List<String> stringToList(String str) {
        return TextUtils.isEmpty(str) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(str.split(",")));
    }
}
