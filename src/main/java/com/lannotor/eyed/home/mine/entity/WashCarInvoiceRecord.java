/*
 * A plain record of one issued invoice: id, amount, content text and creation time. The amount is
 * a double while the rest are strings, so any conversion from cents for display is left to the
 * caller; unset strings stay null and an unset amount reads 0.0.
 */
package com.lannotor.eyed.home.mine.entity;

/** An issued wash invoice; amount in cents. */
public class WashCarInvoiceRecord {
    private String id;
    private double amount;
    private String content;
    private String createdTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
