/*
 * Carries one sortable list entry, pairing a display name and its first-letter sort key with
 * fields such as a licence number, park id and month-card limit. It can be written to and rebuilt
 * from an Android Parcel. The Parcel constructor and writeToParcel must keep one shared field
 * order.
 */
package com.lannotor.eyed.home.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排序内容
 */
public class SortEntity implements Parcelable {

    /**
     * These fields are public, so any class can write them directly as well as through the
     * setters; both routes reach the same storage and neither checks the value.
     */
    public int day;
    /**
     * Starts false after the no-arg constructor; the Parcel constructor overwrites it with the
     * value read from the first byte.
     */
    public boolean mobileMemberSet = false;
    public String licenseNumber;
    public int maxMonthCardMonths;
    public String standardType;
    public String unitMoney;
    public String parkId;
    public String stopTime;
    private String name;
    private String sortLetters;//显示数据拼音的首字母

    public SortEntity() {

    }

    /**
     * Read order is the flag byte, day, licenseNumber, maxMonthCardMonths, then six strings,
     * mirroring writeToParcel; swapping the two int reads, for example, would silently put day
     * into maxMonthCardMonths because both are ints.
     */
    protected SortEntity(Parcel in) {
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        mobileMemberSet = in.readByte() != 0;
        day = in.readInt();
        licenseNumber = in.readString();
        maxMonthCardMonths = in.readInt();
        standardType = in.readString();
        unitMoney = in.readString();
        parkId = in.readString();
        stopTime = in.readString();
        name = in.readString();
        sortLetters = in.readString();
    }

    /**
     * CREATOR is looked up by name when a SortEntity is unparcelled; newArray returns an array of
     * nulls.
     */
    public static final Creator<SortEntity> CREATOR = new Creator<SortEntity>() {
        @Override
        public SortEntity createFromParcel(Parcel in) {
            return new SortEntity(in);
        }

        @Override
        public SortEntity[] newArray(int size) {
            return new SortEntity[size];
        }
    };

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public int getMaxMonthCardMonths() {
        return maxMonthCardMonths;
    }

    public void setMaxMonthCardMonths(int maxMonthCardMonths) {
        this.maxMonthCardMonths = maxMonthCardMonths;
    }

    public String getStandardType() {
        return standardType;
    }

    public void setStandardType(String standardType) {
        this.standardType = standardType;
    }

    public String getUnitMoney() {
        return unitMoney;
    }

    public void setUnitMoney(String unitMoney) {
        this.unitMoney = unitMoney;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isMobileMemberSet() {
        return mobileMemberSet;
    }

    public void setMobileMemberSet(boolean mobileMemberSet) {
        this.mobileMemberSet = mobileMemberSet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is sent as one byte, 1 for true and 0 for false, matching the != 0 test on
        // the read side.
        dest.writeByte((byte) (mobileMemberSet ? 1 : 0));
        dest.writeInt(day);
        dest.writeString(licenseNumber);
        dest.writeInt(maxMonthCardMonths);
        dest.writeString(standardType);
        dest.writeString(unitMoney);
        dest.writeString(parkId);
        dest.writeString(stopTime);
        dest.writeString(name);
        dest.writeString(sortLetters);
    }
}
