/*
 * Describes one video on the device as VideoUtils fills it from the media store: path, size and
 * duration as read there, plus a select flag that starts false and changes only through setSelect.
 */
package com.lannotor.eyed.home.upload.entity;

/**
 * 本机的一个视频
 */
public class Video {

    private String path;
    private long size;
    private long duration;
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
