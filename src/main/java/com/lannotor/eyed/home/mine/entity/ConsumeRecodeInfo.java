/*
 * A consumption record that can pass between Android components as a Parcel. writeToParcel
 * flattens the fields in a fixed sequence, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same sequence. Everything else is a plain getter or setter with no
 * checks.
 */
package com.lannotor.eyed.home.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消费记录
 */

public class ConsumeRecodeInfo implements Parcelable {
    /**
     * Boxed, so it is null until setMark runs; writeToParcel unboxes it through writeInt, so it
     * must be set before the object is parcelled, and an instance rebuilt from a Parcel always has
     * a non-null value here.
     */
    private Integer mark;

    private String consumeMethod;
    private double recentConsumeAmount;
    private String footTime;
    private String licenseNumber;
    private String headTime;
    private String orderId;
    private String parkName;

    public ConsumeRecodeInfo() {
    }


    /**
     * The read order must mirror writeToParcel exactly: mark, method, plate, head time, foot time,
     * amount, order id, park name. This differs from the field declaration order, so change both
     * methods together or values land in the wrong fields.
     */
    protected ConsumeRecodeInfo(Parcel in) {
        mark = in.readInt();
        consumeMethod = in.readString();
        licenseNumber = in.readString();
        headTime = in.readString();
        footTime = in.readString();
        recentConsumeAmount = in.readDouble();
        orderId = in.readString();
        parkName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mark);
        parcel.writeString(consumeMethod);
        parcel.writeString(licenseNumber);
        parcel.writeString(headTime);
        parcel.writeString(footTime);
        parcel.writeDouble(recentConsumeAmount);
        parcel.writeString(orderId);
        parcel.writeString(parkName);
    }

    /**
     * The Android framework uses this to rebuild instances; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<ConsumeRecodeInfo> CREATOR = new Creator<ConsumeRecodeInfo>() {
        @Override
        public ConsumeRecodeInfo createFromParcel(Parcel in) {
            return new ConsumeRecodeInfo(in);
        }

        @Override
        public ConsumeRecodeInfo[] newArray(int size) {
            return new ConsumeRecodeInfo[size];
        }
    };

    public String getConsumeMethod() {
        return consumeMethod;
    }

    public Integer getMark() {
        return mark;
    }

    public void setMark(Integer mark) {
        this.mark = mark;
    }

    public void setConsumeMethod(String consumeMethod) {
        this.consumeMethod = consumeMethod;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getHeadTime() {
        return headTime;
    }

    public void setHeadTime(String headTime) {
        this.headTime = headTime;
    }

    public String getFootTime() {
        return footTime;
    }

    public void setFootTime(String footTime) {
        this.footTime = footTime;
    }

    public double getRecentConsumeAmount() {
        return recentConsumeAmount;
    }

    public void setRecentConsumeAmount(double recentConsumeAmount) {
        this.recentConsumeAmount = recentConsumeAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }
}
