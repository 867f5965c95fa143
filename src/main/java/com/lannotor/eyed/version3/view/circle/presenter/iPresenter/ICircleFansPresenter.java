/*
 * Fans presenter contract: load data by index with an isMore flag, then destroy.
 */
package com.lannotor.eyed.version3.view.circle.presenter.iPresenter;

public interface ICircleFansPresenter {
    void getData(int index,boolean isMore);

    void onDestroy();
}
