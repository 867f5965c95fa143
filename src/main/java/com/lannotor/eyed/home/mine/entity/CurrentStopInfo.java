/*
 * Mutable holder for the current parking charge of one stay, with amounts, times, park and card
 * identifiers, and status values, each reached through a matching getter and setter. There is no
 * constructor logic or validation. Any field never set keeps its Java default: null for strings, 0
 * or 0.0 for numbers, and false for the boolean. Fields have package access, so classes in this
 * package can bypass the accessors.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * 当前停车费用
 */

public class CurrentStopInfo {

    /**
     * 流水id
     */
    String orderId;

    /**
     * Amounts are doubles while freeMoney is an int, so mixing them in arithmetic promotes to
     * double; a double cannot hold most decimal fractions exactly.
     */
    double shouldPay;
    double totalPay;
    /**
     * Times are kept as plain strings with no parsing, so their format is whatever the setter was
     * given.
     */
    String chargeTime;
    String message;
    String totalTime;
    String parkId;
    /**
     * timeOut, freeTime and freeMoney are int values that default to 0 when never set; nothing
     * here checks that they are non-negative.
     */
    int timeOut;
    String carType;
    String couInfo;
    int freeTime;
    String smallId;
    /**
     * 入场时间
     */
    String startTime;
    String parkName;
    String cardNumber;
    int freeMoney;

    /**
     * flag : 0
     * notOutParkingStat : false
     */
    int flag;
    /**
     * Defaults to false when never set; flag likewise starts at 0, matching the value its note
     * records.
     */
    boolean notOutParkingStat;


    public double getShouldPay() {
        return shouldPay;
    }

    public void setShouldPay(double shouldPay) {
        this.shouldPay = shouldPay;
    }

    public double getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(double totalPay) {
        this.totalPay = totalPay;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isNotOutParkingStat() {
        return notOutParkingStat;
    }

    public void setNotOutParkingStat(boolean notOutParkingStat) {
        this.notOutParkingStat = notOutParkingStat;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getCouInfo() {
        return couInfo;
    }

    public void setCouInfo(String couInfo) {
        this.couInfo = couInfo;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getSmallId() {
        return smallId;
    }

    public void setSmallId(String smallId) {
        this.smallId = smallId;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getFreeMoney() {
        return freeMoney;
    }

    public void setFreeMoney(int freeMoney) {
        this.freeMoney = freeMoney;
    }
}
