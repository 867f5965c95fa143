/*
 * Pairs a circle label's text with an int colour that the drawing code passes on; the colour stays
 * 0 if it is never set.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * 圈子的一个标签：文字与颜色。
 */
public class GroupLabelData {

    private String name;
    private int color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
