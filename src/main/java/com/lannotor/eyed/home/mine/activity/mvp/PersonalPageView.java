/*
 * Callbacks the presenter calls when personal page requests end: success methods receive the raw
 * response or the acted-on list and index, while loadDataFinished and loadDataError report
 * completion and failure.
 */
package com.lannotor.eyed.home.mine.activity.mvp;

import com.lannotor.eyed.home.mine.entity.PersonalTimeFlowData;

import java.util.List;

public interface PersonalPageView extends IPersonalPageView {

    public void showToast(String msg);


    public void setStickToTheTopSucdess(String result, List<PersonalTimeFlowData> list, int position);

    /**
     * Given true by the follow listener on completion.
     */
    public void setFouseClickble(boolean result);

    public void deleteContentSuccess(List<PersonalTimeFlowData> list, int position);

    public void setFouceSuccess();

    public void addOrDeleteFriendsSuccess(String result);

    public void notifyGetPersonalDataSuccess(String result);

    public void notifyGetTimeDataSuccess(String result);
    public void loadDataFinished();

    public void startLoadData();

    public void loadDataError();

}
