package com.lannotor.eyed.version3.view.communityGroup.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A circle search text kept in the local history.
 */
@Table(name = "groupSearchHistory")
public class GroupSearchHistoryData {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "str")
    private String str;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
