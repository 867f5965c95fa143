package com.lannotor.eyed.version3.view.home.entity;

import java.util.List;

/**
 * 视频评论列表（v3/comment/getContentCommentList 的返回）
 */
public class VideoCommentData {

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
    public static class Parent {
        private String id;
        private String nickName;
        private String logo;
        private String content;
        private String createTime;
        private String thumbCount;
        private String flag;
        private boolean expanded;
        private List<Child> list;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getLogo() {
            return logo;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getThumbCount() {
            return thumbCount;
        }

        public void setThumbCount(String thumbCount) {
            this.thumbCount = thumbCount;
        }

        /** "1" 已点赞，"0" 未点赞 */
        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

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
    public static class Child {
        private String id;
        private String nickName;
        private String content;
        private String createTime;
        private String parent;
        private List<Child> list;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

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
