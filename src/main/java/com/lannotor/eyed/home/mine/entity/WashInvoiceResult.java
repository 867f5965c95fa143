/*
 * Mutable record of eight String fields and one boolean flag, each reached through a plain getter
 * and setter pair. There is no constructor logic and no validation, so a String field stays null
 * until its setter is called. Values such as mount and operTime are held as raw strings, so any
 * parsing or formatting is left to callers.
 */
package com.lannotor.eyed.home.mine.entity;

public class WashInvoiceResult {
    String address;
    String method;
    String plateNo;
    String operTime;
    String mount;
    String statusPay;
    String orderId;
    String statusRun;

    /**
     * select is the only non-String field and starts false. No other field here changes it, so it
     * only changes through setSelect.
     */
    boolean select=false;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getOperTime() {
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    public String getMount() {
        return mount;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public String getStatusPay() {
        return statusPay;
    }

    public void setStatusPay(String statusPay) {
        this.statusPay = statusPay;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatusRun() {
        return statusRun;
    }

    public void setStatusRun(String statusRun) {
        this.statusRun = statusRun;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
