/*
 * Adds one Result to the CommenResult fields. That Result holds a text total and a list of
 * top-level comments. Each Group carries its own reply count, an unfold flag for the screen and a
 * list of Child replies, and each Child can hold further Child lists, so replies nest to any depth
 * the reply carries.
 */
package com.lannotor.eyed.home.home.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/**
 * Reply of v3/comment/listContentComments.do: the comments of a content item, each with its replies, and the total.
 */
public class VideoCommentData extends CommenResult {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        /**
         * The total is text, not a number, and is kept apart from the list size. For example, a
         * page of 10 comments can show a total of "57".
         */
        private String gpConentCommentsCount;
        /**
         * Null when the reply has no list; it is not replaced with an empty list.
         */
        private List<Group> result;

        public String getGpConentCommentsCount() {
            return gpConentCommentsCount;
        }

        public void setGpConentCommentsCount(String gpConentCommentsCount) {
            this.gpConentCommentsCount = gpConentCommentsCount;
        }

        public List<Group> getResult() {
            return result;
        }

        public void setResult(List<Group> result) {
            this.result = result;
        }

    }
    public static class Group extends CommentData {
        private String commentsCount;
        /**
         * Starts false, so every comment group begins folded until a screen calls setUnfold(true).
         */
        private boolean unfold;
        /**
         * Null when a comment has no replies; commentsCount is a separate text value and is not
         * checked against this list's size.
         */
        private List<Child> list;

        public String getCommentsCount() {
            return commentsCount;
        }

        public void setCommentsCount(String commentsCount) {
            this.commentsCount = commentsCount;
        }

        public boolean isUnfold() {
            return unfold;
        }

        public void setUnfold(boolean unfold) {
            this.unfold = unfold;
        }

        public List<Child> getList() {
            return list;
        }

        public void setList(List<Child> list) {
            this.list = list;
        }

    }
    public static class Child extends CommentData {
        /**
         * Recursive: each Child may hold its own Child list, so a walk over replies must handle
         * any depth and stop at null.
         */
        private List<Child> list;

        public List<Child> getList() {
            return list;
        }

        public void setList(List<Child> list) {
            this.list = list;
        }

    }
}
