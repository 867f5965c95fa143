/*
 * Holds one car-wash order row as plain strings, including price, time and two status values, with
 * a getter and setter for each field. Nothing is parsed or checked here, so number and date
 * handling is left to whoever reads the values.
 */
package com.lannotor.eyed.home.mine.entity;

public class WashCarRecord {

    private String address; // 地址
    private String defaultWashType; // 洗车标准
    private String method; // 支付方式
    /**
     * The price is kept as text, so any arithmetic needs parsing by the caller, and an unset price
     * stays null.
     */
    private String mount; // 价格
    private String operTime; // 时间
    private String orderId; // 订单号
    private String plateNo; // 车牌号
    /**
     * statusPay and statusRun are stored separately, and this class keeps no rule that links one
     * to the other.
     */
    private String statusPay; // 支付状态
    private String statusRun; // 状态
    private String washType; // 洗车类型

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDefaultWashType() {
        return defaultWashType;
    }

    public void setDefaultWashType(String defaultWashType) {
        this.defaultWashType = defaultWashType;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMount() {
        return mount;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public String getOperTime() {
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getStatusPay() {
        return statusPay;
    }

    public void setStatusPay(String statusPay) {
        this.statusPay = statusPay;
    }

    public String getStatusRun() {
        return statusRun;
    }

    public void setStatusRun(String statusRun) {
        this.statusRun = statusRun;
    }

    public String getWashType() {
        return washType;
    }

    public void setWashType(String washType) {
        this.washType = washType;
    }
}
