/*
 * Callbacks for a short and a long press of the home key.
 */
package com.lannotor.eyed.home.mine.utils;

/**
 * 监听home键
 */
public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
