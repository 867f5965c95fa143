/*
 * Holds the response for an activity's dynamic feed: a code and message, plus a Result that says
 * whether the current user has joined and lists the feed items. All fields are private and there
 * are no setters, so values can only arrive through direct field access such as reflection, and
 * the objects are read-only to the rest of the code.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

import java.util.List;

public class ActivityDynamicData {
    private String code;
    private String msg;
    private Result result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }

    /**
     * isJoin starts false, so a payload that leaves it out reads as not joined; list has no
     * default and stays null when absent, and getListData passes that null straight through.
     */
    public static class Result {
        // 是否已加入
        private boolean isJoin = false;
        private List<ActivityDynamicItem> list;

        public boolean getIsJoin() {
            return isJoin;
        }

        /**
         * Exposes the list field under the name getListData.
         */
        public List<ActivityDynamicItem> getListData() {
            return list;
        }

    }

    /**
     * One feed entry. Every field, counts, dates and durations included, is a String exactly as
     * received, so callers that need numbers such as viewCount or timeLength must parse them and
     * handle null or non-numeric text.
     */
    public static class ActivityDynamicItem {
        private String gpId;

        private String traceId;

        private String contentType;

        private String contentId;

        private String sourceFlag;

        private String headImage;

        private String userId;

        private String gpName;

        private String content;

        private String contentPath;

        private String publishDate;

        private String nickName;

        private String photo;

        private String viewCount;

        private String commentsCount;

        private String thumbCount;

        private String shareCount;

        private String title;

        private String thumbnails;

        private String timeLength;

        private String showType;

        private String thumbnailsNum;

        private String uniqueContendId;

        public String getHeadImage() {
            return headImage;
        }

        public String getGpId() {
            return gpId;
        }

        public String getUserId() {
            return userId;
        }

        public String getGpName() {
            return gpName;
        }

        public String getContentId() {
            return contentId;
        }

        public String getContentPath() {
            return contentPath;
        }

        public String getThumbCount() {
            return thumbCount;
        }

        public String getContent() {
            return content;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getCommentsCount() {
            return commentsCount;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSourceFlag() {
            return sourceFlag;
        }

        public String getViewCount() {
            return viewCount;
        }

        public String getTitle() {
            return title;
        }

        public String getUniqueContendId() {
            return uniqueContendId;
        }

        public String getShareCount() {
            return shareCount;
        }

        public String getContentType() {
            return contentType;
        }

        public String getTraceId() {
            return traceId;
        }

        public String getThumbnails() {
            return thumbnails;
        }

        public String getShowType() {
            return showType;
        }

        public String getThumbnailsNum() {
            return thumbnailsNum;
        }

        public String getTimeLength() {
            return timeLength;
        }


    }
}
