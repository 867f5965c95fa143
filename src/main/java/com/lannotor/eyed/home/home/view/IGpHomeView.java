package com.lannotor.eyed.home.home.view;

import com.lannotor.eyed.home.home.entity.GroupHeadData;

/**
 * View side of the circle home page. The presenter drives dialogs, join and follow state, the
 * header, and the not-found or network-failure states through these calls.
 */
public interface IGpHomeView {
    /**
     * The join state is passed as an int, not a boolean.
     */
    void changeJoinGroupState(int isJoinGroup);
    void closeWaitDialog();
    void finishActivity();
    void notifyGroupHead(GroupHeadData groupHeadData);

    void setNoExists();

    void setNetFailed();

    void showConcern(boolean isConcern);

    void showToast(String msg);

    void showWaitDialog();

}
