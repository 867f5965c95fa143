/*
 * View contract for the circle introduction screen: loading and error states, the parsed
 * CircleDetailData, toasts, and a button's state and label.
 */
package com.lannotor.eyed.version3.view.circle.view;

import com.lannotor.eyed.version3.view.circle.entity.CircleDetailData;

/**
 * des: 圈子介绍
 */
public interface ICircleIntroduceActivityView {

    void showLoading();

    void hideLoading();

    void loadError();

    void sucessData(CircleDetailData circleDetailData);

    void showToast(String message);

    void showButton(boolean follow,String text);//是否开启按钮，按钮文字
}
