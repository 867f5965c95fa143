/*
 * Serializable month card record for one plate at one park, holding dates, membership type, price,
 * a renewal switch and a day count behind plain accessors. Every value except mobileRenew and days
 * is an unparsed string, so date and money formats are whatever the caller supplies.
 */
package com.lannotor.eyed.home.mine.entity;

import java.io.Serializable;

/**
 * 月卡 usercard
 */

public class MonthCard implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while the field set
     * stays compatible; changing it makes old streams fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String beginTime;
    private String createTime;
    private String licenseNumber;
    private String memberType;
    private boolean mobileRenew;
    private String money;
    private String parkingName;
    private String stopTime;
    private String parkId;

    private int days;

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getBeginTime() {
        return beginTime;
    }


    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }


    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }


    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getMemberType() {
        return memberType;
    }


    public void setMobileRenew(boolean mobileRenew) {
        this.mobileRenew = mobileRenew;
    }

    /**
     * The boolean getter uses the get prefix rather than is; JavaBeans introspection accepts
     * either for a boolean, so it is still recognised as the mobileRenew property.
     */
    public boolean getMobileRenew() {
        return mobileRenew;
    }


    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }


    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    public String getParkingName() {
        return parkingName;
    }


    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
