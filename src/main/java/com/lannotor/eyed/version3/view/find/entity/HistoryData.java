/*
 * Maps one row of the searchHistory table through the xUtils db annotations. Column id is the row
 * key and column str holds the search text.
 */
package com.lannotor.eyed.version3.view.find.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A search text kept in the local search history.
 */
@Table(name = "searchHistory")
public class HistoryData {
    /**
     * Local key of the row. Two rows with the same text are still separate entries, because
     * nothing here makes str unique.
     */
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
