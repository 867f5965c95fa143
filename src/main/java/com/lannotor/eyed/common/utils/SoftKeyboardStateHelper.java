/*
 * Listens to every global layout of the root view and compares the window's visible height with
 * the root view's height to decide whether the keyboard is up. mOpened remembers the last state,
 * so listeners hear only changes, not every layout pass.
 */
package com.lannotor.eyed.common.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Tells when the soft keyboard opens (with its height) or closes, from how much of the root view's
 * window is left visible.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> mListeners = new LinkedList<>();
    private final View mRootView;
    private boolean mOpened;

    public SoftKeyboardStateHelper(View rootView) {
        mRootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        // Counts everything the window doesn't show, status bar included.
        int heightDiff = mRootView.getRootView().getHeight() - (r.bottom - r.top);
        // Converts 100 dp to pixels so the bars and small insets stay below it. At density 3 that
        // is 300 px, so a root of 2340 with 1400 visible gives 940 and reports opened with height
        // 940.
        int threshold = (int) (100 * mRootView.getResources().getDisplayMetrics().density);
        if (!mOpened && heightDiff > threshold) {
            mOpened = true;
            for (SoftKeyboardStateListener l : mListeners) {
                l.onSoftKeyboardOpened(heightDiff);
            }
        } else if (mOpened && heightDiff < threshold) {
            mOpened = false;
            for (SoftKeyboardStateListener l : mListeners) {
                l.onSoftKeyboardClosed();
            }
        }
    }
}
