/*
 * Extends RowData with two text fields, count and status, read and set through plain accessors,
 * with no checks.
 */
package com.lannotor.eyed.home.message.entity;

import com.lannotor.eyed.home.mine.entity.RowData;

/**
 * A recommended user.
 */
public class AddFriendData extends RowData {
    private String count;
    private String status;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
