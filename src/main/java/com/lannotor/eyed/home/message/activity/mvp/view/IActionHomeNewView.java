/*
 * Declares the callbacks an activity-home view receives: the loaded ActionHome data, success
 * notices named collect, join, exit, cancel and dis, and toast text.
 */
package com.lannotor.eyed.home.message.activity.mvp.view;

import com.lannotor.eyed.common.views.base.IBaseView;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;

public interface IActionHomeNewView extends IBaseView {

    void postActionData(ActionHome actionHome);

    void collectSuccess();

    void joinSuccess();

    void exitSuccess();

    void cancelSuccess();

    void disSuccess();

    /**
     * Toast 显示
     *
     * @param content
     */
    void showToast(String content);

}
