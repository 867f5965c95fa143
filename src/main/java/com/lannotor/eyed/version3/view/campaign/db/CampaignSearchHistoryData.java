package com.lannotor.eyed.version3.view.campaign.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A word the user searched campaigns for, kept by CampaignSearchHistoryDb.
 */
@Table(name = "CampaignSearchHistory")
public class CampaignSearchHistoryData {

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
