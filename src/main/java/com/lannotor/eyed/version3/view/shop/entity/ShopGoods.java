/*
 * Holds one goods entry of a shop list: id, name, photo and price, set and read through plain
 * accessors with no checks or conversion.
 */
package com.lannotor.eyed.version3.view.shop.entity;

/**
 * A goods item in a list of the shop: price in cents.
 */
public class ShopGoods {
    private String goodsId;
    private String goodsName;
    private String photo;
    /**
     * Whole cents as an int, so 1999 means 19.99; a price that was never set reads 0.
     */
    private int price;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
