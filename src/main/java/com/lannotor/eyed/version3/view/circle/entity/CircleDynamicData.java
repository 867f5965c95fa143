package com.lannotor.eyed.version3.view.circle.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A circle dynamic from v3/gp/listGpDynamic: type 1 is content, 2 a chat room; contentType picks the
 * row layout (1 text, 2 photos, 4 video).
 */
public class CircleDynamicData implements MultiItemEntity {
    private int type;
    private String contentPath;
    private String correlationId;
    private String createTime;
    private String message;
    private String photo;
    private String thumbnails;
    private String title;
    private String content;
    private String contentType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    @Override
    public int getItemType() {
        return Integer.parseInt(contentType);
    }
}
