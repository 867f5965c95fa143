/*
 * Plain holder pairing an image address with a content address; both fields have package access
 * and stay null until their setters run.
 */
package com.lannotor.eyed.home.mine.entity;

public class Banner {

    String mImgUrl;
    String mContentUrl;

    public String getmImgUrl() {
        return mImgUrl;
    }

    public void setmImgUrl(String mImgUrl) {
        this.mImgUrl = mImgUrl;
    }

    public String getmContentUrl() {
        return mContentUrl;
    }

    public void setmContentUrl(String mContentUrl) {
        this.mContentUrl = mContentUrl;
    }
}
