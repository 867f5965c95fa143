/*
 * Single callback reporting soft keyboard state with keyboard and screen heights.
 */
package com.lannotor.eyed.common.Interface;

public interface OnKeyBoardStateListener {

    void onSoftKeyBoardState(boolean isFullScreen, int softkeyboardHight, int screenHeight);

}
