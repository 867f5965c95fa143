/*
 * Extends the shared row with a count kept as text, so it can be shown without conversion.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * 关注的一个圈子：名称、图标、简介、成员数。
 */
public class FocusGroupData extends RowData {
    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
