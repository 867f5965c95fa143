/*
 * A day's group of dynamics for an expandable list. The open flag records whether the day's
 * entries are shown, and each entry may carry a bottom flag. All fields are plain values set by
 * callers, with no logic of their own.
 */
package com.lannotor.eyed.home.home.entity;

import java.util.List;

/**
 * A day of the older dynamics tab: its date (milliseconds), whether it is open, and its entries.
 */
public class DynamicDate {
    /**
     * Held as a string, so it must be parsed as a long before it can be formatted as a date.
     */
    private String date;
    /**
     * Starts false, so a new day is collapsed until setOpen(true).
     */
    private boolean open;
    /**
     * Null until set, and callers should treat null as no entries.
     */
    private List<GroupDynamicData> childList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public List<GroupDynamicData> getChildList() {
        return childList;
    }

    public void setChildList(List<GroupDynamicData> childList) {
        this.childList = childList;
    }

    /** One dynamic of the day. */
    public static class GroupDynamicData {
        /**
         * id, days and isTop can be set but are not read through this class.
         */
        private String id;
        private String gpId;
        private String action;
        private String days;
        private String isTop;
        private String createTime;
        private String content;
        private String publishScope;
        /**
         * Defaults to false and is changed only through setBottom.
         */
        private boolean bottom;

        public void setId(String id) {
            this.id = id;
        }

        public String getGpId() {
            return gpId;
        }

        public void setGpId(String gpId) {
            this.gpId = gpId;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public void setIsTop(String isTop) {
            this.isTop = isTop;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPublishScope() {
            return publishScope;
        }

        public void setPublishScope(String publishScope) {
            this.publishScope = publishScope;
        }

        public boolean isBottom() {
            return bottom;
        }

        public void setBottom(boolean bottom) {
            this.bottom = bottom;
        }
    }
}
