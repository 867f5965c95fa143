/*
 * Holds one page of a timeline response: a status code, a message and a list of posted items. Each
 * Result describes a post by id, author, title, text, image paths, content path and type, its
 * counts and labels, and carries its comments as a nested list of Comments. Both nested classes
 * are static, so they can be created without an outer instance.
 */
package com.lannotor.eyed.home.mine.entity;

import java.util.List;

public class PersonTimeFlowData {

    private String code;
    private String msg;

    private List<Result> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        private String contentId;
        private String userId;

        private String title;
        private String nickName;
        private String ulogo;
        /**
         * publishDate is the only numeric field and is boxed, so it can be null when absent;
         * callers must check it before unboxing.
         */
        private Long publishDate;

        private String content;
        private List<String> imagesCatalogs;
        private String contentPath;

        /**
         * The like, comment and share counts are strings; thumbCount and commentsCount have
         * setters so a caller can replace them as text, e.g. writing "6" after parsing "5" and
         * adding one.
         */
        private String thumbCount;
        private String commentsCount;
        private String shareCount;
        private String label;
        private List<Labels> labels;
        private String contentType;
        /**
         * list holds the post's comments and can be swapped as a whole through setList.
         */
        private List<Comments> list;

        public String getContentId() {
            return contentId;
        }

        public String getUserId() {
            return userId;
        }

        public String getTitle() {
            return title;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUlogo() {
            return ulogo;
        }

        public Long getPublishDate() {
            return publishDate;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImagesCatalogs() {
            return imagesCatalogs;
        }

        public String getContentPath() {
            return contentPath;
        }

        public String getThumbCount() {
            return thumbCount;
        }

        public String getCommentsCount() {
            return commentsCount;
        }

        public String getShareCount() {
            return shareCount;
        }

        public String getLabel() {
            return label;
        }

        public List<Labels> getLabels() {
            return labels;
        }

        public String getContentType() {
            return contentType;
        }

        public List<Comments> getList() {
            return list;
        }

        public void setThumbCount(String thumbCount) {
            this.thumbCount = thumbCount;
        }

        public void setCommentsCount(String commentsCount) {
            this.commentsCount = commentsCount;
        }

        public void setList(List<Comments> list) {
            this.list = list;
        }

        /**
         * One comment with its author id, nickname, photo, text and creation time kept as a
         * string; only nickname, photo and text can be rewritten after parsing.
         */
        public static class Comments {

            private String userId;
            private String nickName;
            private String photo;
            private String content;
            private String createTime;

            public String getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPhoto() {
                return photo;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
