/*
 * View contract a fans presenter drives: toggle the wait dialog, show toasts, and receive a result
 * list together with an isMore flag.
 */
package com.lannotor.eyed.version3.view.circle.view;

import com.lannotor.eyed.version3.view.circle.entity.CircleFansData;

import java.util.List;

public interface ICircleFansActivityView {

    void showWaitDialog();

    void hideWaitDialog();

    void setUI(List<CircleFansData.ResultBean> result,boolean isMore);

    void showToast(String msg);
}
