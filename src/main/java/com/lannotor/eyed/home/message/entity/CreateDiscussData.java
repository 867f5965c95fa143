/*
 * Extends RowData with a tick state and an index letter, both held as strings, for lists where
 * rows can be chosen.
 */
package com.lannotor.eyed.home.message.entity;

import com.lannotor.eyed.home.mine.entity.RowData;

/**
 * A friend or member row that can be ticked (isCheck "0"/"1"); sortLetters is its index letter.
 */
public class CreateDiscussData extends RowData {
    private String isCheck;
    private String sortLetters;

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

}
