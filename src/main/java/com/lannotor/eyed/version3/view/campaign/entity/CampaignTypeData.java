/*
 * Plain holder whose accessors only read and write fields. checked defaults to false and is the
 * flag ActionTypeAdapter reads to show its mark.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

/**
 * A campaign type (v3/type/list) as the type grid and the type picker show it.
 */
public class CampaignTypeData {

    private String id;
    private String name;
    private String icon;
    /**
     * createTime and sort are primitives, so both stay 0 when never set.
     */
    private long createTime;
    private int sort;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
