/*
 * Extends the Tencent X5 WebView only to pass each scroll position to one optional listener.
 */
package com.lannotor.eyed.version3.view.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 内容详情的 X5 WebView，滚动时回调当前滚动位置（标题栏据此切换）
 */
public class X5WebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The parent's handling runs first. The callback gets only the new left and top offsets,
        // and nothing is called while no callback is set.
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }
}
