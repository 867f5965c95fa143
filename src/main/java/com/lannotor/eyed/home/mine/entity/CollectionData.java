/*
 * Holds one saved article as the list shows it: author, title, text, images, counts and the
 * like-state type, all kept as strings. It is Serializable so the whole object can go through Java
 * serialization. For that to work, the list given as imageList must itself be a serializable
 * implementation.
 */
package com.lannotor.eyed.home.mine.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏的文章
 */
public class CollectionData implements Serializable {
    private String authorId;
    private String authorName;
    private String logo;
    private String title;
    private String textContent;
    private List<String> imageList;
    private String thumbCount;
    private String commentsCount;
    private String contentPath;
    /** "1" 已点赞 */
    private String type;

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getTextContent() {
        return textContent;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getThumbCount() {
        return thumbCount;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    /**
     * Only contentPath and type have setters, so these two are the only fields that code outside
     * can change after the object is filled.
     */
    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public void setType(String type) {
        this.type = type;
    }
}
