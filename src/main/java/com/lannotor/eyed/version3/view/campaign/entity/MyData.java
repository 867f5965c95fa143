/*
 * Holds one group of a two-level campaign list: a title string, an open flag and the campaign rows
 * under it, with ChildData as the row type. Both levels are plain holders that the list code reads
 * and writes through getters and setters, and nothing here checks the values.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the older "my campaigns" list (mine, joined, collected): its count as title, whether it
 * is open, and its rows.
 */
public class MyData {

    private String title;
    /**
     * Defaults to false, so a new group starts closed until setOpen(true) is called.
     */
    private boolean open;
    /**
     * Starts as an empty list, so getChildList returns null only after setChildList(null); the
     * getter hands out this same list, so adding to it changes the group.
     */
    private List<ChildData> childList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public List<ChildData> getChildList() {
        return childList;
    }

    public void setChildList(List<ChildData> childList) {
        this.childList = childList;
    }

    /** A campaign row of the group. */
    public static class ChildData {
        private String iv;
        private String title;
        private String time;
        private String location;
        private String state;

        public String getIv() {
            return iv;
        }

        public void setIv(String iv) {
            this.iv = iv;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
