/*
 * Presenter contract for a circle introduction screen: request its data, then act on it with an
 * Activity the caller supplies, such as opening a location, members or fans, sharing, joining or
 * leaving, and destroy.
 */
package com.lannotor.eyed.version3.view.circle.presenter.iPresenter;

import android.app.Activity;

public interface ICircleIntroducePresenter {
    void requestData();

    void showBigPic(Activity activity);

    void jumpLocation(Activity activity,String latitude, String longitude, String gpGeographical);

    void lookGroupMember(Activity activity);

    void lookGroupFans(Activity activity);

    void onDestroy();

    void share(Activity activity);

    void judgeMethod(Activity activity);

    void addGroup(Activity activity);

    void leaveGroup(Activity activity);
}
