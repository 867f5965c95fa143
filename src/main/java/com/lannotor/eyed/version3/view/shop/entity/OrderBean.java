/*
 * Holds one order line and makes it Parcelable so it can be passed to other screens. The numeric
 * fields are primitives, so absent values read as 0. The Parcel constructor and writeToParcel must
 * keep the same field order and the same read and write types, and CREATOR rebuilds single orders
 * and arrays.
 */
package com.lannotor.eyed.version3.view.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of my orders (v3/goods/listGoodsOrder): price in cents; status 0 unpaid, 1 to ship,
 * 2 shipped, 3 to review, 4 done.
 */
public class OrderBean implements Parcelable {
    private int id;
    private int goodsId;
    private String goodsName;
    private String photo;
    /**
     * Whole cents as an int: 1990 shows as 19.90 yuan once divided by 100.0.
     */
    private int price;
    private int num;
    /**
     * A long, so large time values fit where an int would overflow past 2147483647.
     */
    private long createTime;
    private String sendName;
    private String sendNo;
    private String goodsProperty;
    /**
     * Primitive, so an order parsed without a status reads as 0, the first status.
     */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendNo() {
        return sendNo;
    }

    public void setSendNo(String sendNo) {
        this.sendNo = sendNo;
    }

    public String getGoodsProperty() {
        return goodsProperty;
    }

    public void setGoodsProperty(String goodsProperty) {
        this.goodsProperty = goodsProperty;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OrderBean() {
    }

    /**
     * Reads each field with the same type and in the same order that writeToParcel wrote it.
     * Pairing readInt with writeLong, or swapping two strings, shifts every later field.
     */
    protected OrderBean(Parcel in) {
        id = in.readInt();
        goodsId = in.readInt();
        goodsName = in.readString();
        photo = in.readString();
        price = in.readInt();
        num = in.readInt();
        // readLong pairs with writeLong and takes eight bytes; reading it as an int would misalign
        // status.
        createTime = in.readLong();
        sendName = in.readString();
        sendNo = in.readString();
        goodsProperty = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(goodsId);
        dest.writeString(goodsName);
        dest.writeString(photo);
        dest.writeInt(price);
        dest.writeInt(num);
        dest.writeLong(createTime);
        dest.writeString(sendName);
        dest.writeString(sendNo);
        dest.writeString(goodsProperty);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must keep the exact name CREATOR and stay public and static, since Android looks it up to
     * unparcel orders.
     */
    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel in) {
            return new OrderBean(in);
        }

        @Override
        public OrderBean[] newArray(int size) {
            // Returns an array of nulls, which the caller then fills.
            return new OrderBean[size];
        }
    };
}
