/*
 * What TanTanCallback asks of the screen during swipes.
 */
package com.lannotor.eyed.version3.view.tantan.callback;

/**
 * 探探页面交给滑动回调的操作
 */
public interface TanTanInterface {

    /** 今天的喜欢次数是否已用完 */
    boolean getMaxLikeCountIml();

    /** 左滑播放“不喜欢”按钮的动画，右滑播放“喜欢” */
    void setButtonAnimIml(boolean isLeft);

    /** like "1" 喜欢，"0" 不喜欢 */
    void httpTanTanWetherLikeIml(int position, String like);

    /** 卡片滑完后加载下一批 */
    void httpGetTanTanUsersIml();

    /**
     * Called in place of the like request when a right swipe meets the used-up limit.
     */
    void showNoLikeCountDialogIml();
}
