/*
 * Carries a goods detail reply. Goods holds the fields shown on the detail screen, and
 * GoodsProperty models one property row. Goods has no properties field, so the property rows are
 * parsed into GoodsProperty separately. Numeric fields are primitives, so absent values read as 0.
 */
package com.lannotor.eyed.version3.view.shop.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

/**
 * A goods item's detail (v3/goods/goodsDetail): price in cents, thumbnails comma separated,
 * properties a JSON array of GoodsProperty rows.
 */
public class GoodsData extends CommenResult {
    /**
     * Null until set or filled from the reply, so check it before reading any goods fields.
     */
    private Goods result;

    public Goods getResult() {
        return result;
    }

    public void setResult(Goods result) {
        this.result = result;
    }

    public static class Goods {
        private String goodsName;
        private String introduction;
        /**
         * Whole cents as an int: 1990 is 19.90 yuan once divided by 100.0.
         */
        private int price;
        /**
         * int, so it reads 0 both when there are no reviews and when the field is absent.
         */
        private int commentsCount;
        private double nicePrecent;
        private String thumbnails;
        private String h5Path;
        private String h5Content;
        /**
         * int, so an absent field and empty stock both read as 0.
         */
        private int residueNum;
        private String photo;
        private String userId;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getCommentsCount() {
            return commentsCount;
        }

        public void setCommentsCount(int commentsCount) {
            this.commentsCount = commentsCount;
        }

        public double getNicePrecent() {
            return nicePrecent;
        }

        public void setNicePrecent(double nicePrecent) {
            this.nicePrecent = nicePrecent;
        }

        public String getThumbnails() {
            return thumbnails;
        }

        public void setThumbnails(String thumbnails) {
            this.thumbnails = thumbnails;
        }

        public String getH5Path() {
            return h5Path;
        }

        public void setH5Path(String h5Path) {
            this.h5Path = h5Path;
        }

        public String getH5Content() {
            return h5Content;
        }

        public void setH5Content(String h5Content) {
            this.h5Content = h5Content;
        }

        public int getResidueNum() {
            return residueNum;
        }

        public void setResidueNum(int residueNum) {
            this.residueNum = residueNum;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Static nested, so rows can be built on their own; id and goodsId are int, so missing values
     * read 0.
     */
    public static class GoodsProperty {
        private String createTime;
        private int goodsId;
        private int id;
        /**
         * Text, not boolean, so compare its string value rather than testing it as a flag.
         */
        private String isEnable;
        private String propertyName;
        private String propertyValue;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIsEnable() {
            return isEnable;
        }

        public void setIsEnable(String isEnable) {
            this.isEnable = isEnable;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyValue() {
            return propertyValue;
        }

        public void setPropertyValue(String propertyValue) {
            this.propertyValue = propertyValue;
        }
    }
}
