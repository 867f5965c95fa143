/*
 * Drops clicks that come too soon: onClick compares the wall-clock time with the last accepted
 * click and calls onClicked only when the gap exceeds mIntervalTime. The first click always
 * passes, since mLastTime starts at 0, and each listener instance keeps its own mLastTime.
 */
package com.lannotor.eyed.common.utils;

import android.view.View;

import java.util.Calendar;

public abstract class OnClickListener implements View.OnClickListener {

    private static final String TAG = OnClickListener.class.getSimpleName();
    public long mIntervalTime = 1000;// 时间间隔为1000毫秒
    private long mLastTime = 0;

    public OnClickListener(long mIntervalTime) {
        this.mIntervalTime = mIntervalTime;
    }

    public abstract void onClicked(View v);

    @Override
    public void onClick(View v) {
        // 1. 获取当前时间
        long currentTime = Calendar.getInstance().getTimeInMillis();
        LogUtil.i(TAG, "currentTime==" + currentTime);
        // 2. 判断是否连续点击((当前点击时间-上次点击时间)>间隔时间)
        if (currentTime - mLastTime > mIntervalTime) {
            onClicked(v);
            mLastTime = currentTime;
        } else {
            LogUtil.i(TAG, "点击时间间距小于" + mIntervalTime + "毫秒");
        }
    }

}
