/*
 * One bean shape serves both cover types and cover pictures. A record of one kind leaves the
 * fields of the other kind at null or 0. The click and select flags are independent of each other,
 * and nothing here sets or links them.
 */
package com.lannotor.eyed.version3.view.find.entity;

/**
 * A cover template type (v3/type/list) or a cover picture of a type (v3/activity/cover/list).
 */
public class CoverData {
    private String name;
    /**
     * A plain int that starts at 0 when unset. Nothing here sorts by it.
     */
    private int sort;
    private String icon;
    private String typeId;
    /**
     * Kept as text, so callers must parse it themselves before comparing times.
     */
    private String create_time;
    private String url;
    /**
     * The click and select flags start false and are never derived from the other fields.
     */
    private boolean click;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
