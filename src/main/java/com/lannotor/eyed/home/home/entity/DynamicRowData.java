/*
 * Carries one dynamic row as nine String fields, each read and written only through its own getter
 * and setter. Nothing is derived, checked or converted, so every field is null until set and any
 * text is accepted as is. Subclasses add their own fields on top of these.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * One dynamic of a circle (v3/gp/listGpDynamic): contentType picks the row (1 text, 2 photos,
 * 4 video); correlationId is the content or room it points at. Both readers of that reply extend
 * it with their own "type" (a String for the group screen, an int for the circle screen).
 */
public class DynamicRowData {
    /**
     * Held as text, so a reader choosing a row by 1, 2 or 4 must compare strings or parse first.
     * An unset row has null here and matches none of them.
     */
    private String contentType;
    private String contentPath;
    private String correlationId;
    /**
     * Kept as received text with no format enforced; any sorting or date display must parse it.
     */
    private String createTime;
    private String message;
    private String photo;
    private String thumbnails;
    private String title;
    private String content;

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
}
