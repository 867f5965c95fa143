/*
 * Plate entry for users with several plates, holding the plate text and a payment toggle, and
 * parcelable so it can pass between Android components.
 */
package com.lannotor.eyed.home.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 多车牌的车牌
 */

public class LicensePlate implements Parcelable {

    String carNumber;

    boolean toggle;

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    /**
     * 车牌缴费开关 为true 车牌可缴费 false 可以不缴费
     */

    public boolean isToggle() {
        return toggle;
    }

    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.carNumber);
        // The boolean is written as one byte, 1 for true and 0 for false; the constructor treats
        // any non-zero byte as true.
        dest.writeByte(this.toggle ? (byte) 1 : (byte) 0);
    }

    public LicensePlate() {
    }

    /**
     * Reads carNumber and then toggle, the same order writeToParcel writes them; changing one side
     * alone would misread the parcel.
     */
    protected LicensePlate(Parcel in) {
        this.carNumber = in.readString();
        this.toggle = in.readByte() != 0;
    }

    public static final Creator<LicensePlate> CREATOR = new Creator<LicensePlate>() {
        @Override
        public LicensePlate createFromParcel(Parcel source) {
            return new LicensePlate(source);
        }

        @Override
        public LicensePlate[] newArray(int size) {
            return new LicensePlate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


}
