/*
 * Holds a channel or label together with a selected flag. Selection is left out of equals and
 * hashCode, so a selected copy and an unselected copy of the same entry are equal. A list lookup
 * such as contains therefore finds an entry whatever its flag.
 */
package com.lannotor.eyed.version3.view.find.entity;

import android.text.TextUtils;

/**
 * A news channel or group label as offered and chosen in the edit screens; isSelected marks the
 * user's own. Two labels are equal when they name the same channel or label, so a label from the
 * screen's intent matches the one the server lists.
 */
public class LabelData {
    private String id;
    private String name;
    private String labelName;
    private String channelId;
    private String channelName;
    private boolean selected;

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

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Writes the same field as setSelected; the two setters are interchangeable.
     */
    public void setIsSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public boolean getIsSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * All five text fields must match, and null equals null through TextUtils.equals. An entry
     * with only channelId set therefore never equals one that also has a name.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LabelData)) {
            return false;
        }
        LabelData l = (LabelData) o;
        return TextUtils.equals(id, l.id) && TextUtils.equals(name, l.name) && TextUtils.equals(labelName, l.labelName)
                && TextUtils.equals(channelId, l.channelId) && TextUtils.equals(channelName, l.channelName);
    }

    /**
     * Built from four of the five fields equals compares. Equal objects share those four fields,
     * so they always hash alike. A null field joins as "null" here and does not fail.
     */
    @Override
    public int hashCode() {
        return (id + "|" + labelName + "|" + channelId + "|" + channelName).hashCode();
    }
}
