/*
 * Holds one order row under an invoice as five strings with getters and setters. The amount field
 * is named mount and is text, so it needs parsing before any sum. The type and method values pass
 * through unchanged, and anything unset stays null.
 */
package com.lannotor.eyed.home.mine.entity;

/** A wash order on an issued invoice; mount in cents, method the way it was paid. */
public class WashCarInvoiceRecordList {
    private String mount;
    private String type;
    private String address;
    private String operTime;
    private String method;

    public String getMount() {
        return mount;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOperTime() {
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
