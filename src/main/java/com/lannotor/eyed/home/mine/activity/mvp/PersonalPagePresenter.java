/*
 * Connects the personal page view to PersonalPageModel: public methods forward user actions and
 * data loads to the model, and six listeners built in the constructor turn the model's raw
 * responses into view calls. Each success handler parses the result as JSON and calls the view
 * only when its code field equals "0000"; other codes are ignored except for the friend request,
 * which shows a toast. Errors and request completion map to loadDataError and loadDataFinished.
 */
package com.lannotor.eyed.home.mine.activity.mvp;

import android.text.TextUtils;

import com.lannotor.eyed.common.views.base.BasePresenter;
import com.lannotor.eyed.home.mine.entity.PersonalTimeFlowData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPagePresenter extends BasePresenter<PersonalPageView> {

    private PersonalPageModel model;
    /**
     * Typed reference used by every listener built in initListener.
     */
    private PersonalPageView view;

    private PersonalPageModel.AddOrDeleteFriendsListener addOrDeleteFriendsListener;
    private PersonalPageModel.StickToTheTopListener stickToTheTopListener;
    private PersonalPageModel.HttpWithdrawContentListener httpWithdrawContentListener;
    private PersonalPageModel.TimeFlowDataListener timeFlowDataListener;
    private PersonalPageModel.PersonalDataListener personalDataListener;
    private PersonalPageModel.FoucsListener foucsListener;

    public PersonalPagePresenter(PersonalPageView view) {
        super(view);
        this.view = view;
        model = new PersonalPageModel();
        // initListener must run before the setters, since they pass the listener fields by value
        // and would otherwise register null listeners that the model later calls.
        initListener();
        model.setPersonalDataListener(personalDataListener);
        model.setTimeFlowDataListener(timeFlowDataListener);
        model.setFoucsListener(foucsListener);
        model.setStickToTheTop(stickToTheTopListener);
        model.setHttpWithdrawContent(httpWithdrawContentListener);
        model.setAddOrDeleteFriendsListener(addOrDeleteFriendsListener);
    }

    public void addOrDeleteFriends(boolean addOrDelete, String targerUserId) {
        // addOrDelete goes to the model unchanged as its isFriend flag.
        model.addOrDeleteFriends(addOrDelete, targerUserId);
    }


    /**
     * 关注用户--或者取消关注
     *
     * @param isFollow true  表示关注
     *                 false 表示取消关注
     * @param userId   表示操作用户的ID
     */
    public void setFouce(boolean isFollow, String userId) {
        model.fouseUser(isFollow, userId);
    }


    public void stickToTheTop(List<PersonalTimeFlowData> mList, int position) {
        // mList and position are echoed back to setStickToTheTopSucdess, so they must still
        // describe the same row when the response arrives.
        model.stickToTheTop(mList, position);
    }

    public void deleteContent(List<PersonalTimeFlowData> mList, int position) {
        // Sends the withdraw request for mList's item at position; on success the view gets
        // deleteContentSuccess with the same list and index.
        model.httpWithdrawContentListener(mList, position);
    }


    public void getPersonalData(String currentUserId, String userId) {
        model.getPersonalData(currentUserId, userId);
    }

    public void getTimeFlowInformation(String currentUserId, String userId, int currentPage, String timestamp) {
        // currentPage and timestamp are forwarded as given; the model sets the page size.
        model.getTimeFlowInformation(currentUserId, userId, currentPage, timestamp);
    }

    /**
     * Builds all six listener instances; called once from the constructor before they are handed
     * to the model.
     */
    private void initListener() {
        addOrDeleteFriendsListener = new PersonalPageModel.AddOrDeleteFriendsListener() {
            @Override
            public void onSuccess(String result) {
                // An empty result is ignored; a missing code field makes getString throw
                // JSONException, which is caught and printed, so neither branch runs.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("code").equals("0000")) {
                            view.addOrDeleteFriendsSuccess(result);
                        } else {
                            // Any code other than "0000" shows a failure toast rather than staying
                            // silent like the other listeners.
                            view.showToast("删除好友失败");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinished() {
                view.loadDataFinished();
            }

            @Override
            public void onError() {
                view.loadDataError();
            }
        };

        httpWithdrawContentListener = new PersonalPageModel.HttpWithdrawContentListener() {

            @Override
            public void onSuccess(String result, List<PersonalTimeFlowData> list, int position) {
                // Repeats the model's own empty and "0000" checks, so a result reaching here
                // passes them twice.
                if (!TextUtils.isEmpty(result )) {
                    try {
                        JSONObject obj = new JSONObject(result );
                        if(obj.getString("code").equals("0000")){
                            view.deleteContentSuccess(list , position);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinished() {
                view.loadDataFinished();
            }

            @Override
            public void onError() {
                view.loadDataError();
            }
        };


        stickToTheTopListener = new PersonalPageModel.StickToTheTopListener() {
            @Override
            public void onSuccess(String result, List<PersonalTimeFlowData> list, int position) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // The only code check for stick-to-top, since the model forwards its
                        // result unfiltered.
                        if (obj.getString("code").equals("0000")) {
                            view.setStickToTheTopSucdess(result, list, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinished() {
                view.loadDataFinished();
            }

            @Override
            public void onError() {
                view.loadDataError();
            }
        };

        foucsListener = new PersonalPageModel.FoucsListener() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("code").equals("0000")) {
                            view.setFouceSuccess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFinished() {
                // Re-enables the follow control on completion, before the general finish callback.
                view.setFouseClickble(true);
                view.loadDataFinished();
            }

            @Override
            public void onError() {
                view.loadDataError();
            }
        };

        personalDataListener = new PersonalPageModel.PersonalDataListener() {
            @Override
            public void onSuccess(String result) {
                // Unlike the other handlers there is no empty check: an empty result makes the
                // JSONObject constructor throw JSONException, which is caught, so the view is not
                // notified.
                try {
                    JSONObject object = new JSONObject(result);
                    if("0000".equals(object.getString("code"))){
                        view.notifyGetPersonalDataSuccess(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError() {
                view.loadDataError();
            }

            @Override
            public void onFinished() {
                view.loadDataFinished();
            }
        };

        timeFlowDataListener = new PersonalPageModel.TimeFlowDataListener() {
            @Override
            public void onSuccess(String result) {
                // Same parsing rule as personal data: only code "0000" reaches
                // notifyGetTimeDataSuccess, which gets the whole raw response.
                try {
                    JSONObject object = new JSONObject(result);
                    if("0000".equals(object.getString("code"))){
                        view.notifyGetTimeDataSuccess(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError() {
                view.loadDataError();
            }

            @Override
            public void onFinished() {
                view.loadDataFinished();
            }
        };
    }
}
