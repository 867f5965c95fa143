/*
 * Holds one home feed item both as an xUtils table row and as a Serializable object passed between
 * screens. Annotated fields map to columns of the HomeContentData table. The two List fields and
 * the three UI flags have no @Column and are neither saved nor loaded. Image addresses survive
 * storage by flattening imageList into imageStrings with listToString before saving and rebuilding
 * it with stringToList after loading.
 */
package com.lannotor.eyed.version3.view.home.entity;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.io.Serializable;
import java.util.List;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 首页内容（精选/关注/好友），按 sort 缓存在本地数据库
 */
@Table(name = "HomeContentData")
public class HomeContentData implements Serializable {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Plain int column, 0 unless set; rows with equal sort values come back in no defined order
     * between them when read by sort.
     */
    @Column(name = "sort")
    private int sort;
    @Column(name = "person_id")
    private String personId;
    @Column(name = "head_image")
    private String headImage;
    @Column(name = "gp_id")
    private String gpId;
    @Column(name = "user_id")
    private String userId;
    @Column(name = "gp_name")
    private String gpName;
    @Column(name = "content_id")
    private String contentId;
    @Column(name = "content_path")
    private String contentPath;
    @Column(name = "content")
    private String content;
    @Column(name = "publish_date")
    private String publishDate;
    @Column(name = "nick_name")
    private String nickName;
    @Column(name = "photo")
    private String photo;
    @Column(name = "source_flag")
    private String sourceFlag;
    /**
     * The counts here are kept as text, so arithmetic on them needs parsing, which throws
     * NumberFormatException for an empty or non-numeric value.
     */
    @Column(name = "view_count")
    private String viewCount;
    @Column(name = "title")
    private String title;
    @Column(name = "unique_contend_id")
    private String uniqueContendId;
    @Column(name = "trace_id")
    private String traceId;
    @Column(name = "show_type")
    private String showType;
    @Column(name = "thumbnails_num")
    private String thumbnailsNum;
    @Column(name = "time_length")
    private String timeLength;
    @Column(name = "content_type")
    private String contentType;
    @Column(name = "ulogo")
    private String ulogo;
    @Column(name = "thumb_count")
    private String thumbCount;
    @Column(name = "comments_count")
    private String commentsCount;
    @Column(name = "share_count")
    private String shareCount;
    @Column(name = "label")
    private String label;
    /**
     * Unlike the counts, the like state is a real boolean column, false on a new object.
     */
    @Column(name = "thumb_up")
    private boolean thumbUp;
    @Column(name = "video")
    private String video;
    @Column(name = "thumb_url")
    private String thumbUrl;
    private List<String> imageList;
    /**
     * Comma-joined image addresses; stringToList turns them back into a list.
     */
    @Column(name = "image_strings")
    private String imageStrings;
    @Column(name = "video_image")
    private String videoImage;
    /**
     * Also has no column, so a reloaded row has null here until something sets it; nothing in this
     * class fills it from videoImage.
     */
    private List<String> videoImageList;
    @Column(name = "video_path")
    private String videoPath;
    @Column(name = "top_flag")
    private String topFlag;
    /**
     * These three flags are UI state only: not columns, so they read false after a reload, yet
     * they are serialized with the object when it is passed in an intent.
     */
    private boolean showLastView;
    private boolean check;
    private boolean foucs;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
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

    public String getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(String sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUlogo() {
        return ulogo;
    }

    public void setUlogo(String ulogo) {
        this.ulogo = ulogo;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isThumbUp() {
        return thumbUp;
    }

    public void setThumbUp(boolean thumbUp) {
        this.thumbUp = thumbUp;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * Returns the held reference, not a copy, and null after a database load until it is set.
     */
    public List<String> getImageList() {
        return imageList;
    }

    /**
     * The list is kept as passed; to survive a Serializable transfer it must itself be
     * serializable, as ArrayList is.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getImageStrings() {
        return imageStrings;
    }

    public void setImageStrings(String imageStrings) {
        this.imageStrings = imageStrings;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public List<String> getVideoImageList() {
        return videoImageList;
    }

    public void setVideoImageList(List<String> videoImageList) {
        this.videoImageList = videoImageList;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }

    public boolean isShowLastView() {
        return showLastView;
    }

    public void setShowLastView(boolean showLastView) {
        this.showLastView = showLastView;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isFoucs() {
        return foucs;
    }

    public void setFoucs(boolean foucs) {
        this.foucs = foucs;
    }

    /** 图片地址集合存库时用逗号连接 */
    public static String listToString(List<String> list) {
        // Null and empty both give "", which stringToList turns back into an empty list rather
        // than null.
        if (list == null || list.isEmpty()) {
            return "";
        }
        // Example: ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg". An address containing a comma would
        // come back as two entries, so the round trip holds only for comma-free addresses; a null
        // element is written as "null".
        return TextUtils.join(",", list);
    }

    public static List<String> stringToList(String string) {
        // Always returns a new mutable list, never null, so callers may add to it.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(string)) {
            // split drops trailing empty pieces but keeps leading and inner ones: "a,,b," gives
            // [a, "", b] and ",a" gives ["", a].
            list.addAll(Arrays.asList(string.split(",")));
        }
        return list;
    }
}
