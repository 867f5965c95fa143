package com.lannotor.eyed.home.home.view;

import com.lannotor.eyed.home.home.entity.GroupHeadData;

/**
 * View side of the circle home page. The presenter drives the header, the failure state, the
 * uploaded cover or logo and reloads through these calls.
 */
public interface IGpHomeView {
    void closeWaitDialog();
    void finishActivity();
    void notifyGroupHead(GroupHeadData groupHeadData);

    void showToast(String msg);

    void onError();

    void getDataFailed();

    void updateBgOrLogo(String updateFilePath);

    void deleteCache();

    void getHeadData();

}
