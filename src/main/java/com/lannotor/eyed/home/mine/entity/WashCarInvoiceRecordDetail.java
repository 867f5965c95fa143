/*
 * A flat holder of the fields shown for one issued invoice, every one a String with a plain getter
 * and setter. Unlike WashCarInvoiceRecord, amount is text here, so it must be parsed before any
 * arithmetic, and a value such as "1250" still counts cents. Nothing is checked or derived, and a
 * field the reply lacks stays null.
 */
package com.lannotor.eyed.home.mine.entity;

/** The detail of an issued wash invoice; amount in cents. */
public class WashCarInvoiceRecordDetail {
    /**
     * taxNum and nsrsbh are separate fields; nothing here ties them together, so each must be set
     * on its own.
     */
    private String taxNum;
    private String amount;
    private String content;
    private String orderNum;
    private String mail;
    private String title;
    private String createdTime;
    /**
     * beginTime and endTime are stored as received; no order between them is checked.
     */
    private String beginTime;
    private String endTime;
    private String bank;
    private String contact;
    private String nsrsbh;
    private String code;
    private String num;

    public String getTaxNum() {
        return taxNum;
    }

    public void setTaxNum(String taxNum) {
        this.taxNum = taxNum;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
