/*
 * Mirrors the comment-list reply as nested classes. Result holds the total and the top-level
 * comments, each Parent holds its replies, and each Child can hold further replies to any depth.
 */
package com.lannotor.eyed.version3.view.home.entity;

import com.lannotor.eyed.home.home.entity.CommentData;

import java.util.List;

/**
 * 视频评论列表（v3/comment/getContentCommentList 的返回）
 */
public class VideoCommentData {

    /**
     * No setter exists for result or for either list, so they can only be filled by reflection, as
     * a JSON mapper does; any of them may be null when absent.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int commentsCount;
        private List<Parent> list;

        public int getCommentsCount() {
            return commentsCount;
        }

        public List<Parent> getList() {
            return list;
        }
    }

    /** 一级评论 */
    public static class Parent extends CommentData {
        /**
         * Local display state, false until set, toggled independently for each top-level comment.
         */
        private boolean expanded;
        private List<Child> list;

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public List<Child> getList() {
            return list;
        }
    }

    /** 回复（可再被回复） */
    public static class Child extends CommentData {
        private String parent;
        /**
         * Same type as its holder, so replies nest without limit; code walking them must handle
         * null at every level.
         */
        private List<Child> list;

        /** 被回复者的昵称（本地设置） */
        public String getParent() {
            return parent;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public List<Child> getList() {
            return list;
        }
    }
}
