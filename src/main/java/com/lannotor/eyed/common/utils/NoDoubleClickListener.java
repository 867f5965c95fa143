/*
 * Adapts OnClickListener's throttling so subclasses implement OnClick, which runs only for clicks
 * spaced beyond the interval (1000 ms by default).
 */
package com.lannotor.eyed.common.utils;

import android.view.View;

/**
 * 防button快速点击的监听器(OnClickListener)
 *
 */
public abstract class NoDoubleClickListener extends OnClickListener{
    private static long mIntervalTime = 1000;//时间间隔为1000毫秒

    public NoDoubleClickListener(int intervalTime) {
        super(intervalTime);
    }

    public NoDoubleClickListener() {
        super(mIntervalTime);
    }

    //实现类实现
    public abstract void OnClick(View v);
    //底层
    @Override
    public void onClicked(View v) {
        OnClick(v);
    }

}
