package com.lannotor.eyed.home.home.entity;

import java.util.List;

/**
 * Reply of v3/comment/listContentComments.do: the comments of a content item, each with its replies, and the total.
 */
public class VideoCommentData {
    private String code;
    private String msg;
    private Result result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        private String gpConentCommentsCount;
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
    public static class Group {
        private String id;
        private String userId;
        private String nickName;
        private String logo;
        private String content;
        private String createTime;
        private String thumbCount;
        private String commentsCount;
        private String flag;
        private boolean unfold;
        private List<Child> list;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getThumbCount() {
            return thumbCount;
        }

        public void setThumbCount(String thumbCount) {
            this.thumbCount = thumbCount;
        }

        public String getCommentsCount() {
            return commentsCount;
        }

        public void setCommentsCount(String commentsCount) {
            this.commentsCount = commentsCount;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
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
    public static class Child {
        private String id;
        private String userId;
        private String nickName;
        private String logo;
        private String content;
        private List<Child> list;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<Child> getList() {
            return list;
        }

        public void setList(List<Child> list) {
            this.list = list;
        }

    }
}
