/*
 * Holds a goods item's reviews as a list of plain rows: reviewer nickname and photo, text, time
 * and photos. Every field is a string with no parsing done here, so readers convert the time and
 * split the photo list themselves.
 */
package com.lannotor.eyed.version3.view.shop.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/**
 * Reviews of a goods item (v3/goods/goodsComment); createTime in milliseconds, thumbnails comma
 * separated.
 */
public class GoodsCommentData extends CommenResult {
    /**
     * Null when the reply has no list, so callers check it before showing the reviews.
     */
    private List<GoodsComment> result;

    public List<GoodsComment> getResult() {
        return result;
    }

    public void setResult(List<GoodsComment> result) {
        this.result = result;
    }

    public static class GoodsComment {
        private String nickName;
        private String content;
        /**
         * Text, not a number, so it needs Long.parseLong before it can be formatted as a date.
         */
        private String createTime;
        private String userPhoto;
        /**
         * Split on commas to get each photo; null when not set, so check before splitting.
         */
        private String thumbnails;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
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

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public String getThumbnails() {
            return thumbnails;
        }

        public void setThumbnails(String thumbnails) {
            this.thumbnails = thumbnails;
        }
    }
}
