/*
 * Carries one review to be sent, with the reviewer, goods, order and parent ids held as boxed
 * Longs. It has plain getters and setters only, with no checks, so the caller fills and validates
 * every field before sending.
 */
package com.lannotor.eyed.version3.view.shop.entity;

/**
 * A review of an ordered item, sent as JSON with its uploaded photos (CommentsGoodsActivity).
 */
public class GoodsComments {
    /**
     * Boxed Long, so an id can be left null, unlike star.
     */
    private Long userId;
    private Long goodsId;
    private String content;
    private String thumbnails;
    /**
     * A primitive int, so it reads 0 unless set, whereas the Long ids stay null.
     */
    private int star;
    private Long orderId;
    private Long parentId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}
