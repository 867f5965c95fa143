/*
 * Serializable label holding a text and a flag, with only getters; no setter or constructor here
 * assigns either field.
 */
package com.lannotor.eyed.home.mine.entity;

import java.io.Serializable;

public class Labels implements Serializable {
    private static final long serialVersionUID = 52432541346813L;
    private String lable;

    public String getLable() {
        return lable;
    }

    public String getFlag() {
        return flag;
    }

    private String flag;
}
