/*
 * Carries one content item: its text, media paths, author, publish date, the comment and praise
 * lists attached, and an expanded flag kept for the view. Through MultiItemEntity it reports
 * contentType as its item type, so a multi-type list adapter picks the row layout from that
 * number. It can also estimate whether the text runs past four lines, and it turns the praise list
 * into a styled span through SpanUtils.
 */
package com.lannotor.eyed.version3.view.circle.entity;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.version3.common.utils.SpanUtils;

import java.util.List;

public class CircleFriendBean implements MultiItemEntity {
    private String contentId;
    private String content;
    private String thumbnails;
    private String contentPath;
    private String authorId;
    private String nickName;
    private String publishDate;
    private String photo;

    /**
     * Also returned by getItemType, so changing it moves the item to a different row type.
     */
    private int contentType;
    private String flag;

    private boolean isExpanded; // 记录是否是展开状态

    private List<CommentBean> commentMessageListResps;
    private List<PraiseBean> contentThumbMessageResps;

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public List<CommentBean> getCommentMessageListResps() {
        return commentMessageListResps;
    }

    public void setCommentMessageListResps(List<CommentBean> commentMessageListResps) {
        this.commentMessageListResps = commentMessageListResps;
    }

    public void setContentThumbMessageResps(List<PraiseBean> contentThumbMessageResps) {
        this.contentThumbMessageResps = contentThumbMessageResps;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @Override
    public int getItemType() {
        return contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Estimates the line count as the width of the whole text drawn at 16dp, divided by the screen
     * width less 100dp, and reports whether it exceeds four; wrapping at word breaks is not
     * modelled, so the real count can differ. Example: a 1080px screen at density 3 leaves 1080 -
     * 300 = 780px; text measuring 3500px gives 4.49 lines, so true, while 3000px gives 3.85, so
     * false. Each call reads the screen size again and allocates a new Paint.
     */
    public boolean calculateShowCheckAllText(){
        Paint paint = new Paint();//实例画笔
        paint.setTextSize(DensityUtil.dp2px(MyApplication.getInstance(),16));
        float width = paint.measureText(content);
        float availWidth = ScreenUtil.getScreenWidth(MyApplication.getInstance()) - DensityUtil.dp2px(MyApplication.getInstance(),100);
        float lines = width/availWidth;
        return lines > 4;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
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

    /**
     * Delegates to SpanUtils.makePraiseSpan with the current praise list, so a list set through
     * setContentThumbMessageResps shows up on the next call.
     */
    public SpannableStringBuilder getPraiseSpan(Context context){
        return SpanUtils.makePraiseSpan(context,contentThumbMessageResps);
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Covers the string fields and the praise list only; contentType, the expanded flag and the
     * comment list are left out.
     */
    @Override
    public String toString() {
        return "CircleFriendBean{" +
                ", contentId='" + contentId + '\'' +
                ", content='" + content + '\'' +
                ", thumbnails='" + thumbnails + '\'' +
                ", contentPath='" + contentPath + '\'' +
                ", authorId='" + authorId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", photo='" + photo + '\'' +
                ", flag='" + flag + '\'' +
                ", contentThumbMessageResps=" + contentThumbMessageResps +
                '}';
    }

    public List<PraiseBean> getContentThumbMessageResps() {
        return contentThumbMessageResps;
    }
}
