/*
 * One circle category from the category reply: its id, display name and icon, as plain strings
 * with getters and setters.
 */
package com.lannotor.eyed.version3.view.circle.entity;

/**
 * A circle category from v3/gp/category.
 */
public class CircleTypeData {
    private String groupTypeId;
    private String groupTypeName;
    /**
     * Stored as given; nothing here checks whether it is a full address or only a path.
     */
    private String icon;

    public String getGroupTypeId() {
        return groupTypeId;
    }

    public void setGroupTypeId(String groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    public String getGroupTypeName() {
        return groupTypeName;
    }

    public void setGroupTypeName(String groupTypeName) {
        this.groupTypeName = groupTypeName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
