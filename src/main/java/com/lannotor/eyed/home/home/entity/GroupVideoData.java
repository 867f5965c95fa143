/*
 * Holds a reply code and a list of video rows, each with optional first comments. Most Result
 * fields have getters only, so they stay as read. The three counts and the checked flag also have
 * setters, so a screen can change them in place after a like, comment, collect or selection. The
 * list starts empty rather than null.
 */
package com.lannotor.eyed.home.home.entity;

import com.lannotor.eyed.home.search.entity.ContentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of listGpVedio.do: a group's videos, each with up to three first comments.
 */
public class GroupVideoData {
    private String code;
    /**
     * Starts as an empty list, so on an instance built with new getResult returns an empty list,
     * not null. No setter replaces it.
     */
    private List<Result> result = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public List<Result> getResult() {
        return result;
    }

    /** One video of the group. */
    public static class Result {
        /**
         * Read-only id; together with gpId it is fixed once the row is read.
         */
        private String gpContentId;
        private String gpId;
        private String gpName;
        private String logo;
        private String userId;
        private String nickName;
        private String photo;
        private String label;
        private String videoFile;
        private String sourceFlag;
        /**
         * One of the few writable fields; as text, an update is parse, change and write back, e.g.
         * "7" becomes "8".
         */
        private String thumbCount;
        private String commentCount;
        /**
         * Writable like thumbCount; collectionFlag beside it has no setter, so a screen can change
         * the count but not the flag in this object.
         */
        private String collectCount;
        private String collectionFlag;
        private String createTime;
        /**
         * Not part of the reply's read-only set; it defaults to false and is changed only through
         * setChecked.
         */
        private boolean checked;
        /**
         * Getter only, and null when absent. Its element type is distinct from
         * GroupHomeVideoData.Comment although both extend ContentEntity.Comment, so lists of one
         * cannot be assigned to the other.
         */
        private List<ContentFirstComments> contentFirstComments;

        public String getGpContentId() {
            return gpContentId;
        }

        public String getGpId() {
            return gpId;
        }

        public String getGpName() {
            return gpName;
        }

        public String getLogo() {
            return logo;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhoto() {
            return photo;
        }

        public String getLabel() {
            return label;
        }

        public String getVideoFile() {
            return videoFile;
        }

        public String getSourceFlag() {
            return sourceFlag;
        }

        public String getThumbCount() {
            return thumbCount;
        }

        public void setThumbCount(String thumbCount) {
            this.thumbCount = thumbCount;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public String getCollectCount() {
            return collectCount;
        }

        public void setCollectCount(String collectCount) {
            this.collectCount = collectCount;
        }

        public String getCollectionFlag() {
            return collectionFlag;
        }

        public String getCreateTime() {
            return createTime;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public List<ContentFirstComments> getContentFirstComments() {
            return contentFirstComments;
        }
    }

    /** A first-level comment shown under a video. */
    public static class ContentFirstComments extends ContentEntity.Comment {
    }
}
