/*
 * Extends the shared row with a label and a count, both plain strings, so a row can show them
 * without conversion.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * 我的一个圈子：名称、图标、简介、标签、成员数。
 */
public class MyGroupData extends RowData {
    private String label;
    private String count;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
