/*
 * Holds a reply code and a list of articles, each exposing its fields through getters only. With
 * no setters, every value stays null unless written by reflection, and an instance cannot be
 * edited after it is read.
 */
package com.lannotor.eyed.home.home.entity;

import java.util.List;

/**
 * Reply of listGpArticle.do: a group's articles.
 */
public class GroupThearticleData {
    private String code;
    private List<Result> result;

    public String getCode() {
        return code;
    }

    public List<Result> getResult() {
        return result;
    }

    /** One article. */
    public static class Result {
        /**
         * Read-only like every field of Result; a screen that changes a count must keep its own
         * copy of the value.
         */
        private String nickName;
        private String logo;
        private String publishTime;
        private String title;
        private String textContent;
        /**
         * Counts are text, so arithmetic needs a parse that fails on null or non-numeric values.
         */
        private String thumbCount;
        private String commentCount;
        private String shareCount;
        /**
         * May be null when absent; a reader should check before iterating.
         */
        private List<String> imagesPaths;

        public String getNickName() {
            return nickName;
        }

        public String getLogo() {
            return logo;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getTitle() {
            return title;
        }

        public String getTextContent() {
            return textContent;
        }

        public String getThumbCount() {
            return thumbCount;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public String getShareCount() {
            return shareCount;
        }

        public List<String> getImagesPaths() {
            return imagesPaths;
        }
    }
}
